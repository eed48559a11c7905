/*
 * Shows the signed-in user's profile and a paged list of bought lessons, using the session key,
 * user id and role stored in the "userInfo" preferences. onCreateView binds the views and wires
 * the tabs and pull gestures. When the key is not "0", it also requests the profile and the first
 * lesson page. onActivityCreated and onResume request the profile again. The tab clicks and both
 * pull callbacks all go through requestMyBuyLessonInfo, sharing flag, pageIndex, isRefresh and
 * totalPages so that later pages keep the current lesson type. Static helpers show an update
 * prompt and start VersionUpdateService with the download URL.
 */
package com.ixviro.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.activity.LoginActivity;
import com.ixviro.activity.MyCourseActivity;
import com.ixviro.activity.OfflineDownActivity;
import com.ixviro.activity.RechargeActivity;
import com.ixviro.activity.SettingActivity;
import com.ixviro.activity.SpeakCourseActivity;
import com.ixviro.adapter.MyCourseListAdapter;
import com.ixviro.bean.CommonData;
import com.ixviro.bean.MyInfoData;
import com.ixviro.bean.MyLessonData;
import com.ixviro.bean.MyLessonRetData;
import com.ixviro.service.VersionUpdateService;
import com.ixviro.util.ProgressDialogUtils;
import com.ixviro.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class MeFragment extends Fragment {
	
	TextView myname;
	ImageView headphoto;
	RelativeLayout mycourseRelativeLayout;
	RelativeLayout offlinedownRelativeLayout;
	RelativeLayout speakcourseRelativeLayout;
	RelativeLayout baseInfoRelativeLayout;
	TextView userindetify;
	TextView leaveMoney;
	TextView uloginTextView;
	ListView mylessonListView;
	TextView allMy,allLive,allBunch;
	Button exitBtn;
	private SharedPreferences share;
	private String session_key;//登录状态在 onResume 时重新读取，列表和分类按钮都用它
	private String userId;
	MyCourseListAdapter myLessonListAdapter;
	/**
	 * Empty backing list for the adapter built in onCreateView. A refresh response builds a new
	 * adapter over the response's own list instead of filling this one.
	 */
	List<MyLessonData> list;
	TextView versionInfo;
	/**
	 * Derived from the last page response as totalRow/5 rounded up, for example 12 rows gives 3. Pull-up
	 * loading stops once pageIndex reaches it.
	 */
	int totalPages;
	PullToRefreshListView ptrlMyLesson;
	/**
	 * Broadcast action sent by itemsOnClick right after the locale is switched.
	 */
	private final String action = "com.mobile.language";
	private TextView languageName;
	/**
	 * One-based page number sent as "page". Each tab click resets it to 1, pull-up increments it,
	 * and pull-down sends the current value unchanged.
	 */
	int pageIndex=1;
	/**
	 * True makes the response replace the list adapter; false hands the page to setmList on the
	 * adapter already shown.
	 */
	boolean isRefresh=true;
	/**
	 * Mirrors the list's scroll state and is passed to the adapter on every state change.
	 */
	boolean isScrolling = false;
	//判断各个界面
	int flag=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_main,container,false);
		// Fields outlive the view when the fragment's view is rebuilt, so paging state and the tab
		// selection start over here.
		pageIndex=1;
		isRefresh=true;
		flag=0;
		TextView titleText=(TextView) view.findViewById(R.id.title_text);
		myname=(TextView) view.findViewById(R.id.myname);
		userindetify=(TextView) view.findViewById(R.id.user_indetify);
		leaveMoney=(TextView) view.findViewById(R.id.leave_money);
		headphoto=(ImageView) view.findViewById(R.id.headphoto);
		ImageView back=(ImageView) view.findViewById(R.id.back);
		baseInfoRelativeLayout=(RelativeLayout) view.findViewById(R.id.my_baseinfo);
		uloginTextView=(TextView) view.findViewById(R.id.uloginTextView);
		allMy=(TextView) view.findViewById(R.id.all_my);
		allLive=(TextView) view.findViewById(R.id.all_live);
		allBunch=(TextView) view.findViewById(R.id.all_cost);
		ptrlMyLesson=(PullToRefreshListView) view.findViewById(R.id.mylessonListView);
		list=new ArrayList<MyLessonData>();
		myLessonListAdapter=new MyCourseListAdapter(getActivity(), list);
		// Only the gesture from the end of the list is enabled, so pulling up to load more is what
		// drives paging here.
		ptrlMyLesson.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mylessonListView=ptrlMyLesson.getRefreshableView();
		mylessonListView.setAdapter(myLessonListAdapter);
		
		TextView recharge=(TextView) view.findViewById(R.id.recharge);
		mycourseRelativeLayout= (RelativeLayout) view.findViewById(R.id.mycourse_relativeLayout);
		offlinedownRelativeLayout= (RelativeLayout) view.findViewById(R.id.offlinedown_relativeLayout);
		speakcourseRelativeLayout= (RelativeLayout) view.findViewById(R.id.speakcourse_relativeLayout);
		ImageView tcourseImageView = (ImageView)view.findViewById(R.id.tcoursedetail_line);
		share = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The default "0" stands for signed out, and the rest of the fragment compares against
		// that value.
		session_key=share.getString("sessionkey", "0");
		userId=share.getString("userId", "0");
		int userRole =share.getInt("role",0); 
		// Role 0 hides the teaching course entry and its divider, role 1 shows them, and any other
		// role leaves the layout's default visibility.
		if(userRole == 0){
			speakcourseRelativeLayout.setVisibility(View.GONE);
			tcourseImageView.setVisibility(View.GONE);
		} else if(userRole == 1){
			tcourseImageView.setVisibility(View.VISIBLE);
			speakcourseRelativeLayout.setVisibility(View.VISIBLE);
		}
		if(session_key.equals("0")){
			uloginTextView.setVisibility(View.VISIBLE);
			baseInfoRelativeLayout.setVisibility(View.GONE);
		}else{
			requestMyInfo(session_key,userId);
			// Type 0 matches flag 0, the "all" tab that is selected when the view is created.
			requestMyBuyLessonInfo(session_key,userId,0,pageIndex,isRefresh);
			uloginTextView.setVisibility(View.GONE);
			baseInfoRelativeLayout.setVisibility(View.VISIBLE);
		}
		initPullToRefreshData();
		mycourseRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MyCourseActivity.class);
				startActivity(intent);
			}
		});
		offlinedownRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), OfflineDownActivity.class);
				startActivity(intent);
			}
		});
		speakcourseRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), SpeakCourseActivity.class);
				startActivity(intent);
			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
			}
		});
		// Each tab resets paging to the first page with refresh on, highlights itself, greys the
		// other two and requests the type that flag maps to.
		allMy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag=0;
				isRefresh=true;
				pageIndex=1;
				allLive.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				allMy.setTextColor(getResources().getColor(R.color.selected));
				allBunch.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				requestMyBuyLessonInfo(session_key,userId,0,pageIndex,isRefresh);
			}
		});
		allLive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag=1;
				isRefresh=true;
				pageIndex=1;
				allLive.setTextColor(getResources().getColor(R.color.selected));
				allMy.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				allBunch.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				requestMyBuyLessonInfo(session_key,userId,2,pageIndex,isRefresh);
				
			}
		});
		allBunch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag=2;
				isRefresh=true;
				pageIndex=1;
				allBunch.setTextColor(getResources().getColor(R.color.selected));
				allLive.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				allMy.setTextColor(getResources().getColor(R.color.plugin_camera_black));
				requestMyBuyLessonInfo(session_key,userId,6,pageIndex,isRefresh);
				
			}
		});
		back.setImageResource(R.drawable.coach_menu);
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The settings screen opens only with a stored session key; when signed out the
				// tap does nothing.
				if(!session_key.equals("0")){
					Intent intent=new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
				
			}
		});
		uloginTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes "0" into the session fields before login, so every signed-out check in
				// this fragment holds until login stores new values.
				share.edit().putString("sessionkey", "0").putString("userId","0").putString("username","0").commit();
				Intent intent=new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
		ptrlMyLesson.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
                // Every state change tells the adapter whether the list is moving and rebinds the
                // visible rows.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
         			isScrolling = false; 
         			myLessonListAdapter.setScroll(isScrolling); 
         			myLessonListAdapter.notifyDataSetChanged(); 
                 } 
                else{ 
                	isScrolling=true;
                	myLessonListAdapter.setScroll(isScrolling); 
                	myLessonListAdapter.notifyDataSetChanged();
                 }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		ptrlMyLesson.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				if(flag==0){
					requestMyBuyLessonInfo(session_key,userId,0,pageIndex,isRefresh);
					
				}else if(flag==1){
					requestMyBuyLessonInfo(session_key,userId,2,pageIndex,isRefresh);
					
				}else if(flag==2){
					requestMyBuyLessonInfo(session_key,userId,6,pageIndex,isRefresh);
					
				}
			}
			//上拉加载
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
						isRefresh=false;
						// Equivalent to pageIndex < totalPages. With totalPages 3, pages 2 and 3
						// can still be fetched, and at 3 the else branch runs. Before any
						// non-empty response totalPages is 0, so the first pull-up also reaches
						// the else branch.
						if (pageIndex <= totalPages&&pageIndex != totalPages) {
							// Advanced before sending, so a failed request still leaves the page
							// counter moved on.
							pageIndex++;
							int pages = pageIndex;
							if(flag==0){
								requestMyBuyLessonInfo(session_key,userId,0,pages,isRefresh);
							}else if(flag==1){
								requestMyBuyLessonInfo(session_key,userId,2,pages,isRefresh);
							}else if(flag==2){
								requestMyBuyLessonInfo(session_key,userId,6,pages,isRefresh);
							}
						} else {
							// Posting through the handler ends the pull-up and shows the toast on
							// a later message-loop pass instead of inside the listener call.
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
			}
			
		});
		return view;
	}
	/**
	 * Handles only what == 0, the "no more data" case that ends the pull-up indicator.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInject.toast("已无更新的数据");
				ptrlMyLesson.onRefreshComplete();
				break;
			}
	}
		
};

	//初始化刷新数据
			private void initPullToRefreshData() {
				// The timestamp is taken once when the view is built and is not updated by later
				// refreshes.
				String lastUpdateTime = TimeUtil.formatDateTime(System.currentTimeMillis());
				// The (true, false) proxy targets the header layout shown when pulling down, and
				// (false, true) below targets the footer shown when pulling up.
				ILoadingLayout startLabels = ptrlMyLesson.getLoadingLayoutProxy(true, false);
				startLabels.setRefreshingLabel("正在刷新");
				startLabels.setPullLabel("下拉刷新");
				startLabels.setReleaseLabel("释放开始刷新");
				startLabels.setLastUpdatedLabel("最后更新时间:" + lastUpdateTime);

				ILoadingLayout endLabels = ptrlMyLesson.getLoadingLayoutProxy(false, true);
				endLabels.setRefreshingLabel("正在加载");
				endLabels.setPullLabel("上拉加载更多");
				endLabels.setReleaseLabel("释放开始加载");
			}
	/**
	 * Reads the preferences into locals that shadow the fields. Here an empty string also counts
	 * as signed out, unlike the check in onCreateView. Together with onCreateView and onResume,
	 * this can request the profile several times while the fragment starts.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences settings = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String session_key=settings.getString("sessionkey", "0");
		String userId=settings.getString("userId", "0");
		if(session_key.equals("0")||session_key.equals("")){
			uloginTextView.setVisibility(View.VISIBLE);
			baseInfoRelativeLayout.setVisibility(View.GONE);
		}else{
		requestMyInfo(session_key,userId);
		uloginTextView.setVisibility(View.GONE);
		baseInfoRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Drops the fractional part only for whole numbers: 3.0 gives "3" because Math.round(3.0) -
	 * 3.0 is 0, while 3.5 gives "3.5".
	 */
	public String doubleTrans(double d) {
		if (Math.round(d)-d == 0) {
			return String.valueOf((long)d);
		}
		return String.valueOf(d);
	}
	
	//请求个人信息
 	private void requestMyInfo(final String sessionkey,String userId) {
 		HttpConfig config = new HttpConfig();
 		KJHttp kjh = new KJHttp(config);
 		kjh.cleanCache();
 		HttpParams params = new HttpParams();
 		params.put("token", sessionkey);
 		params.put("userid", userId);
 		kjh.get("https://www.school.example/app/user/info", params, new HttpCallBack() {
 			@Override
 			public void onSuccess(String result) {
 				super.onSuccess(result);
 				try {
 					// Tests the key that was passed in, so a call made while signed out shows the
 					// login prompt even when the server answers.
 					if(sessionkey.equals("0")||sessionkey.equals("")){
 						uloginTextView.setVisibility(View.VISIBLE);
						baseInfoRelativeLayout.setVisibility(View.GONE);
 					}else{
 						uloginTextView.setVisibility(View.GONE);
						baseInfoRelativeLayout.setVisibility(View.VISIBLE);
		 		        MyInfoData myInfoData=new MyInfoData();
		 		        Gson gson=new Gson();
		 		        // Gson returns null for empty input, which the null check below covers.
		 		        // Malformed JSON throws, and the catch at the end of this callback prints
		 		        // it.
		 		        myInfoData =gson.fromJson(result, myInfoData.getClass());
		 		       if(myInfoData!=null){
		 		    	  // Any VIP value above 0 counts as a VIP account.
		 		    	  if (myInfoData.getVIP()>0) {
		 		    		 userindetify.setText("vip"+"用户");
		 		    	  }else {
		 		    		userindetify.setText("普通用户");
		 		    	  }
		 		    	  myname.setText(myInfoData.getNAME());
		 		    	  leaveMoney.setText("金额："+myInfoData.getMoney()+"币");
		 		    	  ImageLoader.getInstance().displayImage(myInfoData.getPHOTO(), headphoto);
		 		    	//保存用户信息到本地
		 		          SharedPreferences settings = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		 		          // Each field is committed separately. A sex value of 1 or 2 is stored as
		 		          // a label, and any other value leaves the stored sex unchanged.
		 		          settings.edit().putString("photo",myInfoData.getPHOTO()).commit();
		 		          settings.edit().putString("nickname",myInfoData.getNAME()).commit();
		 		          settings.edit().putString("phone",myInfoData.getPHONE()).commit();
		 		          settings.edit().putString("email",myInfoData.getEMAIL()).commit();
		 		          if(myInfoData.getSex()==1){
		 		        	settings.edit().putString("sex","男").commit();
		 		          }else if(myInfoData.getSex()==2){
		 		        	settings.edit().putString("sex","女").commit();
		 		          }

		 		       }
 		          }

			} catch (Exception ex) {
				ex.printStackTrace();
			}
 			}
 					@Override
 					public void onFailure(int errorNo, String strMsg) {
 						// Nothing else happens on failure, so the header keeps whatever it showed
 						// before.
 						super.onFailure(errorNo, strMsg);
 					}
 				
 				

 		});
	}
 	
 	//获取课程列表
	private void requestMyBuyLessonInfo(final String sessionkey,String userId,final int type,int pageindex,final boolean isRefresh) {
		// A progress dialog opens on every call. Success closes it only while the activity is
		// alive and not finishing; failure always closes it.
		final ProgressDialog progressDialog=ProgressDialogUtils.getProgressDialog(getActivity(),getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", userId);
		params.put("kjType", type);
		params.put("page",pageindex);
		// Five rows per page, the same divisor used to derive totalPages from totalRow.
		params.put("rows",5);
		params.put("token", sessionkey);
 		kjh.get("https://www.school.example/app/account/getMyLesson", params, new HttpCallBack() {
 			@Override
 			public void onSuccess(String result) {
 				super.onSuccess(result);
 		        MyLessonRetData myLessonRetData=new MyLessonRetData();
 		        Gson gson=new Gson();
 		        myLessonRetData =gson.fromJson(result, myLessonRetData.getClass());
 		        //关闭加载框
			    if(getActivity()!=null&&!getActivity().isFinishing()){
			    	 progressDialog.cancel(); 
			     }
 		       // With a signed-in key, an empty first page hides the list; an empty later page
 		       // leaves it as it was.
 		       if(!sessionkey.equals("0")){
						if(myLessonRetData.getList()!=null&&myLessonRetData.getList().size()>0){
				          // Ceiling division by the page size: 10 rows gives (10+4)/5 = 2 and 11
				          // gives 15/5 = 3. A totalRow that is not an integer makes parseInt
				          // throw, and nothing in this callback catches it.
				          totalPages=(Integer.parseInt(myLessonRetData.getTotalRow())+5-1)/5;
				          mylessonListView.setVisibility(View.VISIBLE);
				          if(isRefresh){
				        	  // A refresh swaps in a new adapter over the response list, so later
				        	  // load-more pages go to setmList on this adapter, not the one
				        	  // created in onCreateView.
				        	  myLessonListAdapter=new MyCourseListAdapter(getActivity(), myLessonRetData.getList()); 
				        	  mylessonListView.setAdapter(myLessonListAdapter); 
				        	  myLessonListAdapter.notifyDataSetChanged();
				          }else{
				        	  myLessonListAdapter.setmList(myLessonRetData.getList());
				        	  myLessonListAdapter.notifyDataSetChanged();
				          }
					    }else if(isRefresh){
					    	mylessonListView.setVisibility(View.GONE);
					    }
						}else{
							// Signed out, the list is hidden.
							mylessonListView.setVisibility(View.GONE);
						   }
 		       
 		               // Ends the pull indicator on every success path, including empty pages and
 		               // the signed-out case.
 		               ptrlMyLesson.onRefreshComplete();
 					}
					
 					@Override
 					public void onFailure(int errorNo, String strMsg) {
 						super.onFailure(errorNo, strMsg);
 						ptrlMyLesson.onRefreshComplete();
 						progressDialog.cancel(); 
 					}
 				
 	});
	}
	
	//充值中心
 	private void getCommonInfo(String sessionkey) {
 		final ProgressDialog progressDialog=ProgressDialogUtils.getProgressDialog(getActivity(),getResources().getString(R.string.loading_data));
 		progressDialog.show();
 		HttpConfig config = new HttpConfig();
 		KJHttp kjh = new KJHttp(config);
 		kjh.cleanCache();
 		HttpParams params = new HttpParams();
 		params.put("token", sessionkey);
 		kjh.get("https://www.school.example/app/index/commonality", params, new HttpCallBack() {
 			@Override
 			public void onSuccess(String result) {
 				super.onSuccess(result);
		        // The dialog is closed before parsing, so it is already gone when the response is
		        // turned into extras.
		        progressDialog.cancel(); 
		        Gson gson=new Gson();
 				CommonData commonData=new CommonData();
 				commonData=gson.fromJson(result, commonData.getClass());
 		        Intent intent=new Intent(getActivity(), RechargeActivity.class);
 		        Bundle bundle=new Bundle();
 		        bundle.putString("wxappid",commonData.getAppid());
 		        bundle.putString("wxmchid", commonData.getMerchant_number());
 		        bundle.putString("business_pid", commonData.getBusiness_pid());
 		        bundle.putString("rsa_private", commonData.getPrivate_key());
 		        bundle.putString("public_key", commonData.getPublic_key());
 		        bundle.putString("account_number", commonData.getAccount_number());
 		        bundle.putString("secret_key", commonData.getSecret_key());
 		        intent.putExtras(bundle);
 		        startActivity(intent);
 			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ptrlMyLesson.onRefreshComplete();
				progressDialog.cancel(); 
			}
 			
	});
	}

	
	   /**
	    * Static and driven only by the given Context, so any screen can show it. The message and
	    * button labels come from that Context's resources.
	    */
	   public static void showNoticeDialog(final Context context,final String url) {
		   // The confirm button starts the download of url, and cancel has no listener.
		   AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.soft_update_title)).setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					updateAppVersion(context, url);
				}
		   }).setNegativeButton(context.getResources().getString(R.string.cancle), null);
		   builder.show();
	    }
	   
	   /**
	    * Each of the three language buttons switches the locale, finishes the host activity, sends
	    * the action broadcast and then updates languageName. Any other view id is ignored.
	    */
	   private TextView.OnClickListener itemsOnClick = new TextView.OnClickListener() {
		   public void onClick(View v) {
			   Intent brocastIntent = new Intent(action);
			   switch (v.getId()) {
			   case R.id.zw_btn:
				   switchLanguage(Locale.CHINESE);
				   getActivity().finish();
				   getActivity().sendBroadcast(brocastIntent);
				   languageName.setText(getResources().getString(R.string.chinese));
				   break;
			   case R.id.yw_btn:
				   switchLanguage(Locale.ENGLISH);
				   getActivity().finish();
				   getActivity().sendBroadcast(brocastIntent);
				   languageName.setText(getResources().getString(R.string.english));
				   break;
			   case R.id.rw_btn:
				   switchLanguage(Locale.JAPANESE);
				   getActivity().finish();
				   getActivity().sendBroadcast(brocastIntent);
				   languageName.setText(getResources().getString(R.string.japanes));
				   break;
			   default:
				   break;
			   }
		   }
	   };
	 
	 /**
	  * Hands the URL to VersionUpdateService as the "url" extra. The service's own code decides
	  * what happens next.
	  */
	 public static void updateAppVersion(Context mContext,String url) {
		 mContext.startService(new Intent(mContext, VersionUpdateService.class).putExtra("url", url));
		 
		}

	 /**
	  * Changes the locale in this Resources' configuration and applies it with
	  * updateConfiguration. Views that were already inflated keep their old text until they are
	  * built again.
	  */
	 public void switchLanguage(Locale locale){  
		    Resources resources = getResources();  
		    Configuration config = resources.getConfiguration();  
		    DisplayMetrics dm = resources.getDisplayMetrics();  
		    config.locale = locale;  
		    resources.updateConfiguration(config, dm);  
		  }
	   @Override
	      public void onResume() {
		   share = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			session_key=share.getString("sessionkey", "0");
			userId=share.getString("userId", "0");
			requestMyInfo(session_key,userId);
		      super.onResume();
	      }
	 
}
