/*
 * Binds OpenLessonsData to rows showing a cover, a name, a learner count and a rating, reusing
 * rows through a HolderView kept in each row's tag. setmList appends a further page to the held
 * list and redraws, so pages accumulate rather than replace each other. A tap starts
 * SecondLessonCategoryDetailActivity with the row's ID as "lessonId".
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
import com.ixviro.bean.OpenLessonsData;

import java.util.List;

/**
 * 分类课程列表：课程名、学习人数、好评度、封面；点击进入课程详情。
 */
public class SecondCourseListAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in; setmList adds to it, so the caller sees the
     * appended rows too.
     */
    private List<OpenLessonsData> list;
    private Context mycontext;
    public boolean isScrolling;

    public SecondCourseListAdapter(Context mcontext, List<OpenLessonsData> list) {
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
     * 追加下一页的数据并刷新
     */
    public void setmList(List<OpenLessonsData> mList) {
        // Example: 15 rows held plus a 15-row page gives 30 rows; duplicates are not filtered, and
        // a null argument would throw.
        this.list.addAll(mList);
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Only fresh rows inflate the layout and look up their five views; recycled rows take the
        // holder from the tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.second_course_list_item, null);
            holder.courseItem = (RelativeLayout) convertView.findViewById(R.id.second_course_item);
            holder.lessonImageView = (ImageView) convertView.findViewById(R.id.second_course_img);
            holder.lessonName = (TextView) convertView.findViewById(R.id.second_course_name);
            holder.learnCount = (TextView) convertView.findViewById(R.id.second_course_count);
            holder.goodPoint = (TextView) convertView.findViewById(R.id.second_course_goodpoint);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        final OpenLessonsData data = list.get(position);
        holder.lessonName.setText(data.getLE_NAME());
        // A count of 120 renders as "120人学过".
        holder.learnCount.setText(data.getCount() + "人学过");
        // goodpoint is shown as a percentage, so 95 renders as "好评度95%".
        holder.goodPoint.setText("好评度" + data.getGoodpoint() + "%");
        ImageLoader.getInstance().displayImage(data.getLESSONIMG(), holder.lessonImageView);
        // Attached again on each bind, so a recycled row opens the lesson currently at its
        // position.
        holder.courseItem.setOnClickListener(new View.OnClickListener() {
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
        RelativeLayout courseItem;
        ImageView lessonImageView;
        TextView lessonName;
        TextView learnCount;
        TextView goodPoint;
    }
}
