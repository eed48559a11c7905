package com.ixviro.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixviro.R;

/**
 * 选择性别的底部弹窗：男、女、取消，点击交给调用方的监听。
 */
public class SelectSexPopupWindow extends PopupWindow {

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_sex, null);
		view.findViewById(R.id.male_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.fmale_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancel_sex).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
