/*
 * Binds course evaluations to rows that show the reviewer's name, photo, text, date and a star
 * score. Each getView call reuses a recycled row's cached ViewHolder and then overwrites every
 * shown field from the evaluation at that position, so no value from an earlier row stays visible.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.bean.CourseEvalutionData;
import com.ixviro.util.MyApplication;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

	private Context mContext;
	private List<CourseEvalutionData> resourceList;
	private String pdfUrl;

	public EvaluationAdapter(Context context,
			List<CourseEvalutionData> resourceList) {
		mContext = context;
		this.resourceList = resourceList;

	}

	@Override
	public int getCount() {
		return resourceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the evaluation object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is local to each call, so binding one row cannot change the holder reference
		// used by another.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.evau_item, null);
			viewHolder.evauName = (TextView) convertView
					.findViewById(R.id.evau_name);
			viewHolder.evauContent = (TextView) convertView
					.findViewById(R.id.evau_content);
			viewHolder.evauTime = (TextView) convertView
					.findViewById(R.id.evau_time);
			viewHolder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			viewHolder.evauPhoto=(ImageView)convertView.findViewById(R.id.evaphoto);
			viewHolder.resourceLayout = (RelativeLayout) convertView
					.findViewById(R.id.resource_r1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Disabling the bar makes it display-only, so a user cannot drag it to a new score; the
		// rating shown comes from EVALUATION_SCORE.
		viewHolder.ratingbar.setEnabled(false);
		viewHolder.ratingbar.setRating(resourceList.get(position).getEVALUATION_SCORE());
		viewHolder.evauName.setText(resourceList.get(position)
				.getNAME());
		// ImageLoader fetches the PHOTO URL asynchronously and puts the result in this row's
		// ImageView, so the photo may appear after the text fields are already set.
		ImageLoader.getInstance().displayImage(resourceList.get(position).getPHOTO(), viewHolder.evauPhoto);
		viewHolder.evauContent.setText(resourceList.get(position).getEVALUATION_CONTENT());
		viewHolder.evauTime.setText(resourceList.get(position).getEVALUATION_DATE());
		viewHolder.resourceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView evauName;
		TextView evauContent;
		TextView evauTime;
		RatingBar ratingbar;
		ImageView evauPhoto;
		RelativeLayout resourceLayout;
	}

}
