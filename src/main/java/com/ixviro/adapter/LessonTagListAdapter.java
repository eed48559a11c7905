/*
 * Lists lesson tag entries as rows that show a name, a learner count, a rating percentage and a
 * cover image loaded by Universal Image Loader. setmList either takes a first list as is or
 * appends a further page to the list already held. Callers can therefore feed more pages without
 * building a new adapter. Tapping a row opens SecondLessonCategoryDetailActivity with the row's id
 * under the extra key lessonId.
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
import com.ixviro.bean.LessonTagListData;

import java.util.ArrayList;
import java.util.List;

public class LessonTagListAdapter extends BaseAdapter {

    private List<LessonTagListData> list;
    private Context mycontext;
    public boolean isScrolling;


    /**
     * 传入需要显示的数组
     */
    public LessonTagListAdapter(Context mcontext, List<LessonTagListData> list) {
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
     * Appending changes the held list object in place, which is the same list passed to the
     * constructor; this method does not call notifyDataSetChanged, so the caller must do so for
     * new rows to appear.
     */
    public void setmList(ArrayList<LessonTagListData> mList) {
        if (list == null) {
            this.list = mList;
        } else {
            this.list.addAll(mList);
        }
    }

    @Override
    public int getCount() {

        // No null check here, so the adapter needs a non-null list from the constructor or
        // setmList before the view asks for its count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entry; the data is read from the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        HolderView holder;
        // Each view is looked up once when its row is inflated and is then kept in the tag for
        // reuse.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_indexlessontaglist, null);
            holder.lessonName = (TextView) convertView.findViewById(R.id.tv_lessonname);
            holder.learnCount =(TextView) convertView.findViewById(R.id.shuliang);
            holder.mycouseItem = (RelativeLayout) convertView.findViewById(R.id.rl_mycouse_item);
            holder.lessonImageView = (ImageView) convertView.findViewById(R.id.iv_lessonimage);
            holder.originalPriceTextView = (TextView) convertView.findViewById(R.id.originalPrice);
            holder.freeTextView = (TextView) convertView.findViewById(R.id.mf);
            holder.vipPriceTextView = (TextView) convertView.findViewById(R.id.vipPrice);
            holder.goodPointTextView = (TextView) convertView.findViewById(R.id.goodPoint);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.lessonName.setText(list.get(position).getLE_NAME());
        // Example: a count of 25 shows as "25人学过", and on the next line a rating of 98 shows as
        // "好评度98%".
        holder.learnCount.setText(list.get(position).getCount()+"人学过");
        holder.goodPointTextView.setText("好评度"+list.get(position).getGoodpoint()+"%");
        // The cover loads asynchronously from the entry's image address into this row's ImageView.
        ImageLoader.getInstance().displayImage(list.get(position).getLESSONIMG(), holder.lessonImageView);
        // A fresh listener is set on every bind, so the position it captures matches the row's
        // current data even after recycling.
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
        TextView freeTextView;
        TextView vipPriceTextView;
        TextView goodPointTextView;
        TextView originalPriceTextView;
        ImageView lessonImageView;
        RelativeLayout mycouseItem;
    }

}
