/*
 * Drives a grid of classification entries that shows each entry's knowledge name and colours the
 * cell at index flag with R.color.selected, the rest with R.color.text_main. A tap sends the
 * broadcast com.electric.categorylist.change instead of starting a screen. The extras are what=1,
 * kId (the entry id) and wz (its position) for ordinary entries, and only what=2 for the entry
 * named "全部".
 */
package com.ixviro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixviro.R;
import com.ixviro.bean.ThreeLevelClassificationData;

import java.util.List;

/**
 * GridView显示的adapter
 */
public class LessonSecondCategoryGridAdapter1 extends BaseAdapter {

	private List<ThreeLevelClassificationData> list;

	/**
	 * Position to highlight; a negative or too-large value means no cell is highlighted.
	 */
	int mflag;
	@SuppressWarnings("unused")
	String kname;

	private Context mycontext;

	/**
	 * 传入需要显示的数组
	 */
	public LessonSecondCategoryGridAdapter1(List<ThreeLevelClassificationData> list,
			Context mycontext, String kname,int flag) {
		this.list = list;

		this.mycontext = mycontext;
		this.kname = kname;
		this.mflag = flag;

	}

	@Override
	public int getCount() {

		// With a null list the count is 0, so the grid stays empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		HolderView holder;
		// Only newly inflated cells create a holder; reused cells fetch theirs from the tag set
		// below.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.aty_moresub_sub_grid, null);
			holder.itemTxt = (TextView) convertView
					.findViewById(R.id.moresub_sub_grid_txt);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.itemTxt.setText(list.get(position).getKnowledgeName());
		// Both colours are set explicitly so a reused cell never keeps the selected colour of its
		// earlier position.
		if (position == mflag) {
			holder.itemTxt.setTextColor(mycontext.getResources().getColor(
					R.color.selected));
		} else {
			holder.itemTxt.setTextColor(mycontext.getResources().getColor(
					R.color.text_main));
		}
		holder.itemTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matching by name means an entry called "全部" broadcasts what=2 and carries no kId
				// or wz.
				if (!list.get(position).getKnowledgeName().equals("全部")) {
					mycontext
							.sendBroadcast(new Intent(
									"com.electric.categorylist.change")
									.putExtra("what", 1)
									.putExtra("kId",
											list.get(position).getId())
									.putExtra("wz", position));

				} else {
					mycontext.sendBroadcast(new Intent(
							"com.electric.categorylist.change")
							.putExtra("what", 2));
				}

			}
		});
		return convertView;

	}

	class HolderView {
		// 科目
		TextView itemTxt;

	}

}
