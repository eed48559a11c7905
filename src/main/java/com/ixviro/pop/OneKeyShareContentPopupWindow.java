/*
 * Full-width popup that previews a lesson's cover, title and share link. On the share button it
 * hands a plain-text share to the system chooser. Both buttons dismiss the popup first, so the
 * caller only constructs and shows it.
 */
package com.ixviro.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;

/**
 * 分享课程：显示课程封面、名称和分享链接，“分享”通过系统的 ACTION_SEND 选择器发出。
 */
public class OneKeyShareContentPopupWindow extends PopupWindow {

	public OneKeyShareContentPopupWindow(final Activity context, final String title, String imageUrl,
			final String shareUrl) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_one_key_share, null);
		((TextView) view.findViewById(R.id.share_title)).setText(title);
		((TextView) view.findViewById(R.id.share_url)).setText(shareUrl);
		ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view.findViewById(R.id.share_img));
		view.findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the chooser starts, so the popup is not left showing beneath
				// it.
				dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				// Example: the title "Java Basics" with link "u" gives the text "Java Basics u".
				intent.putExtra(Intent.EXTRA_TEXT, title + " " + shareUrl);
				// The chooser lets the user pick any app that accepts text/plain.
				context.startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
		view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Transparent, yet still needed for outside taps to dismiss the popup on older Android
		// versions.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
