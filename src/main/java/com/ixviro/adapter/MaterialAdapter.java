/*
 * Lists a course's chapters, numbered from 1, and routes a tap on a chapter name by its KJ_TYPE. A
 * token of "0" sends the user to LoginActivity. Otherwise, and only when the join status is
 * non-zero, type 2 opens LiveCourseActivity with the live URL, type 6 opens PlayActivity and
 * finishes the current Activity, and type 7 opens the PDF viewer. The download icon shows only on
 * type 6 rows and broadcasts com.electric.downloadstatues.change for a joined course. When flag is
 * true, each bound row starts a thread that advances its progress bar and then saves the chapter
 * through VideoDaoImpl.
 */
package com.ixviro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.circularbrogressbar.RoundProgressBar;
import com.example.pdfreadertest.MainActivity;
import com.ixviro.R;
import com.ixviro.activity.LiveCourseActivity;
import com.ixviro.activity.LoginActivity;
import com.ixviro.activity.PlayActivity;
import com.ixviro.bean.CourseChapterData;
import com.ixviro.bean.VideoDaoImpl;
import com.ixviro.bean.VideoData;
import com.ixviro.util.MyApplication;

import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class MaterialAdapter extends BaseAdapter {

	String activityID;
	private Context mContext;
	private List<CourseChapterData> resourceList;
	/**
	 * Holds the holder of the row being bound and is reassigned on every getView call; anything a
	 * listener or thread needs later has to be copied to a local first, as the progress bar is.
	 */
	ViewHolder viewHolder = null;
	/**
	 * One record object supplied by the caller and refilled for each chapter that gets saved.
	 */
	VideoData data;
	VideoDaoImpl vDimpl;
	String token;
	String lessonImg;
	String lessonName;
	/**
	 * Zero means the course has not been joined; any other value lets chapters open and downloads
	 * start.
	 */
	int mJoinStatues;
	private String pdfUrl;
	/**
	 * When true, every row shows its progress layout instead of the download icon and starts a
	 * progress thread on each bind.
	 */
	boolean flag = false; //不显示
	class ViewHolder {
		TextView resourceName;
		RelativeLayout resourceLayout;
		ImageView downLoadFileImg;
		RoundProgressBar pb;
		RelativeLayout zqLayout;
		TextView chapterNum;
	}

	public MaterialAdapter(Context context, List<CourseChapterData> data,
			VideoData vData, VideoDaoImpl videoDaoImpl, String token,
			String lessonimg, String lessonname, int joinstatues,boolean mflag) {
		mContext = context;
		resourceList = data;
		this.data = vData;
		this.vDimpl = videoDaoImpl;
		this.token = token;
		this.lessonImg = lessonimg;
		this.lessonName = lessonname;
		this.mJoinStatues = joinstatues;
		this.flag = mflag;
	}

	@Override
	public int getCount() {
		return resourceList.size();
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
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.material_item, null);
			viewHolder.resourceName = (TextView) convertView
					.findViewById(R.id.resource_title);
			viewHolder.resourceLayout = (RelativeLayout) convertView
					.findViewById(R.id.resource_r1);
			viewHolder.zqLayout = (RelativeLayout) convertView.findViewById(R.id.zq_dwd);
			viewHolder.pb = (RoundProgressBar) convertView.findViewById(R.id.pb);
			viewHolder.downLoadFileImg = (ImageView) convertView
					.findViewById(R.id.download_img);
			viewHolder.chapterNum = (TextView)convertView.findViewById(R.id.chapter_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.resourceName.setText(resourceList.get(position).getLE_NAME());
		// Numbers are position plus one, so the first chapter shows 1.
		viewHolder.chapterNum.setText(String.valueOf(position+1));
		viewHolder.resourceName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A token equal to "0" stands for a logged-out user.
				if(token.equals("0")){
					ViewInject.toast("请先登录");
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					// With a join status of 0, tapping a type 2, 6 or 7 chapter does nothing and
					// shows no message.
					if (resourceList.get(position).getKJ_TYPE() == 2) {
						if(mJoinStatues!=0){
						Intent intent = new Intent(mContext,
								LiveCourseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("content", resourceList.get(position)
								.getLiveUrl());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						}
					} else if(resourceList.get(position).getKJ_TYPE() == 6){
						if(mJoinStatues!=0){
						Intent intent = new Intent(mContext,PlayActivity.class);
						Bundle mBundle = new Bundle();
								
						mBundle.putInt("playMode", 10000);		//回放
						mBundle.putString("uuid",resourceList.get(position).getLeuuid());
						mBundle.putString("vuid",resourceList.get(position).getENTER_URL());
						mBundle.putString("checkCode", "0");
						mBundle.putString("payname", "0");
						mBundle.putString("userkey", "YOUR_USER_KEY");
						mBundle.putString("pu", "0");
						mBundle.putBoolean("pano", false);
						mBundle.putBoolean("hasSkin",true);
						mBundle.putString("leId",resourceList.get(position).getLE_ID());
						intent.putExtra("data", mBundle);
						// Only type 6 also finishes the current screen after starting the player;
						// this relies on mContext being an Activity.
						mContext.startActivity(intent);
						((Activity)mContext).finish();
						}
					}else if(resourceList.get(position).getKJ_TYPE() == 7){	//pdf
						    if(mJoinStatues!=0){
						    	pdfUrl = resourceList.get(position).getENTER_URL();
								Intent intent = new Intent(mContext,MainActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("pdfurl", pdfUrl);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
						    }
							
						}
					
				}

			}
		});
		
			
		// Visibility is set in both branches because a recycled row may have shown the icon for a
		// different chapter type.
		if(resourceList.get(position).getKJ_TYPE() == 6 ){  //视频
		viewHolder.downLoadFileImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.downLoadFileImg.setVisibility(View.GONE);
		}
		viewHolder.downLoadFileImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(token.equals("0")){
					ViewInject.toast("请先登录");
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					// Only for a joined course is the download request broadcast as what=1;
					// otherwise the user is asked to join the course first.
					if(mJoinStatues!=0){
					mContext.sendBroadcast(new Intent("com.electric.downloadstatues.change").putExtra("what", 1));
					}else{
						ViewInject.toast("请先参加该课程");
					}
					
				}
			}
		});
		// This runs after the type check, so in this mode the icon is hidden even on type 6 rows.
		if(flag){
		viewHolder.zqLayout.setVisibility(View.VISIBLE);
		viewHolder.downLoadFileImg.setVisibility(View.GONE);
		final RoundProgressBar pb = viewHolder.pb;//本行的进度条；viewHolder 会被后绑定的行换掉

		// A new thread starts on every bind, so a row scrolled away and back starts another run
		// for the same chapter.
		new Thread(new Runnable() {		//模拟下载

			@Override
			public void run() {
				// The progress goes from 1 to 99 with 500 ms between steps, about 49.5 seconds,
				// before the save below.
				for (int i = 1; i < 100; i++) {
				
					try {
							pb.setProgress(i);
							Thread.sleep(500);
						
						
					}
					 catch (Exception e) {
							e.printStackTrace();
					}
				}
				// A record is inserted only when the lookup by chapter id returns an empty cursor,
				// so binding the row again adds no second record. The rows' threads share data and
				// vDimpl, so one thread at a time looks up, fills data and inserts.
				synchronized (vDimpl) {
				// The lookup key is the chapter id, the same value stored as the video id below,
				// so it matches records this code inserted.
				Cursor saved = vDimpl.findByVideoId(resourceList.get(position)
						.getID());
				if (!saved.moveToNext()) {
					data.setVideoName(lessonName);
					data.setVideoUrl(resourceList.get(position)
							.getENTER_URL());
					data.setVideoId(resourceList.get(position)
							.getID());
					data.setVideoImg(lessonImg);
					data.setChapterName(resourceList.get(position).getLE_NAME());
					data.setVideoType("0");
					vDimpl.insert(data);
				}
				// The cursor is closed whether or not a record was inserted.
				saved.close();
				}

				
			}
		}).start();
		}

		return convertView;
	}

	/**
	 * These getters match the View side of MainContract in name and type, although this class does
	 * not declare that interface; activityID is never assigned in this class, so getID returns
	 * null.
	 */
	public String getID() {
		return activityID;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Example: the fixed "200" parses to 200, and times 1000 gives 200000; if parsing fails, 0 is
	 * returned.
	 */
	public int getvideoBitrate() {
		String codeRate = "200";
		int code = 0;
		try {
			code = Integer.parseInt(codeRate)*1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Parses the fixed "20" and returns 20, or 0 if parsing fails.
	 */
	public int getFrameRate() {
		String frameRate = "20";
		int frame = 0;
		try {
			frame = Integer.parseInt(frameRate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return frame;
	}

	/**
	 * Returns 2 from the fixed string, or 0 if parsing fails.
	 */
	public int getBufferSecond() {
		String bufferSecond = "2";
		int buffer = 0;
		try {
			buffer = Integer.parseInt(bufferSecond);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return buffer;
	}

		public String getK() {
		return "";
	}

	public int getdpi() {
		return 1;
	}

}
