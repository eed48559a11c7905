/*
 * Binds a list of course chapters to rows that show a running number, a name and a start–end time,
 * and turns taps into one of two actions chosen by the chapter's KJ_TYPE. Type 2 rows show a
 * button. When the chapter's start day is not before today, that button builds a session InitParam
 * from the chapter's NUMBER and TEACHERTOKEN and hands it to GenseeLive.startLive. Type 7 rows
 * open MainActivity with the chapter's ENTER_URL. getCompleteDate supplies today's text for the
 * date check, and the bitrate, frame-rate and buffer getters return fixed numbers parsed from
 * string constants.
 */
package com.ixviro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.circularbrogressbar.RoundProgressBar;
import com.example.pdfreadertest.MainActivity;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.ixviro.R;
import com.ixviro.bean.CourseChapterData;
import com.ixviro.bean.GenseeLive;
import com.ixviro.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class ChapterCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<CourseChapterData> resourceList;
	/**
	 * Shared by every getView call, which reassigns it to the holder of the row being bound, so it
	 * refers to that row only for the duration of that call.
	 */
	ViewHolder viewHolder = null;
	String activityID;
	String token;
	private String pdfUrl;
    /**
     * Replaced by a new formatter on each getCompleteDate call.
     */
    private SimpleDateFormat sdf = null;

	public ChapterCourseAdapter(Context context,
			List<CourseChapterData> resourceList, String token) {
		mContext = context;
		this.resourceList = resourceList;
		this.token = token;
	}

	@Override
	public int getCount() {
		return resourceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a CourseChapterData, so callers that need the
		// data must index resourceList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated; a recycled convertView
		// brings its ViewHolder back through its tag, so findViewById runs once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.materialchapter_item, null);
			viewHolder.resourceName = (TextView) convertView
					.findViewById(R.id.resource_title);
			viewHolder.resourceLayout = (RelativeLayout) convertView
					.findViewById(R.id.resource_r1);
			viewHolder.pb = (RoundProgressBar) convertView
					.findViewById(R.id.pb);
			viewHolder.chapterNum = (TextView) convertView
					.findViewById(R.id.chapter_num);
			viewHolder.enterLive = (Button) convertView
					.findViewById(R.id.enter_live);
			viewHolder.liveTime = (TextView) convertView
					.findViewById(R.id.live_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.resourceName.setText(resourceList.get(position)
				.getLE_NAME());
		viewHolder.chapterNum.setText(String.valueOf(position + 1));
		// Only the piece of the end time after its first space is kept, so a start of "D 09:00"
		// and an end of "D 11:00" show as "D 09:00 - 11:00"; an end time without a space throws
		// ArrayIndexOutOfBoundsException here.
		viewHolder.liveTime.setText(resourceList.get(position).getStarttime()
				+ " - "
				+ resourceList.get(position).getEndtime().split(" ")[1]);

		// Only live chapters (KJ_TYPE 2) show the "enter live" button
		if (resourceList.get(position).getKJ_TYPE() != 2) {
			viewHolder.enterLive.setVisibility(View.GONE);
		} else {
			viewHolder.enterLive.setVisibility(View.VISIBLE);
		}
		// A fresh listener is installed on every bind, whether or not the button is visible, so a
		// recycled button always acts for the position it now shows and reads resourceList at
		// click time.
		viewHolder.enterLive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (resourceList.get(position).getKJ_TYPE() == 2) {
					// The start day is the text before the first space of the start time; the
					// println calls only write it and today's text to standard output.
					String startDay = resourceList.get(position).getStarttime()
							.split(" ")[0];
					System.out.println(startDay + "--------Info-------");
					String today = getCompleteDate(System.currentTimeMillis());

					System.out.println(today);
					// Compares the start date text with today's "MM月dd日" text as plain strings. A
					// start day before today shows the toast; today or later joins.
					if(resourceList.get(position).getStarttime().split(" ")[0].compareTo(getCompleteDate(System.currentTimeMillis()))<0){

						ViewInject.toast("直播已结束");

					} else {
					
						String domain = "webcast.example";
						String number = resourceList.get(position).getNUMBER();
						String account = "LOGIN_ACCOUNT";
						String pwd = "LOGIN_PASSWORD";
						String nickName = "admin";
						String joinPwd = resourceList.get(position)
								.getTEACHERTOKEN();

						// The join parameters combine fixed domain, account, password and nickname
						// values with this chapter's NUMBER as the session number, its
						// TEACHERTOKEN as the join password, and the training service type.
						InitParam initParam = new InitParam();
						initParam.setDomain(domain);
						initParam.setNumber(number);
						initParam.setLoginAccount(account);
						initParam.setLoginPwd(pwd);
						initParam.setNickName(nickName);
						initParam.setJoinPwd(joinPwd);
						initParam.setServiceType(ServiceType.TRAINING);

						// The only config setting is publish set to true, after which both objects
						// go to GenseeLive.startLive with this adapter's context.
						GSFastConfig config = new GSFastConfig();
						config.setPublish(true);

						GenseeLive.startLive(mContext, config, initParam);

					}
				}
			}

		});
		// Any other type ignores taps on the row layout.
		viewHolder.resourceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// KJ_TYPE 7 is a PDF document
				if (resourceList.get(position).getKJ_TYPE() == 7) {
					
					// The URL is also kept in pdfUrl, which each such tap overwrites, and it
					// reaches MainActivity under the "pdfurl" key.
					pdfUrl = resourceList.get(position).getENTER_URL();

					Intent intent = new Intent(mContext, MainActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("pdfurl", pdfUrl);

					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView resourceName;
		TextView chapterNum;
		TextView liveTime;
		Button enterLive;
		RoundProgressBar pb;
		RelativeLayout resourceLayout;
	}

	public String getID() {
		return activityID;
	}

	public String getToken() {

		return token;
	}

	// 直播
	public int getvideoBitrate() {

		// "200" is parsed and multiplied by 1000, giving 200000; a NumberFormatException would
		// leave the result at 0.
		String codeRate = "200";

		int code = 0;
		try {
			code = Integer.parseInt(codeRate) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return code;
	}

	public int getFrameRate() {

		// Returns 20 parsed from text, or 0 if parsing fails.
		String frameRate = "20";

		int frame = 0;
		try {
			frame = Integer.parseInt(frameRate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return frame;
	}

	public int getBufferSecond() {

		// Returns 2 parsed from text, or 0 if parsing fails.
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
	/**
	 * Formats the time in the default time zone as a zero-padded two-digit month and two-digit day
	 * joined by the literal 月 and 日 characters, with no year.
	 */
	public String getCompleteDate(long time) {
		Date da = new Date(time);
		sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(da);
	}
}
