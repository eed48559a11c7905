/*
 * Shows the user's lessons as rows with a name and a cover image loaded through Universal Image
 * Loader. Tapping a row opens SecondLessonCategoryDetailActivity with the lesson's id as lessonId.
 * setmList adopts a first list when none is held, and otherwise appends the new list to the held
 * one in place.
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
import com.ixviro.bean.MyLessonData;

import java.util.List;

public class MyCourseListAdapter extends BaseAdapter {

    private List<MyLessonData> list;
    private Context mycontext;
    public boolean isScrolling;


    /**
     * 传入需要显示的数组
     */
    public MyCourseListAdapter(Context mcontext, List<MyLessonData> list) {
        this.mycontext = mcontext;
        this.list = list;
    }

    /**
     * 设置滚动状态
     *
     * @param s
     */
    public void setScroll(boolean s) {
        isScrolling = s;
    }

    /**
     * Appending changes the caller's original list object; the adapter is not told to refresh, so
     * callers must call notifyDataSetChanged afterwards.
     */
    public void setmList(List<MyLessonData> mList) {
        if (list == null) {
            this.list = mList;
        } else {
            this.list.addAll(mList);
        }
    }

    @Override
    public int getCount() {

        // Requires a non-null list; if the adapter is built with null and setmList is never
        // called, this throws.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the lesson object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        HolderView holder;
        // A holder is made only for freshly inflated rows; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylesson_item, null);
            holder.lessonName = (TextView) convertView.findViewById(R.id.tv_lessonname);
            holder.learnCount =(TextView) convertView.findViewById(R.id.shuliang);
            holder.mycouseItem = (RelativeLayout) convertView.findViewById(R.id.rl_mycouse_item);
            holder.lessonImageView = (ImageView) convertView.findViewById(R.id.iv_lessonimage);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.lessonName.setText(list.get(position).getLE_NAME());
        // The cover loads asynchronously from getLESSONIMG into this row's ImageView.
        ImageLoader.getInstance().displayImage(list.get(position).getLESSONIMG(), holder.lessonImageView);
        // The listener is replaced on every bind so the position it captures matches the row's
        // current lesson.
        holder.mycouseItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // 启动课程详情Activity
                Intent intent = new Intent(mycontext,SecondLessonCategoryDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lessonId", list.get(position).getID());
                intent.putExtras(bundle);
                mycontext.startActivity(intent);
            }
        });

        return convertView;

    }

    class HolderView {

        TextView lessonName;
        TextView learnCount;
        ImageView lessonImageView;
        RelativeLayout mycouseItem;
    }

}
