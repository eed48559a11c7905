/*
 * Binds course-type entries to rows of an index list, showing each entry's LE_NAME and loading its
 * LESSONIMG picture through ImageLoader. Child views are found once when a row is inflated and
 * come back through the row's tag when it is recycled.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.bean.IndexCourseTypeData;
import com.ixviro.util.MyApplication;

import java.util.List;

public class IndexAdapter extends BaseAdapter {

	Context mContext;
	List<IndexCourseTypeData> indexlessonList;

	public IndexAdapter(Context context, List<IndexCourseTypeData> lessonList) {
		mContext = context;
		indexlessonList = lessonList;
	}

	@Override
	public int getCount() {
		return indexlessonList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the IndexCourseTypeData entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The row is inflated from the application context with a null parent, so the layout_
			// attributes on the XML root are not applied.
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.item_indexlesson, null);
			viewHolder.lessonImage = (ImageView) convertView
					.findViewById(R.id.iv_lessonimage);
			viewHolder.lessonName = (TextView) convertView
					.findViewById(R.id.tv_lessonname);
			viewHolder.browseamout = (TextView) convertView
					.findViewById(R.id.shuliang);
			viewHolder.lessonHour = (TextView) convertView.findViewById(R.id.shijian);
			viewHolder.lessonLinearlayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mycouse_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the name and the image are rebound here, and both are overwritten on every bind, so
		// a recycled row shows the current entry's name and picture.
		viewHolder.lessonName.setText(indexlessonList.get(position).getLE_NAME());
		// The picture loads asynchronously; the name is already set, so the row can show text
		// before its image arrives.
		ImageLoader.getInstance().displayImage(indexlessonList.get(position).getLESSONIMG(), viewHolder.lessonImage);
		viewHolder.lessonLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView lessonImage;
		TextView lessonName;
		TextView browseamout;
		TextView lessonHour;
		TextView lessonCost;
		RelativeLayout lessonLinearlayout;
	}
}
