/* Stand-in for the Gensee live screen (com.gensee.fastsdk.ui), not the vendor's code: it only names
 * the room, nickname, mode and domain; nothing streams. */
package com.gensee.fastsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LiveActivity extends Activity {

	public static final String EXTRA_NUMBER = "number";
	public static final String EXTRA_NICKNAME = "nickName";
	public static final String EXTRA_DOMAIN = "domain";
	public static final String EXTRA_PUBLISH = "publish";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText("直播（演示替身）\n房间: " + getIntent().getStringExtra(EXTRA_NUMBER)
				+ "\n昵称: " + getIntent().getStringExtra(EXTRA_NICKNAME)
				+ "\n模式: " + (getIntent().getBooleanExtra(EXTRA_PUBLISH, false) ? "发布" : "观看")
				+ "\n域名: " + getIntent().getStringExtra(EXTRA_DOMAIN));
		setContentView(text);
	}
}
