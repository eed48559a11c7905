/*
 * Renders the HTML string given in the launching intent's "content" extra in a full-screen,
 * portrait WebView, and closes when either of its two image buttons is tapped.
 */
package com.ixviro.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixviro.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class NoticeDetailActivity extends KJActivity{
	
	private WebView mWebView;
	@BindView(id = R.id.fanhui, click = true)
	ImageView fanhui;
	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id= R.id.title_text)
	TextView title_text;
	
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//强制成为竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		// Features are requested before setContentView because Android rejects them once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.notice_detail);
		mWebView=(WebView)findViewById(R.id.webview);
		// The intent must carry extras; without them getExtras returns null and the next line
		// fails.
		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		// A null base URL makes the page load as a local document, so relative links in the HTML
		// have nothing to resolve against.
		mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		
	}
	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Both buttons simply finish the activity and return to the previous screen.
		switch(v.getId()){
		case R.id.fanhui:
			finish();
			break; 
		case R.id.back:
			finish();
			break; 
		}
		
	}
}
