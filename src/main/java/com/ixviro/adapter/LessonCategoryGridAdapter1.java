/*
 * Binds a category's third-level subcategories to grid cells that show their names, as
 * LessonCategoryGridAdapter does, but a tap sends the id given at construction instead of the
 * tapped subcategory's id. Each launch of SecondLessonCategoryActivity therefore carries that
 * fixed id, the tapped entry's name and flag 1.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixviro.R;
import com.ixviro.activity.SecondLessonCategoryActivity;
import com.ixviro.bean.ThreeLevelClassificationData;

import java.util.List;

public class LessonCategoryGridAdapter1 extends BaseAdapter {

	private List<ThreeLevelClassificationData> list;
	private Context mycontext;
	/**
	 * Becomes the "kId" extra for every tap, whichever cell is tapped.
	 */
	private String knowledgeId;

	public LessonCategoryGridAdapter1(List<ThreeLevelClassificationData> list,
			Context mycontext, String kId) {
		this.list = list;
		this.mycontext = mycontext;
		knowledgeId = kId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the subcategory object at that position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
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
		// The listener is installed on the text on every bind, so a recycled cell sends the name
		// of the entry at its current position.
		holder.itemTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mycontext,
						SecondLessonCategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("kId", knowledgeId);
				bundle.putString("kName", list.get(position)
						.getKnowledgeName());
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				mycontext.startActivity(intent);
			}
		});

		return convertView;
	}

	class HolderView {
		TextView itemTxt;
	}
}
