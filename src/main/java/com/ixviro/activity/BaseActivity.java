package com.ixviro.activity;

import org.kymjs.kjframe.KJActivity;

/**
 * Common base of the app's screens. The screen lifecycle (setRootView, initData, initWidget,
 * widgetClick and the @BindView binding) comes from KJActivity.
 */
public class BaseActivity extends KJActivity {
}
