/*
 * Shows one lesson's detail screen for the "lessonId" intent extra: it loads the lesson info,
 * fills in the header, price, rating and description, and switches between a detail tab, a chapter
 * list and an evaluation list using the judgeUI field. The course info callback stores the parsed
 * CourseDetailData in data. The chapter adapters, header branches, join flow and share popup all
 * read that field, so they depend on that request having returned. The session key from the
 * "userInfo" preferences ("0" meaning no key) and the lesson's join flag decide whether the join
 * button or the undo_top overlay (whose click opens the first chapter) is shown. Two broadcast
 * receivers, registered in initWidget and removed in onDestroy, refresh the evaluations or the
 * chapter list when other screens send change broadcasts.
 */
package com.ixviro.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pdfreadertest.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.adapter.EvaluationAdapter;
import com.ixviro.adapter.MaterialAdapter;
import com.ixviro.bean.CourseChapterData;
import com.ixviro.bean.CourseDetailData;
import com.ixviro.bean.CourseEvalutionRetData;
import com.ixviro.bean.VideoDaoImpl;
import com.ixviro.bean.VideoData;
import com.ixviro.pop.OneKeyShareContentPopupWindow;
import com.ixviro.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SecondLessonCategoryDetailActivity extends BaseActivity {
	/**
	 * Star bar for the user's own evaluation; it is shown only on the evaluation tab, and its
	 * change listener opens EvaluateActivity for joined users.
	 */
	@BindView(id = R.id.commentsByMe_ratingBar) RatingBar commentsByMe_ratingBar;
	@BindView(id = R.id.fanhui, click = true) ImageView fanhui;
	@BindView(id = R.id.sharecontent, click = true) ImageView sharecontent;
	@BindView(id = R.id.coursedetail_name) TextView coursedetail_name;
	@BindView(id = R.id.course_studycount) TextView course_studycount;
	@BindView(id = R.id.pj) TextView pj;
	@BindView(id = R.id.ratingBar1) RatingBar ratingBar1;
	@BindView(id=R.id.ratingBar) RatingBar ratingBar;
	@BindView(id = R.id.kcgs) TextView kcgs;
	@BindView(id = R.id.kcms) TextView kcms;
	@BindView(id = R.id.ptrl_course) ListView ptrl_course;
	@BindView(id = R.id.ptrl_evaluation) ListView ptrl_evaluation;
	@BindView(id = R.id.coursedetail_line) ImageView coursedetail_line;
	@BindView(id = R.id.tv_detail, click = true) TextView tv_detail;

	@BindView(id = R.id.tv_material, click = true) TextView tv_material;

	@BindView(id = R.id.tv_examination, click = true) TextView tv_examination;

	@BindView(id = R.id.iv_exam_select) ImageView iv_examp_select;
	@BindView(id = R.id.iv_material_select) ImageView iv_material_select;
	@BindView(id = R.id.iv_detail_select) ImageView iv_detail_select;
	@BindView(id = R.id.rc1) RelativeLayout rc1;

	@BindView(id = R.id.rc2) RelativeLayout rc2;

	@BindView(id = R.id.total_evaluation) RelativeLayout total_evaluation;

	@BindView(id = R.id.mf) TextView mf;
	@BindView(id = R.id.yj) TextView yj;
	@BindView(id = R.id.vipj) TextView vipj;
	@BindView(id = R.id.attend_layout,click = true) RelativeLayout attend_layout;
	@BindView(id=R.id.rl_top) ImageView rl_top;
	@BindView(id=R.id.undo_top,click=true) RelativeLayout undo_top;
	/**
	 * Parsed lesson info from the latest LessonInfo reply; it stays null until the first reply
	 * arrives, which the listener, share button and select methods guard against.
	 */
	CourseDetailData data;
    /**
     * Selected tab: 0 is detail, 1 is the chapter list, 2 is the evaluation list; undo_top passes
     * it to decide which list stays visible after opening a chapter.
     */
    int judgeUI=0;
    /**
     * Read once in initWidget; the join requests use it, while several request methods reread the
     * preferences into locals of the same name.
     */
    String userId;
    String session_key;
    /**
     * Passed to MaterialAdapter together with the DAO; the chapter loaders replace both with new
     * instances on every successful load.
     */
    private VideoData mVideoData;
	private VideoDaoImpl mVideoDaoImpl;
	/**
	 * Created in setRootView and reused by joinCourse, which replaces its window content with the
	 * paid-join layout each time it is shown.
	 */
	AlertDialog alertDialog;
	/**
	 * Built in the course info callback from the lesson name, image and share URL, so it stays
	 * null until that reply has been parsed.
	 */
	OneKeyShareContentPopupWindow shareTopicPopupwindow;
	
	@Override
	public void setRootView() {
		super.setRootView();
		// Building the dialog here only prepares it; nothing is shown until joinCourse calls
		// show().
		alertDialog = new AlertDialog.Builder(this).create();
		// Window features must be requested before setContentView at the end of this method,
		// otherwise Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later, the status bar is made translucent so the layout can draw under it;
		// the addFlags calls below then also set the translucent navigation flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.aty_secondcategory_detail);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mVideoData = new VideoData();
		// The DAO is built on the application context rather than this activity, so it is not tied
		// to this screen's lifetime.
		mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
		fanhui.setOnClickListener(this);
		sharecontent.setOnClickListener(this);
		attend_layout.setOnClickListener(this);
		commentsByMe_ratingBar.setOnClickListener(this);
		undo_top.setOnClickListener(this);
		// Missing preference values fall back to "0", which the rest of the class treats as not
		// signed in.
		SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
	    userId = settings.getString("userId", "0"); 
		session_key=settings.getString("sessionkey", "0");
		// The course info request is asynchronous, so data is still null when CourseDetailTopClick
		// runs just after it with judgeUI 0 and hides both lists.
		requestSecondCategoryCourse();
		CourseDetailTopClick();
		setListener();
		// Both receivers must be registered here because onDestroy unregisters them
		// unconditionally.
		IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.electric.evaluationlist.change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//只收本应用发出的广播
            registerReceiver(evaluationlistReceiver, mFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(evaluationlistReceiver, mFilter);
        }
		IntentFilter mmFilter = new IntentFilter();
        mmFilter.addAction("com.electric.downloadstatues.change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//只收本应用发出的广播
            registerReceiver(downstatuesReceiver, mmFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downstatuesReceiver, mmFilter);
        }
        // Touching the star bar either opens the evaluation screen or asks the user to join first;
        // in every branch the cover image is reloaded into rl_top.
        commentsByMe_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
            	if (data == null) {//课程信息还没回来
            		return;
            	}
            	// Signed in and joined opens EvaluateActivity with the lesson id as "leId" and
            	// shows undo_top. A missing session key, or being signed in but not joined (join
            	// flag 0), shows a toast and hides undo_top.
            	if (!session_key.equals("0")&&data.getIsJoinStudy()!=0) {
                	Intent intent=new Intent(SecondLessonCategoryDetailActivity.this, EvaluateActivity.class);
        			Bundle bundle=new Bundle();  
        			bundle.putString("leId", getIntent().getExtras().getString("lessonId"));
        			intent.putExtras(bundle);
        			startActivity(intent);	
        			rl_top.setVisibility(View.VISIBLE);
        			undo_top.setVisibility(View.VISIBLE);
        			ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
				}else if(session_key.equals("0")){
				   ViewInject.toast("请先参加该课程");
				   rl_top.setVisibility(View.VISIBLE);
       			   undo_top.setVisibility(View.GONE);
       			   ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
				}else if (!session_key.equals("0")&&data.getIsJoinStudy()==0) {
					   	ViewInject.toast("请先参加该课程");
					    rl_top.setVisibility(View.VISIBLE);
	        			undo_top.setVisibility(View.GONE);
	        			ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
					}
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
		case R.id.sharecontent:
			if (shareTopicPopupwindow != null) {//课程信息回来后才有分享内容
				shareTopicPopupwindow.showAsDropDown(findViewById(R.id.djtb), 0, 0);
			}
			break;
		case R.id.undo_top:
			// Both calls receive the current tab. For example, on the detail tab (0) the first
			// chapter is opened and the chapter list is hidden, and the evaluation call also hides
			// both lists.
			requestChapterCourse1(judgeUI);
			requestEvalutionCourse1(judgeUI);
			break;
		case R.id.attend_layout:
			// This case has no break, but the following default only breaks, so nothing else runs.
			joinCourse();
		default:
			break;
		}
	}
	
      
	      /***
	       * 请求数据
	       */
	    public void requestSecondCategoryCourse() {
		     // Each request builds its own KJHttp client from a new HttpConfig and clears its
		     // cache before sending.
		     HttpConfig config=new HttpConfig();
			 KJHttp kjh=new KJHttp(config);
			 kjh.cleanCache();
			 HttpParams params=new HttpParams();
			 // This local userId is read from the same preference as the field, while the token
			 // sent is the session_key field read in initWidget.
			 SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
			 String userId = settings.getString("userId", "0"); 
			 params.put("token", session_key);
			 // Every request in this class reads the "lessonId" extra from the launching intent,
			 // so the activity must be started with it.
			 String lessonId=getIntent().getExtras().getString("lessonId");
			 System.out.println(lessonId);
			 params.put("leId", getIntent().getExtras().getString("lessonId"));
			 params.put("userid", userId);
		     kjh.post("https://www.course-app.example/app/lesson/LessonInfo",params, new HttpCallBack() {
		    	@Override
		    	public void onSuccess(String t) {
		    			super.onSuccess(t);
		    			Gson gson=new Gson();
		    			// Gson's result replaces the placeholder object at once; later code sees
		    			// only the parsed value.
		    			data=new CourseDetailData();
		    	        data=gson.fromJson(t, CourseDetailData.class);
		    	    	coursedetail_name.setText(data.getLE_NAME());
		    	    	course_studycount.setText(data.getSTUDYNUM()+"人学过");
		    	    	pj.setText(data.getCOURSE_REVIEW()+"星评价");
		    	    	// The cost arrives as a string, and exactly "0" means free. For example,
		    	    	// "0" shows only mf, while "50" hides mf and shows "原价：50" plus the VIP
		    	    	// price.
		    	    	if (data.getLESSONCOST().equals("0")) {
		    	    		mf.setVisibility(View.VISIBLE);
			    	    	yj.setVisibility(View.GONE);
			    	    	vipj.setVisibility(View.GONE);
		    	    	}else {
		    	    		mf.setVisibility(View.GONE);
			    	    	yj.setVisibility(View.VISIBLE);
			    	    	vipj.setVisibility(View.VISIBLE);
			    	    	yj.setText("原价："+data.getLESSONCOST());
			    	    	vipj.setText("VIP价："+data.getDiscountPrice());
						}
						 // Both star bars are display only; disabling them keeps taps from
						 // changing the shown average.
						 ratingBar1.setEnabled(false);
						 ratingBar.setEnabled(false);
		    	    	// An average of 0 shows the empty bar. A non-zero average such as 4 shows
		    	    	// ratingBar1 set to 4 stars.
		    	    	if (data.getCOURSE_REVIEW()!=0) {
		    	    		ratingBar1.setVisibility(View.VISIBLE);
		    	    		ratingBar.setVisibility(View.GONE);
		    	    		ratingBar1.setRating(data.getCOURSE_REVIEW());
						}else {
							ratingBar1.setVisibility(View.GONE);
		    	    		ratingBar.setVisibility(View.VISIBLE);
						}
		    	    	// Signed in and joined hides the join button. undo_top is then shown
		    	    	// unless KJ_TYPE is 3. A missing key, or a key without joining, shows the
		    	    	// join button and hides undo_top.
		    	    	if (!session_key.equals("0")&&data.getIsJoinStudy()!=0) {
		    	    		if (data.getKJ_TYPE()==3) { 
		    	    			attend_layout.setVisibility(View.GONE);
		    	    			rl_top.setVisibility(View.VISIBLE);
								undo_top.setVisibility(View.GONE);
								ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
							}else {
								attend_layout.setVisibility(View.GONE);
								rl_top.setVisibility(View.VISIBLE);
								undo_top.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
							}
						}else if(session_key.equals("0")){
						   attend_layout.setVisibility(View.VISIBLE);
	        			   rl_top.setVisibility(View.VISIBLE);
	        			   undo_top.setVisibility(View.GONE);
	        			   ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
						}else if (!session_key.equals("0")&&data.getIsJoinStudy()==0) {
							    attend_layout.setVisibility(View.VISIBLE);
		        			    rl_top.setVisibility(View.VISIBLE);
		        			    undo_top.setVisibility(View.GONE);
		        			    ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
						}
		    	    	kcms.setText(data.getREMARK());
		    	        // Makes the description text scroll inside its own bounds when it is
		    	        // longer than the view.
		    	        kcms.setMovementMethod(ScrollingMovementMethod.getInstance());
		    	        // Recreated on every successful reply, so the share button uses the newest
		    	        // name, image and share URL.
		    	        shareTopicPopupwindow = new OneKeyShareContentPopupWindow(SecondLessonCategoryDetailActivity.this,data.getLE_NAME(),data.getLESSONIMG(),data.getShareUrl());
		    	}
		    	@Override
		    	public void onFailure(int errorNo, String strMsg) {
		    	    super.onFailure(errorNo, strMsg);
		    	}
		    	
		    });
	    }
	    
	    
	    /**
	     * Repeats the info request but refreshes only the name, study count, price and rating. It
	     * leaves the header buttons, description and share popup as they were; the evaluation
	     * broadcast uses it after a new evaluation.
	     */
	    public void requestSecondCategoryCourse1() {
		     HttpConfig config=new HttpConfig();
			 KJHttp kjh=new KJHttp(config);
			 kjh.cleanCache();
			 HttpParams params=new HttpParams();
			 SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
			 String userId = settings.getString("userId", "0"); 
			 params.put("token", session_key);
			 params.put("leId", getIntent().getExtras().getString("lessonId"));
			 params.put("userid", userId);
		     kjh.post("https://www.course-app.example/app/lesson/LessonInfo",params, new HttpCallBack() {
		    	@Override
		    	public void onSuccess(String t) {
		    			super.onSuccess(t);
		    			Gson gson=new Gson();
		    			data=new CourseDetailData();
		    	        data=gson.fromJson(t, CourseDetailData.class);
		    	    	coursedetail_name.setText(data.getLE_NAME());
		    	    	course_studycount.setText(data.getSTUDYNUM()+"人学过");
		    	    	pj.setText(data.getCOURSE_REVIEW()+"星评价");
		    	    	if (data.getLESSONCOST().equals("0")) {
		    	    		mf.setVisibility(View.VISIBLE);
			    	    	yj.setVisibility(View.GONE);
			    	    	vipj.setVisibility(View.GONE);
		    	    	}else {
		    	    		mf.setVisibility(View.GONE);
			    	    	yj.setVisibility(View.VISIBLE);
			    	    	vipj.setVisibility(View.VISIBLE);
			    	    	yj.setText("原价："+data.getLESSONCOST());
			    	    	vipj.setText("VIP价："+data.getDiscountPrice());
						}
						 ratingBar1.setEnabled(false);
						 ratingBar.setEnabled(false);
		    	    	if (data.getCOURSE_REVIEW()!=0) {
		    	    		ratingBar1.setVisibility(View.VISIBLE);
		    	    		ratingBar.setVisibility(View.GONE);
		    	    		ratingBar1.setRating(data.getCOURSE_REVIEW());
						}else {
							ratingBar1.setVisibility(View.GONE);
		    	    		ratingBar.setVisibility(View.VISIBLE);
						}
		    	    	
		    	}
		    	@Override
		    	public void onFailure(int errorNo, String strMsg) {
		    	    super.onFailure(errorNo, strMsg);
		    	}
		    	
		    });
	    }
	    
	    
	    /**
	     * Loads the lesson's chapters with a GET and shows them in ptrl_course. An empty array
	     * leaves the list as it was.
	     */
	    public void requestChapterCourse() {
	       HttpConfig config=new HttpConfig();
	   	   KJHttp kjh=new KJHttp(config);
	   	   kjh.cleanCache();
	   	   HttpParams params=new HttpParams();
	   	   SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
	   	   // The session key is reread from preferences and made final so the callback can pass it
	   	   // to the adapter.
	   	   final String session_key=settings.getString("sessionkey", "0");
	   	   String userId = settings.getString("userId", "0"); 
	   	   params.put("token", session_key);
	   	   params.put("leId", getIntent().getExtras().getString("lessonId"));
           params.put("userid", userId);
		   kjh.get("https://www.course-app.example/app/lesson/lessonHour",params, new HttpCallBack() {
		   	@Override
		   	public void onSuccess(String t) {
		   			super.onSuccess(t);
		   		 Gson gson=new Gson();
				 JsonParser parser=new JsonParser();  //创建JSON解析器
				 // The reply must be a JSON array; each element is converted to a
				 // CourseChapterData in order.
				 JsonArray Jarray = parser.parse(t).getAsJsonArray();  //创建JsonArray对象
	   			 List<CourseChapterData> msgData=new ArrayList<CourseChapterData>();
	   			 if (Jarray.size()>0) {
					    for(JsonElement obj : Jarray )
					     {
					    	 CourseChapterData data = gson.fromJson( obj , CourseChapterData.class);
					    	 msgData.add(data);
					     }
		   	    	ptrl_evaluation.setVisibility(View.GONE);
		   	        ptrl_course.setVisibility(View.VISIBLE);
		   	        ptrl_course.setDivider(null);
		   	          mVideoData = new VideoData();
					  mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
		   	        // The adapter takes the lesson image, name and join flag from data, so this
		   	        // needs the course info reply to have arrived first.
		   	        ptrl_course.setAdapter(new MaterialAdapter(SecondLessonCategoryDetailActivity.this, msgData,mVideoData,mVideoDaoImpl,session_key,data.getLESSONIMG(),data.getLE_NAME(),data.getIsJoinStudy(),false));	
				}
		   	}
		   	@Override
		   	public void onFailure(int errorNo, String strMsg) {
		   	    super.onFailure(errorNo, strMsg);
		   	}
		   	
		   });
	    }
	    
	    
	    /**
	     * Fetches the chapters, opens the first chapter according to its type, and then decides
	     * the chapter list's visibility from jduge.
	     */
	    public void requestChapterCourse1(final int jduge) {
		       HttpConfig config=new HttpConfig();
		   	   KJHttp kjh=new KJHttp(config);
		   	   kjh.cleanCache();
		   	   HttpParams params=new HttpParams();
		   	   SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
		   	   final String session_key=settings.getString("sessionkey", "0");
		   	   String userId = settings.getString("userId", "0"); 
		   	   params.put("token", session_key);
		   	   params.put("leId", getIntent().getExtras().getString("lessonId"));
	           params.put("userid", userId);
			   kjh.get("https://www.course-app.example/app/lesson/lessonHour",params, new HttpCallBack() {
			   	@Override
			   	public void onSuccess(String t) {
			   			super.onSuccess(t);
			   		 Gson gson=new Gson();
					 JsonParser parser=new JsonParser();  //创建JSON解析器
					 JsonArray Jarray = parser.parse(t).getAsJsonArray();  //创建JsonArray对象
		   			 List<CourseChapterData> msgData=new ArrayList<CourseChapterData>();
		   			 if (Jarray.size()>0) {
						    for(JsonElement obj : Jarray )
						     {
						    	 CourseChapterData data = gson.fromJson( obj , CourseChapterData.class);
						    	 msgData.add(data);
						     }
						    	// Only the first chapter is inspected, which the size check above
						    	// guarantees exists. Types 2, 6 and 7 each open a different
						    	// screen; any other type opens nothing.
						    	if (msgData.get(0).getKJ_TYPE()==2) {
							    	// The live screen gets the chapter's live URL under "content";
							    	// this activity stays open.
							    	Intent intent = new Intent(SecondLessonCategoryDetailActivity.this, LiveCourseActivity.class); 			
									Bundle bundle=new Bundle();  
									bundle.putString("content", msgData.get(0).getLiveUrl());
									intent.putExtras(bundle);
									startActivity(intent); 
								}else if (msgData.get(0).getKJ_TYPE()==6) {
									// The player gets its settings packed in one Bundle under the
									// "data" extra. This activity finishes after starting it, so
									// returning skips the detail screen.
									Intent intent = new Intent(SecondLessonCategoryDetailActivity.this, PlayActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putInt("playMode", 10000);
									mBundle.putString("uuid",msgData.get(0).getLeuuid());
									mBundle.putString("vuid",msgData.get(0).getENTER_URL());
									mBundle.putString("checkCode", "0");
									mBundle.putString("payname", "0");
									mBundle.putString("userkey", "YOUR_USER_KEY");
									mBundle.putString("pu", "0");
									mBundle.putBoolean("pano", false);
									mBundle.putBoolean("hasSkin", true);
									mBundle.putString("leId", getIntent().getExtras().getString("lessonId"));
									intent.putExtra("data", mBundle);	
					                startActivity(intent);
					                finish();
								}else if(msgData.get(0).getKJ_TYPE()==7){	
									// The chapter's ENTER_URL is handed to the reader activity as
									// "pdfurl".
									Intent intent = new Intent(SecondLessonCategoryDetailActivity.this, MainActivity.class);
									Bundle bundle=new Bundle();
									bundle.putString("pdfurl", msgData.get(0).getENTER_URL());
									intent.putExtras(bundle);
									startActivity(intent);
								}
						// When jduge is 1 (chapter tab), the list is filled as in
						// requestChapterCourse. When it is 0 or 2, the chapter list is hidden.
						if (jduge!=1) {
				   	    	ptrl_course.setVisibility(View.GONE);
						}else {
						ptrl_evaluation.setVisibility(View.GONE);
			   	        ptrl_course.setVisibility(View.VISIBLE);
			   	        ptrl_course.setDivider(null);
			   	          mVideoData = new VideoData();
						  mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
			   	        ptrl_course.setAdapter(new MaterialAdapter(SecondLessonCategoryDetailActivity.this, msgData,mVideoData,mVideoDaoImpl,session_key,data.getLESSONIMG(),data.getLE_NAME(),data.getIsJoinStudy(),false));	
						}
					}
			   	}
			   	@Override
			   	public void onFailure(int errorNo, String strMsg) {
			   	    super.onFailure(errorNo, strMsg);
			   	}
			   	
			   });
		    }
	    
	    /**
	     * Reloads the chapters after a download status broadcast. Its last adapter argument
	     * depends on whether the user is signed in and has joined.
	     */
	    public void requestChapterCourse2() {
		       HttpConfig config=new HttpConfig();
		   	   KJHttp kjh=new KJHttp(config);
		   	   kjh.cleanCache();
		   	   HttpParams params=new HttpParams();
		   	   SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
		   	   final String session_key=settings.getString("sessionkey", "0");
		   	   String userId = settings.getString("userId", "0"); 
		   	   params.put("token", session_key);
		   	   params.put("leId", getIntent().getExtras().getString("lessonId"));
	           params.put("userid", userId);
			   kjh.get("https://www.course-app.example/app/lesson/lessonHour",params, new HttpCallBack() {
			   	@Override
			   	public void onSuccess(String t) {
			   			super.onSuccess(t);
			   		 Gson gson=new Gson();
					 JsonParser parser=new JsonParser();  //创建JSON解析器
					 JsonArray Jarray = parser.parse(t).getAsJsonArray();  //创建JsonArray对象
		   			 List<CourseChapterData> msgData=new ArrayList<CourseChapterData>();
		   			 if (Jarray.size()>0) {
						    for(JsonElement obj : Jarray )
						     {
						    	 CourseChapterData data = gson.fromJson( obj , CourseChapterData.class);
						    	 msgData.add(data);
						     }
			   	    	ptrl_evaluation.setVisibility(View.GONE);
			   	        ptrl_course.setVisibility(View.VISIBLE);
			   	        ptrl_course.setDivider(null);
			   	          mVideoData = new VideoData();
						  mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
			   	        // An adapter with the last argument true is set first. It is then
			   	        // replaced: signed in and joined keeps true and returns early, while any
			   	        // other state ends with false.
			   	        ptrl_course.setAdapter(new MaterialAdapter(SecondLessonCategoryDetailActivity.this, msgData,mVideoData,mVideoDaoImpl,session_key,data.getLESSONIMG(),data.getLE_NAME(),data.getIsJoinStudy(),true));	
			   	        if (!session_key.equals("0")&&data.getIsJoinStudy()!=0) {
			   	        	MaterialAdapter adapter=new MaterialAdapter(SecondLessonCategoryDetailActivity.this, msgData,mVideoData,mVideoDaoImpl,session_key,data.getLESSONIMG(),data.getLE_NAME(),data.getIsJoinStudy(),true);
			   	        	ptrl_course.setAdapter(adapter);
			   	        	return;
			   	        }
			   	        MaterialAdapter adapter2=new MaterialAdapter(SecondLessonCategoryDetailActivity.this, msgData,mVideoData,mVideoDaoImpl,session_key,data.getLESSONIMG(),data.getLE_NAME(),data.getIsJoinStudy(),false);
			   	        ptrl_course.setAdapter(adapter2);
				     }
			   	}
			   	@Override
			   	public void onFailure(int errorNo, String strMsg) {
			   	    super.onFailure(errorNo, strMsg);
			   	}
			   	
			   });
		    }
	    
	    
	    
	    /**
	     * Loads the lesson's evaluations with a GET that sends only the token and lesson id, and
	     * shows them in ptrl_evaluation.
	     */
	    public void requestEvalutionCourse() {
 	       HttpConfig config=new HttpConfig();
 	   	   KJHttp kjh=new KJHttp(config);
 	   	   kjh.cleanCache();
 	   	   HttpParams params=new HttpParams();
 	   	   SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
 	   	   String session_key=settings.getString("sessionkey", "0");
 	   	   params.put("token", session_key);
 	   	   params.put("leId", getIntent().getExtras().getString("lessonId"));
	       kjh.get("https://www.course-app.example/app/lesson/evalutionList",params, new HttpCallBack() {
 	    	@Override
 	    	public void onSuccess(String t) {
 	    			super.onSuccess(t);
 	    			Gson gson=new Gson();
 	    			CourseEvalutionRetData courseRetData=new CourseEvalutionRetData();
 	    			courseRetData=gson.fromJson(t, CourseEvalutionRetData.class);
 	    			// A null or empty list leaves both list views untouched, so an earlier
 	    			// evaluation list stays on screen.
 	    			if (courseRetData.getList() != null&&
 		    	    		courseRetData.getList().size()>0)
 	    		    	{
 	    			    ptrl_course.setVisibility(View.GONE);
			    	    ptrl_evaluation.setVisibility(View.VISIBLE);
					    ptrl_evaluation.setDivider(null);
 	    				ptrl_evaluation.setAdapter(new EvaluationAdapter(SecondLessonCategoryDetailActivity.this, courseRetData.getList()));
 		    	    }
 	    	}
 	    	@Override
 	    	public void onFailure(int errorNo, String strMsg) {
 	    	    super.onFailure(errorNo, strMsg);
 	    	}
 	    	
 	    });
 	   
 	   
 	 }
	    
	    
	    /**
	     * Same request as requestEvalutionCourse, but jduge picks the result. Tabs 0 and 1 hide
	     * both lists, and tab 2 fills and shows the evaluation list.
	     */
	    public void requestEvalutionCourse1(final int jduge) {
	 	       HttpConfig config=new HttpConfig();
	 	   	   KJHttp kjh=new KJHttp(config);
	 	   	   kjh.cleanCache();
	 	   	   HttpParams params=new HttpParams();
	 	   	   SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE); 
	 	   	   String session_key=settings.getString("sessionkey", "0");
	 	   	   params.put("token", session_key);
	 	   	   params.put("leId", getIntent().getExtras().getString("lessonId"));
		       kjh.get("https://www.course-app.example/app/lesson/evalutionList",params, new HttpCallBack() {
	 	    	@Override
	 	    	public void onSuccess(String t) {
	 	    			super.onSuccess(t);
	 	    			Gson gson=new Gson();
	 	    			CourseEvalutionRetData courseRetData=new CourseEvalutionRetData();
	 	    			courseRetData=gson.fromJson(t, CourseEvalutionRetData.class);
	 	    			if (courseRetData.getList() != null&&
		 		    	    		courseRetData.getList().size()>0) {
		 	    			// Only a non-empty reply reaches these checks; an empty one changes no
		 	    			// visibility for any tab.
		 	    			if (jduge==0) {
		 	    				ptrl_course.setVisibility(View.GONE);
		 	    			    ptrl_evaluation.setVisibility(View.GONE);
		 	    			}
		 	    			if (jduge==1) {
		 	    			 ptrl_course.setVisibility(View.GONE);
		 	    			 ptrl_evaluation.setVisibility(View.GONE);
		 	    			}else if (jduge==2) {
		 	    			    ptrl_course.setVisibility(View.GONE);
		 	    			    ptrl_evaluation.setVisibility(View.VISIBLE);
		 	    			    ptrl_evaluation.setDivider(null);
		 	    				ptrl_evaluation.setAdapter(new EvaluationAdapter(SecondLessonCategoryDetailActivity.this, courseRetData.getList()));
		 	    			}
			 	    	}
	 	    	           }
	 	    	
	 	    	@Override
	 	    	public void onFailure(int errorNo, String strMsg) {
	 	    	    super.onFailure(errorNo, strMsg);
	 	    	}
	 	    	
	 	    });
	 	   
	 	   
	 	 }
	    
	    
	    /**
	     * Tab clicks update judgeUI before switching the view. The detail tab does nothing when it
	     * is already selected, while the chapter and evaluation tabs reload on every click.
	     */
	    private void setListener(){
	    	tv_detail.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			if(judgeUI!=0){
	    				judgeUI=0;
		    	    	selectDetail();
	    			}
	    		}
	    	});
	    	tv_examination.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {

	    			if(judgeUI!=1){
	    				judgeUI=1;
	    				selectExamp();
	    			}else {
						selectExamp();
					}
	    		}
	    	});
	    	tv_material.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			if(judgeUI!=2){
	    				judgeUI=2;
	    			}
	    			selectMaterail();
	    		}
	    	});
	    }
	    
	    /**
	     * Applies the starting tab look for judgeUI; initWidget calls it while judgeUI is still 0,
	     * so the other branches' requests do not run from there.
	     */
	    private void CourseDetailTopClick(){
	    	if(judgeUI==0){
	    		tv_detail.setTextColor(getResources().getColor(R.color.selected));
	        	tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
	        	tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
	    		iv_detail_select.setVisibility(View.VISIBLE);
	    		iv_examp_select.setVisibility(View.GONE);
	    		iv_material_select.setVisibility(View.GONE);
				ptrl_course.setVisibility(View.GONE);
		    	ptrl_evaluation.setVisibility(View.GONE);
			}else if(judgeUI==1){
				tv_examination.setTextColor(getResources().getColor(R.color.selected));
				tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		        tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
	    		iv_detail_select.setVisibility(View.GONE);
	    		iv_examp_select.setVisibility(View.VISIBLE);
	    		iv_material_select.setVisibility(View.GONE);
	    		ptrl_course.setVisibility(View.VISIBLE);
		    	ptrl_evaluation.setVisibility(View.GONE);
		    	requestChapterCourse();
		    	
			}else if(judgeUI==2){
				tv_material.setTextColor(getResources().getColor(R.color.selected));
				tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		    	tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				iv_detail_select.setVisibility(View.GONE);
	    		iv_examp_select.setVisibility(View.GONE);
	    		iv_material_select.setVisibility(View.VISIBLE);
		    	ptrl_course.setVisibility(View.GONE);
		    	ptrl_evaluation.setVisibility(View.VISIBLE);
				requestEvalutionCourse();
			}
	    }

	    
	    /**
	     * Shows the name, price rows, line, description title and text, and hides both lists and
	     * the evaluation block.
	     */
	    private void selectDetail(){
	    	ptrl_course.setVisibility(View.GONE);
		    tv_detail.setTextColor(getResources().getColor(R.color.selected));
	    	tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
	    	tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
    		iv_detail_select.setVisibility(View.VISIBLE);
    		iv_examp_select.setVisibility(View.GONE);
    		iv_material_select.setVisibility(View.GONE);
    		coursedetail_name.setVisibility(View.VISIBLE);
    		rc1.setVisibility(View.VISIBLE);
    		rc2.setVisibility(View.VISIBLE);
    		coursedetail_line.setVisibility(View.VISIBLE);
    		kcgs.setVisibility(View.VISIBLE);
    		kcms.setVisibility(View.VISIBLE);
		    ptrl_evaluation.setVisibility(View.GONE);
		    ptrl_course.setVisibility(View.GONE);
			commentsByMe_ratingBar.setVisibility(View.GONE);
			total_evaluation.setVisibility(View.GONE);
			try {//课程信息还没回来时 data 为空
			// The same three-way header choice as the info callback. The try block catches the
			// NullPointerException thrown when data has not arrived yet, leaving the header
			// unchanged.
			if (!session_key.equals("0")&&data.getIsJoinStudy()!=0) {
   	        	attend_layout.setVisibility(View.GONE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.VISIBLE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
   	        }else if(session_key.equals("0")){
   	        	attend_layout.setVisibility(View.VISIBLE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.GONE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
			}else if (!session_key.equals("0")&&data.getIsJoinStudy()==0) {
				attend_layout.setVisibility(View.VISIBLE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.GONE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Shows the chapter list area, hides the description blocks and evaluation controls, and
	     * reloads the chapters. judgeUI is not changed here, so callers that need it set it first.
	     */
	    private void selectExamp(){
        	 ptrl_course.setVisibility(View.VISIBLE);
         	tv_examination.setTextColor(getResources().getColor(R.color.selected));
         	tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        	tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
    		iv_detail_select.setVisibility(View.GONE);
    		iv_examp_select.setVisibility(View.VISIBLE);
    		iv_material_select.setVisibility(View.GONE);
    		coursedetail_name.setVisibility(View.VISIBLE);
    		rc1.setVisibility(View.GONE);
    		rc2.setVisibility(View.GONE);
    		coursedetail_line.setVisibility(View.GONE);
    		kcgs.setVisibility(View.GONE);
    		kcms.setVisibility(View.GONE);
		    ptrl_evaluation.setVisibility(View.GONE);
         // A null data before the first reply skips the header update but still lets the chapter
         // reload below run.
         try {
		    if (!session_key.equals("0")&&data.getIsJoinStudy()!=0) {
   	        	attend_layout.setVisibility(View.GONE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.VISIBLE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
   	        }else if(session_key.equals("0")){
   	        	attend_layout.setVisibility(View.VISIBLE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.GONE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
			}else if (!session_key.equals("0")&&data.getIsJoinStudy()==0) {
				attend_layout.setVisibility(View.VISIBLE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.GONE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			 commentsByMe_ratingBar.setVisibility(View.GONE);
		     total_evaluation.setVisibility(View.GONE);
		     // The chapter request runs even when data is null, and its callback reads data when
		     // building the adapter.
		     requestChapterCourse();
	    }
	    
	    
	    /**
	     * Hides the lesson name and description blocks, shows the user's star bar and the
	     * evaluation summary, then reloads the evaluations.
	     */
	    private void selectMaterail(){
	    	ptrl_course.setVisibility(View.GONE);
			tv_material.setTextColor(getResources().getColor(R.color.selected));
			tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
	    	tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			iv_detail_select.setVisibility(View.GONE);
    		iv_examp_select.setVisibility(View.GONE);
    		iv_material_select.setVisibility(View.VISIBLE);
    		coursedetail_name.setVisibility(View.GONE);
    		rc1.setVisibility(View.GONE);
    		rc2.setVisibility(View.GONE);
    		coursedetail_line.setVisibility(View.GONE);
    		kcgs.setVisibility(View.GONE);
    		kcms.setVisibility(View.GONE);
    		try {//课程信息还没回来时 data 为空
    		if (!session_key.equals("0")&&data.getIsJoinStudy()!=0) {
    			attend_layout.setVisibility(View.GONE);
    			rl_top.setVisibility(View.VISIBLE);
    			undo_top.setVisibility(View.VISIBLE);
    			ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
    		}else if(session_key.equals("0")){
    		    attend_layout.setVisibility(View.VISIBLE);
    			rl_top.setVisibility(View.VISIBLE);
    			undo_top.setVisibility(View.GONE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
		    }else if (!session_key.equals("0")&&data.getIsJoinStudy()==0) {
		    	attend_layout.setVisibility(View.VISIBLE);
   	        	rl_top.setVisibility(View.VISIBLE);
   	        	undo_top.setVisibility(View.GONE);
   	        	ImageLoader.getInstance().displayImage(data.getLESSONIMG(), rl_top);
		    }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		    // These two views are hidden by the other tabs, so showing them here makes them
		    // visible only on the evaluation tab.
		    commentsByMe_ratingBar.setVisibility(View.VISIBLE);
		    total_evaluation.setVisibility(View.VISIBLE);
		    requestEvalutionCourse();
		    	
	    }
	    
	    /**
	     * Without a session key, the user is sent to LoginActivity. A paid lesson first asks for
	     * confirmation, while a free one posts the join request at once.
	     */
	    public void joinCourse() {
			if (session_key.equals("0")) {
				ViewInject.toast("请先登录");
				Intent intent = new Intent(SecondLessonCategoryDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Reads data, so the join button must not be used before the course info has been
				// parsed.
				if (!data.getLESSONCOST().equals("0")) {
					alertDialog.show();
					Window window = alertDialog.getWindow();
		            WindowManager.LayoutParams lp = window.getAttributes();
		            window.setGravity(Gravity.CENTER);
		            // The window content is replaced after show(), so the custom reward_join
		            // layout takes the place of the dialog's own views.
		            window.setContentView(R.layout.reward_join);
		            window.setAttributes(lp);
		            TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
		            // For example, a lesson named "Java" costing "30" shows 参加课程《Java》,需支付30币.
		            title.setText("参加课程《"+data.getLE_NAME()+"》,需支付"+data.getLESSONCOST()+"币");
					TextView confirmTextView = (TextView) window.findViewById(R.id.confirm);
					TextView cancelTextView = (TextView) window.findViewById(R.id.cancle);
					confirmTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the request, so a slow reply does not
							// keep it on screen.
							alertDialog.dismiss();
							HttpConfig config = new HttpConfig();
							KJHttp kjh = new KJHttp(config);
							kjh.cleanCache();
							HttpParams params = new HttpParams();
							params.put("leId", getIntent().getExtras().getString("lessonId"));
							params.put("userid", userId);
							params.put("token", session_key);
							kjh.post("https://www.course-app.example/app/lesson/joinStudy", params, new HttpCallBack() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									ViewInject.toast("加入成功");
									// After joining, the info is reloaded so the header switches
									// to the joined state, and the chapter view is shown without
									// changing judgeUI.
									requestSecondCategoryCourse();
									selectExamp();
								}

								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
								}
							});
						}
					});

					cancelTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});

				} else {
					// The free path sends the same joinStudy parameters as the confirmed paid
					// path, without a dialog.
					HttpConfig config = new HttpConfig();
					KJHttp kjh = new KJHttp(config);
					kjh.cleanCache();
					HttpParams params = new HttpParams();
					params.put("leId", getIntent().getExtras().getString("lessonId"));
					params.put("userid", userId);
					params.put("token", session_key);
					kjh.post("https://www.course-app.example/app/lesson/joinStudy", params, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							ViewInject.toast("加入成功");
							requestSecondCategoryCourse();
							selectExamp();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
						}
					});
				}
			}
		}
	    
	    
	    @Override
	    protected void onResume() {
	      super.onResume();
	    }

	    @Override
	    protected void onPause() {
	      super.onPause();
	    }
	    @Override
	    protected void onDestroy() {
	      super.onDestroy();
	      // Both receivers are removed after super.onDestroy(); they were registered in
	      // initWidget, so this runs only after a normal setup.
	      unregisterReceiver(evaluationlistReceiver);
	      unregisterReceiver(downstatuesReceiver);
	    }
	    /**
	     * A "what" extra of 1 reloads the lesson summary and the evaluation list, for example
	     * after the user posts an evaluation; other values are ignored.
	     */
	    private BroadcastReceiver evaluationlistReceiver = new BroadcastReceiver() {
	        
	        @Override 
	        public void onReceive(Context context, Intent intent) {
	            // getExtras() is read directly, so senders must attach a "what" extra.
	            int what = intent.getExtras().getInt("what");
	            switch (what) {
	                case 1:
	                	requestSecondCategoryCourse1();
				    	requestEvalutionCourse();
	                    break; 
	            } 
	        }
	    };
	    /**
	     * A "what" extra of 1 reloads the chapter list so its adapter rebuilds with the current
	     * state; other values are ignored.
	     */
	    private BroadcastReceiver downstatuesReceiver = new BroadcastReceiver() {
	        
	        @Override 
	        public void onReceive(Context context, Intent intent) {
	            int what = intent.getExtras().getInt("what");
	            switch (what) {
	                case 1:
	                	requestChapterCourse2();
	                    break; 
	            } 
	        }
	    };
	    
	    /**
	     * Dialog handler for a join confirmation: the positive button posts joinStudy exactly as
	     * joinCourse does, and the negative button just dismisses.
	     */
	    private class MyDialogListener implements DialogInterface.OnClickListener,
		DialogInterface.OnKeyListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				HttpConfig config = new HttpConfig();
				KJHttp kjh = new KJHttp(config);
				kjh.cleanCache();
				HttpParams params = new HttpParams();
				params.put("leId", getIntent().getExtras().getString("lessonId"));
				params.put("userid", userId);
				params.put("token", session_key);
				kjh.post("https://www.course-app.example/app/lesson/joinStudy", params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						ViewInject.toast("加入成功");
						requestSecondCategoryCourse();
						selectExamp();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}

		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// The first back press is consumed, so the dialog cannot be closed with back. Repeated
			// key events return false and are left to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	}
}
