/*
 * Binds top-level course categories to rows that each hold a header with a name and an image, plus
 * an embedded grid of that category's third-level subcategories. Tapping the header layout or its
 * name text opens SecondLessonCategoryActivity with the category's id, its name, its whole
 * subcategory list and flag 0. Grid cells are filled by a LessonCategoryGridAdapter built per
 * bind, which opens the same activity with flag 1.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.activity.SecondLessonCategoryActivity;
import com.ixviro.bean.AllCourseCategoryData;
import com.ixviro.bean.ThreeLevelClassificationData;

import java.util.List;

public class LessonCategoryAdapter extends BaseAdapter {

	private List<AllCourseCategoryData> list;
	private Context mycontext;
	private LessonCategoryGridAdapter gridAdapter;

	public LessonCategoryAdapter(List<AllCourseCategoryData> list,
			Context mycontext) {
		this.list = list;
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows rather than throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position; all row data is read
		// directly from list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.aty_moresub_list_sub, null);
			holder.sub_ll = (RelativeLayout) convertView
					.findViewById(R.id.moresub_sub_ll);
			holder.imgId = (ImageView) convertView
					.findViewById(R.id.moresub_sub_img);
			holder.bigType = (TextView) convertView
					.findViewById(R.id.moresub_sub_bigtype_txt);
			holder.moreSub_sub_gv = (GridView) convertView
					.findViewById(R.id.moresub_sub_gv);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		AllCourseCategoryData moreSubBean = list.get(position);
		String fristName = moreSubBean.getKnowledgeName();
		// A category without a name hides the sub_ll layout, while the image and grid binding
		// below still run. VISIBLE must be set again in the named case because a recycled row may
		// have been hidden for an earlier nameless category.
		if (fristName != null) {
			holder.bigType.setText(fristName);
			holder.sub_ll.setVisibility(View.VISIBLE);
		} else {
			holder.sub_ll.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(list.get(position).getImgpath(), holder.imgId);

		List<ThreeLevelClassificationData> moreSub_SubBean = moreSubBean
				.getThreeLevelClassification();
		// A new grid adapter is built on each bind, carrying this category's id. When the sublist
		// is null, the grid is emptied, so a recycled row shows no other category's entries.
		if (moreSub_SubBean != null) {
			gridAdapter = new LessonCategoryGridAdapter(moreSub_SubBean,
					mycontext, list.get(position).getId());
			holder.moreSub_sub_gv.setAdapter(gridAdapter);
		} else {
			holder.moreSub_sub_gv.setAdapter(null);
		}
		// Replaces any earlier listener with one that does nothing; cell taps are handled by the
		// listener each grid cell sets on its own text.
		holder.moreSub_sub_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridParent, View itemView, int itemPosition,
					long itemId) {
			}
		});
		// The header layout and the name text launch the same screen with identical extras; flag 0
		// separates a launch from a top-level category from the flag 1 that the grid cells send.
		holder.sub_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mycontext,
						SecondLessonCategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("kId", list.get(position).getId());
				bundle.putString("kName", list.get(position)
						.getKnowledgeName());
				bundle.putSerializable("threelevelClassification",
						list.get(position)
								.getThreeLevelClassification());
				bundle.putInt("flag", 0);
				intent.putExtras(bundle);
				mycontext.startActivity(intent);
			}
		});

		holder.bigType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mycontext,
						SecondLessonCategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("kId", list.get(position).getId());
				bundle.putString("kName", list.get(position)
						.getKnowledgeName());
				bundle.putSerializable("threelevelClassification",
						list.get(position)
								.getThreeLevelClassification());
				bundle.putInt("flag", 0);
				intent.putExtras(bundle);
				mycontext.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		RelativeLayout sub_ll;
		ImageView imgId;
		TextView bigType;
		GridView moreSub_sub_gv;
	}
}
