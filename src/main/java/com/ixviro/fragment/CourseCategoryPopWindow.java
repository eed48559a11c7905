/*
 * Full-screen white popup listing all course categories through LessonCategoryAdapter. Whenever it
 * is dismissed, it sends an empty message with what 0 to the Handler given through setHandler, if
 * one was set.
 */
package com.ixviro.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixviro.R;
import com.ixviro.adapter.LessonCategoryAdapter;
import com.ixviro.bean.AllCourseCategoryData;

import java.util.List;

/**
 * 下拉弹出的全部课程分类。点击分类由 LessonCategoryAdapter 打开分类页；关闭时通知 handler。
 */
public class CourseCategoryPopWindow extends PopupWindow {

	private Handler handler;

	public CourseCategoryPopWindow(Activity context, List<AllCourseCategoryData> list) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_course_category, null);
		ListView listView = (ListView) view.findViewById(R.id.pop_category_list);
		listView.setAdapter(new LessonCategoryAdapter(list, context));
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable and outside-touchable, with a background drawable set, lets back presses
		// and outside taps dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// setHandler may be called after construction or never; without a handler,
				// dismissal sends nothing.
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
