/*
 * Shows the signed-in user's courses, fetched 15 rows per page and filtered by one of five tab
 * labels, with pull-up paging and a full-screen search dialog. initWidget reads the session key
 * and user id from the "userInfo" preferences and loads page 1 with kjType 0. A tab click sets
 * flag, resets pageIndex to 1 and reloads. A pull-up asks for the next page while pages remain, or
 * else sends message 0 to the handler. requestMyBuyLessonInfo parses each response with Gson,
 * stores totalPages, and either swaps in a new adapter or hands the page to the current one,
 * depending on isRefresh.
 */
package com.ixviro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixviro.R;
import com.ixviro.adapter.MyCourseListAdapter;
import com.ixviro.adapter.SearchCourseListAdapter;
import com.ixviro.bean.MyLessonData;
import com.ixviro.bean.MyLessonRetData;
import com.ixviro.bean.SearchCourseData;
import com.ixviro.bean.SearchCourseRetData;
import com.ixviro.util.ProgressDialogUtils;
import com.ixviro.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class MyCourseActivity extends BaseActivity{

	@BindView(id = R.id.mylessonListView, click = false)
	PullToRefreshListView mylessonListView;
	ListView myCourseListView;
	MyCourseListAdapter myLessonListAdapter;
	/**
	 * Empty placeholder for the first adapter; each refresh response builds a new adapter around
	 * the response list, so this list is not updated afterwards.
	 */
	List<MyLessonData> list;
	@BindView(id = R.id.fanhui, click = true)
	ImageView fanhui;
	@BindView(id = R.id.searchmycourse, click = true)
	ImageView searchmycourse;
	ListView search_list;
	TextView searchTextView;

	private List<SearchCourseData> searchlist;

	private SharedPreferences share;
	/**
	 * Read once in initWidget and defaults to "0" when absent; a "0" key makes every list response
	 * hide the list.
	 */
	private String session_key;
	private String userId;

	@BindView(id = R.id.all_my, click = true)
	TextView all_my;
	@BindView(id = R.id.all_live, click = true)
	TextView all_live;
	@BindView(id = R.id.all_video, click = true)
	TextView all_video;
	@BindView(id = R.id.all_facetoface, click = true)
	TextView all_facetoface;
	@BindView(id = R.id.all_doc, click = true)
	TextView all_doc;

	/**
	 * True makes the next list response replace the adapter; false passes the page to the existing
	 * adapter through setmList.
	 */
	boolean isRefresh = true;
	boolean isScrolling = false;
	/**
	 * Index of the selected tab, 0 to 4, which the request calls turn into kjType 0, 2, 6, 3 and 7
	 * in that order.
	 */
	int flag = 0;
	/**
	 * Stays 0 until a non-empty response arrives, so a pull-up before then falls into the
	 * no-more-data branch because pageIndex 1 is not below 0.
	 */
	int totalPages;
	/**
	 * Last page requested; each tab click resets it to 1 and each pull-up that passes the page
	 * check raises it by one.
	 */
	int pageIndex = 1;
	@Override
	public void setRootView() {
		super.setRootView();
		// Window features have to be requested before content is set, which is why these calls
		// precede setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//强制成为竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.mycourse_info);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		fanhui.setOnClickListener(this);
		searchlist = new ArrayList<SearchCourseData>();
		searchmycourse.setOnClickListener(this);
		all_my.setOnClickListener(this);
		all_live.setOnClickListener(this);
		all_video.setOnClickListener(this);
		all_facetoface.setOnClickListener(this);
		all_doc.setOnClickListener(this);

		list = new ArrayList<MyLessonData>();
		myLessonListAdapter = new MyCourseListAdapter(this,list);
		// Only the pull-up gesture at the end of the list is enabled, and it drives the paging
		// below.
		mylessonListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper holds, not on
		// the wrapper itself.
		myCourseListView = mylessonListView.getRefreshableView();
		myCourseListView.setAdapter(myLessonListAdapter);

		share = getSharedPreferences("userInfo", MODE_PRIVATE);
		session_key = share.getString("sessionkey", "0");
		userId = share.getString("userId", "0");

		// Initial load: all types (kjType 0), page 1, replacing whatever the adapter holds.
		requestMyBuyLessonInfo(session_key,userId,0,pageIndex,isRefresh);
		initPullToRefreshData();
		mylessonListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Tells the adapter whether the list is moving and rebinds the visible rows on
				// every scroll-state change.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isScrolling = false;
					myLessonListAdapter.setScroll(isScrolling);
					myLessonListAdapter.notifyDataSetChanged();
				}else{
					isScrolling = true;
					myLessonListAdapter.setScroll(isScrolling);
					myLessonListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		//设置刷新
		mylessonListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Same flag-to-kjType mapping as the tab clicks, but this reuses the current
				// pageIndex rather than resetting it.
				if(flag==0){
					requestMyBuyLessonInfo(session_key,userId,0,pageIndex,isRefresh);
				}else if(flag==1){
					requestMyBuyLessonInfo(session_key,userId,2,pageIndex,isRefresh);
				}else if(flag==2){
					requestMyBuyLessonInfo(session_key,userId,6,pageIndex,isRefresh);
				}else if(flag==3){
					requestMyBuyLessonInfo(session_key,userId,3,pageIndex,isRefresh);
				}else if(flag==4){
					requestMyBuyLessonInfo(session_key,userId,7,pageIndex,isRefresh);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;

				// Holds only when pageIndex is below totalPages; with totalRow 31 there are 3
				// pages, so two pull-ups fetch pages 2 and 3 and the third goes to the else
				// branch.
				if(pageIndex <= totalPages &&pageIndex !=totalPages){
					pageIndex++;
					int pages = pageIndex;

					if(flag==0){
						requestMyBuyLessonInfo(session_key,userId,0,pages,isRefresh);
					}else if(flag==1){
						requestMyBuyLessonInfo(session_key,userId,2,pages,isRefresh);
					}else if(flag==2){
						requestMyBuyLessonInfo(session_key,userId,6,pages,isRefresh);
					}else if(flag==3){
						requestMyBuyLessonInfo(session_key,userId,3,pages,isRefresh);
					}else if(flag==4){
						requestMyBuyLessonInfo(session_key,userId,7,pages,isRefresh);
					}

				}else{
					// Routing through the handler both shows the no-more-data toast and ends the
					// footer animation, which would otherwise keep spinning.
					Message msg = new Message();     
					msg.what = 0;  
					handler.sendMessage(msg); 
				}

			}
			
		});

	}
	private void initPullToRefreshData() {
		// The last-updated text is stamped once here and is not refreshed after later loads.
		String label = TimeUtil.formatDateTime(System.currentTimeMillis());
		//设置下拉刷新文本
		ILoadingLayout startLabels = mylessonListView.getLoadingLayoutProxy(true, false);
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setPullLabel("下拉刷新");// 刚下拉时
		startLabels.setReleaseLabel("释放开始刷新");// 下来达到一定距离时
		startLabels.setLastUpdatedLabel("最后更新时间:" + label);
		//设置上拉加载文本
		ILoadingLayout endLabels = mylessonListView.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel("正在加载");// 加载时
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时
		endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Every tab case sets flag, marks the request as a refresh, resets to page 1, colors its
		// own label as selected, turns the other four black and requests page 1 of its kjType.
		switch(v.getId()){
		case R.id.fanhui:
			finish();
			break; 
		case R.id.searchmycourse:
			openSearch();
			break;
		case R.id.all_live:
			flag = 1;
			isRefresh = true;
			pageIndex = 1;
			all_live.setTextColor(getResources().getColor(R.color.selected));
			all_my.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_video.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_facetoface.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_doc.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			requestMyBuyLessonInfo(session_key,userId,2,pageIndex,isRefresh);
			break;
		case R.id.all_facetoface:
			flag = 3;
			isRefresh = true;
			pageIndex = 1;
			all_facetoface.setTextColor(getResources().getColor(R.color.selected));
			all_live.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_my.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_video.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_doc.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			requestMyBuyLessonInfo(session_key,userId,3,pageIndex,isRefresh);
			break;
		case R.id.all_doc:
			flag = 4;
			isRefresh = true;
			pageIndex = 1;
			all_facetoface.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_live.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_my.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_video.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_doc.setTextColor(getResources().getColor(R.color.selected));
			requestMyBuyLessonInfo(session_key,userId,7,pageIndex,isRefresh);
			break;
		case R.id.all_my:
			flag = 0;
			isRefresh = true;
			pageIndex = 1;
			all_live.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_my.setTextColor(getResources().getColor(R.color.selected));
			all_video.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_facetoface.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_doc.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			requestMyBuyLessonInfo(session_key,userId,0,pageIndex,isRefresh);
			break;
		case R.id.all_video:
			flag = 2;
			isRefresh = true;
			pageIndex = 1;
			all_video.setTextColor(getResources().getColor(R.color.selected));
			all_live.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_my.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_facetoface.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			all_doc.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			requestMyBuyLessonInfo(session_key,userId,6,pageIndex,isRefresh);
			break;
		}
	}

	/**
	 * Builds a new dialog on each call and points the search_list and searchTextView fields at its
	 * views, so searchCourse callbacks always fill the dialog opened most recently.
	 */
	private void openSearch() {
		final Dialog dialog = new Dialog(this,
				R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.friend_search_dialog);
		TextView cancel = (TextView) dialog.findViewById(R.id.search_cancel);
		search_list = (ListView) dialog.findViewById(R.id.search_list);
		RelativeLayout search_layout = (RelativeLayout) dialog
				.findViewById(R.id.search_layout);
		searchTextView = (TextView) dialog.findViewById(R.id.search_ret_text);
		search_layout.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchlist.clear();
				dialog.dismiss();
			}
		});
		EditText search_edit = (EditText) dialog.findViewById(R.id.search_edit);

		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke that leaves non-empty text sends a new search; clearing the box
				// only hides the results.
				if (!StringUtils.isEmpty(s.toString())) {
					searchCourse(s.toString());
				} else {
					search_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		dialog.show();
	}

	/**
	 * Posts the text with page 1 and 15 rows, rereading the session key from preferences, so at
	 * most 15 matches are shown; a non-empty result replaces the dialog list's adapter, an empty
	 * one hides the list.
	 */
	public void searchCourse(String coursenmae) {
		HttpConfig config = new HttpConfig();

		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		String session_key = this.getSharedPreferences("userInfo", MODE_PRIVATE).getString("sessionkey", "0");
		params.put("searchValue", coursenmae);
		params.put("knowledgeId", "");
		params.put("page", 1);
		params.put("rows", 15);
		params.put("token", session_key);

		kjh.post("https://www.school.example/app/lesson/searchCoursePage", params, new HttpCallBack() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				SearchCourseRetData searchCourseRetData = new SearchCourseRetData();

				searchCourseRetData = gson.fromJson(t, SearchCourseRetData.class);
				if (searchCourseRetData.getList() != null
						&& searchCourseRetData.getList().size() > 0) {
					SearchCourseListAdapter searchadapter = new SearchCourseListAdapter(
							MyCourseActivity.this, searchCourseRetData.getList());
					search_list.setVisibility(View.VISIBLE);
					search_list.setAdapter(searchadapter);

				} else {
					// A failed request leaves the previous results on screen, while a successful
					// empty one hides them.
					search_list.setVisibility(View.GONE);
				}
			}

			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});

	}
	/**
	 * Shows a progress dialog, then sends a GET with user id, kjType, page, 15 rows and token;
	 * both callbacks cancel the dialog and end the pull-to-refresh state.
	 */
	private void requestMyBuyLessonInfo(final String sessionkey, String userid,int type,int pageindex, final boolean isRefresh) {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(MyCourseActivity.this,getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();

		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		
		params.put("userid", userid);
		params.put("kjType", type);
		params.put("page",pageindex);
		params.put("rows", 15);
		params.put("token", sessionkey);
		kjh.get("https://www.school.example/app/account/getMyLesson", params, new HttpCallBack() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				MyLessonRetData ret_data = new MyLessonRetData();
				Gson gson = new Gson();
				ret_data = gson.fromJson(t, MyLessonRetData.class);

				// The dialog is only cancelled while the activity is still active, since the
				// response can arrive after it begins finishing.
				if (MyCourseActivity.this != null && !MyCourseActivity.this.isFinishing()) {
					progressDialog.cancel();
				}
				// With the default "0" session key the list is hidden whatever the server
				// returned.
				if (!sessionkey.equals("0")) {
					if (ret_data.getList() != null && ret_data.getList().size() > 0) {
						// Ceiling division by the page size: totalRow 30 gives 2 pages, 31 gives
						// 3.
						totalPages = (Integer.parseInt(ret_data.getTotalRow()) + 15 - 1) / 15;
						myCourseListView.setVisibility(View.VISIBLE);
						if (isRefresh) {
							// Replacing the field means later pull-up pages go to this new
							// adapter, not the placeholder created in initWidget.
							myLessonListAdapter = new MyCourseListAdapter(
									MyCourseActivity.this, ret_data.getList());
							myCourseListView.setAdapter(myLessonListAdapter);
							myLessonListAdapter.notifyDataSetChanged();
						} else {
							myLessonListAdapter.setmList(ret_data.getList());
							myLessonListAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty page hides the whole list, including when it is a later page.
						myCourseListView.setVisibility(View.GONE);
					}
				} else {
					myCourseListView.setVisibility(View.GONE);
				}
				// Reached on every success path, so the refresh header or footer always stops.
				mylessonListView.onRefreshComplete();
			}

			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				mylessonListView.onRefreshComplete();
				progressDialog.cancel();
			}
		});

	}
	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs there and can
	 * touch views and show the toast.
	 */
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case 0 :  
				ViewInject.toast("已无更新的数据");    
				mylessonListView.onRefreshComplete();  
				break;  

			default:  
				break;  
			}  
		}  
	};  

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
