/*
 * Fills a grid of lesson tags, with each cell showing a name and an image loaded through Universal
 * Image Loader. Tapping a cell opens LessonTagListActivity with the tag's id under the key aid.
 * Views are looked up through BaseViewHolder.get on the cell rather than through a holder class
 * defined here.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.activity.LessonTagListActivity;
import com.ixviro.bean.BaseViewHolder;
import com.ixviro.bean.LessonTagData;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	private List<LessonTagData> data;
	private Context mContext;

	public MyGridAdapter(Context context, List<LessonTagData> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// data must be non-null; there is no empty fallback.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the grid's layout parameters without attaching
			// the view, since the grid attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		final LinearLayout ll = BaseViewHolder.get(convertView, R.id.finditem);
		tv.setText(data.get(position).getNAME());
		ImageLoader.getInstance().displayImage(data.get(position).getONE_PATH(),
				iv);
		 // The listener sits on the finditem layout, so a tap anywhere inside it opens the tag
		 // list for this position.
		 ll.setOnClickListener(new View.OnClickListener() {
			 	
						@Override
						public void onClick(View v) {	
							Intent intent = new Intent(mContext,LessonTagListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", data.get(position).getID());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
			 }

		});
		return convertView;
	}
}
