/*
 * ViewPager subclass that only passes both constructors through, so it keeps stock paging and can
 * still be inflated from layout XML.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主页的页面容器（切换由底部标签控制）。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
