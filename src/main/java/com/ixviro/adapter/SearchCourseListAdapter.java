/*
 * Binds a list of SearchCourseData to rows showing a cover image and a lesson name, reusing
 * recycled rows through a HolderView kept in each row's tag. Tapping a row starts
 * SecondLessonCategoryDetailActivity with that row's ID under the "lessonId" extra.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.activity.SecondLessonCategoryDetailActivity;
import com.ixviro.bean.SearchCourseData;

import java.util.List;

/**
 * 搜索结果列表：封面和课程名；点击进入课程详情。
 */
public class SearchCourseListAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private List<SearchCourseData> list;
    private Context mycontext;

    public SearchCourseListAdapter(Context mcontext, List<SearchCourseData> list) {
        this.mycontext = mcontext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the
        // HolderView stored in its tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.search_course_list_item, null);
            holder.searchItem = (RelativeLayout) convertView.findViewById(R.id.search_course_item);
            holder.lessonImageView = (ImageView) convertView.findViewById(R.id.search_course_img);
            holder.lessonName = (TextView) convertView.findViewById(R.id.search_course_name);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        final SearchCourseData data = list.get(position);
        holder.lessonName.setText(data.getLE_NAME());
        // Loaded through the shared ImageLoader instance, and recycled rows get the new URL on
        // every bind.
        ImageLoader.getInstance().displayImage(data.getLESSONIMG(), holder.lessonImageView);
        // Set again on every bind, so a recycled row opens the lesson now at its position rather
        // than the one it first showed.
        holder.searchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动课程详情Activity
                Intent intent = new Intent(mycontext, SecondLessonCategoryDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lessonId", data.getID());
                intent.putExtras(bundle);
                mycontext.startActivity(intent);
            }
        });
        return convertView;
    }

    class HolderView {
        RelativeLayout searchItem;
        ImageView lessonImageView;
        TextView lessonName;
    }
}
