/*
 * Lists the downloaded replay videos from the local store and starts playback of a tapped one.
 * initWidget reads all records once into videoList. The inner adapter and the click listener both
 * index that list by position, so the screen shows what was stored when it opened. When there are
 * no records, the empty text view is shown instead of the list.
 */
package com.ixviro.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixviro.R;
import com.ixviro.bean.VideoDaoImpl;
import com.ixviro.bean.VideoData;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 离线下载: the replay chapters a chapter download saved (VideoDaoImpl). Tapping one plays its
 * saved URL in PlayActivity.
 */
public class OfflineDownActivity extends BaseActivity {

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.offlinedown_listView)
    ListView offlinedown_listView;
    @BindView(id = R.id.offlinedown_empty)
    TextView offlinedown_empty;

    /**
     * Filled once in initWidget and never reloaded here; the adapter's count comes straight from
     * its size.
     */
    private List<VideoData> videoList;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_offline_down);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        videoList = new VideoDaoImpl(this).findAll();
        // The ListView shows this view whenever the adapter reports zero items.
        offlinedown_listView.setEmptyView(offlinedown_empty);
        offlinedown_listView.setAdapter(new OfflineVideoAdapter());
        offlinedown_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 播放已下载的回放
                Intent intent = new Intent(OfflineDownActivity.this, PlayActivity.class);
                Bundle mBundle = new Bundle();
                // position maps directly into videoList because the adapter serves that same list
                // in the same order.
                mBundle.putString("path", videoList.get(position).getVideoUrl());
                mBundle.putInt("playMode", 10000);
                mBundle.putBoolean("hasSkin", true);
                mBundle.putBoolean("pano", false);
                // The Bundle is passed whole under PlayActivity.DATA, not as separate extras.
                intent.putExtra(PlayActivity.DATA, mBundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            default:
                break;
        }
    }

    /** 每条记录: 章节名, 课程名 */
    private class OfflineVideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reading videoList each time keeps the count in step with the list the click handler
            // uses.
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; recycled rows keep their
            // layout and just get new text.
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflineDownActivity.this).inflate(
                        R.layout.item_offline_down, parent, false);
            }
            // Views are looked up again on each call, with no view holder.
            TextView chapterName = (TextView) convertView.findViewById(R.id.offline_chapter_name);
            TextView lessonName = (TextView) convertView.findViewById(R.id.offline_lesson_name);
            chapterName.setText(videoList.get(position).getChapterName());
            // The second line shows the record's video name.
            lessonName.setText(videoList.get(position).getVideoName());
            return convertView;
        }
    }
}
