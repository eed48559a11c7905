/*
 * Shows the lessons of one course category, whose id and title arrive as the intent extras "kId"
 * and "kName". On start it fetches the subcategory grid and page 1 of the lesson list from the
 * server at the same time. Three filter fields (flag for price, group1 for lesson kind, group2 for
 * sort order) plus pageIndex and isRefresh form the shared query state: tapping a filter updates
 * one field, resets paging and fetches again, and pulling up loads the next page until totalPages
 * is reached. A broadcast can switch the category by rewriting the "kId" extra, which later list
 * requests read. A full-screen search dialog queries the server on each text change.
 */
package com.ixviro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixviro.R;
import com.ixviro.adapter.LessonSecondCategoryGridAdapter;
import com.ixviro.adapter.LessonSecondCategoryGridAdapter1;
import com.ixviro.adapter.SearchCourseListAdapter;
import com.ixviro.adapter.SecondCourseListAdapter;
import com.ixviro.bean.AllCourseCategoryData;
import com.ixviro.bean.FindAllOpenLessonsData;
import com.ixviro.bean.OpenLessonsData;
import com.ixviro.bean.SearchCourseData;
import com.ixviro.bean.SearchCourseRetData;
import com.ixviro.bean.ThreeLevelClassificationData;
import com.ixviro.fragment.CourseCategoryPopWindow;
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

/**
 * Views tagged with BindView are bound by id before initWidget runs, which is why initWidget can
 * use them without calling findViewById.
 */
public class SecondLessonCategoryActivity extends BaseActivity {
	/**
	 * Subcategory grid; requestSecondCategoryCourse hides it when the "flag" extra is 1 and
	 * otherwise fills it from msgData.
	 */
	GridView moreSub_sub_gv;
	LessonSecondCategoryGridAdapter mGridAdapter;
	LessonSecondCategoryGridAdapter1 mGridAdapter1;
	@BindView(click = true, id = R.id.all_mycourse)
	TextView all_mycourse; // 首页 全部
	@BindView(click = true, id = R.id.all_free)
	TextView all_free; // 首页 免费
	@BindView(click = true, id = R.id.all_cost)
	TextView all_cost; // 首页 收费
	@BindView(click = true, id = R.id.all_live)
	TextView all_live; // 首页 直播
	@BindView(click = true, id = R.id.all_bunch)
	TextView all_bunch; // 首页 成团
	@BindView(click = true, id = R.id.all_hot)
	TextView all_hot; // 首页 热门
	@BindView(click = true, id = R.id.all_latest)
	TextView all_latest; // 首页 最新
	@BindView(click = true, id = R.id.all_doc)
	TextView all_doc; // 首页 录播
	@BindView(click = true, id = R.id.all_facetoface)
	TextView all_facetoface; // 首页 面授
	@BindView(click = true, id = R.id.fanhui)
	ImageView fanhui; // 首页 返回
	@BindView(click = true, id = R.id.searchmycourse)
	ImageView searchmycourse; // 首页 搜索

	@BindView(click = true, id = R.id.flt)
	ImageView flt; // 首页 下拉

	@BindView(id = R.id.secondcategory_name)
	TextView secondcategory_name; // 首页 课程中间的课程名称

	ListView indexlessonListView;
	PullToRefreshListView ptrlSpecialTrain;
	ThreeLevelClassificationData categoryData;
	/**
	 * Price filter, passed as the "group" argument of the list requests: 1 sends lessonCost 0, 2
	 * sends lessonCost 1, and 0 sends no lessonCost key.
	 */
	int flag = 0; // 0,全部，1，免费，2，收费
	/**
	 * Lesson-kind filter mapped to the kjType parameter: 3 to 2, 4 to 6, 7 to 3, 8 to 7; 0 sends
	 * no kjType key.
	 */
	int group1 = 0; // 3,直播，4，成团，7，面授。8，录播。0，全部
	/**
	 * Sort filter mapped to the type parameter: 5 to 1 and 6 to 0; 0 sends no type key.
	 */
	int group2 = 0; // 5 最热 6 最新
	/**
	 * One-based page number; every filter tap, pull-down and broadcast sets it back to 1 before
	 * requesting.
	 */
	int pageIndex = 1;
	/**
	 * Page count from the last successful list response, rounded up from totalRow at 15 rows per
	 * page. It stays 0 until the first response arrives, so an early pull-up is treated as already
	 * being on the last page.
	 */
	int totalPages;
	/**
	 * True when the next response should replace the list with a new adapter, false when it goes
	 * to the existing adapter through setmList.
	 */
	boolean isRefresh = true;
	/**
	 * Copied into the adapter by setScroll on every scroll-state change.
	 */
	boolean isScrolling = false; // 列表是否处于滑动状态
	int freshFlag = 0;
	/**
	 * Backing list of the first adapter only; the first refresh response swaps in an adapter built
	 * on the server's list.
	 */
	ArrayList<OpenLessonsData> list;
	SecondCourseListAdapter courseAdapter;
	/**
	 * Grid data: categoryData always sits at index 0, followed by the subcategories the server
	 * returned.
	 */
	List<ThreeLevelClassificationData> msgData;
	ListView search_list;
	private List<SearchCourseData> searchlist;
	TextView searchTextView;// 显示搜索记录条数的那个lable

	/**
	 * requestWindowFeature must be called before setContentView, so the window flags are set first
	 * and the layout last.
	 */
	@Override
	public void setRootView() {
		super.setRootView();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_TRANSLUCENT_STATUS is part of the API from KITKAT onward, which is why this branch
		// checks the version.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Later findViewById and view-binding calls depend on this layout being set here.
		setContentView(R.layout.aty_secondcategory_list);
	}

	/**
	 * Order matters: the adapter and the list view must exist before either request is sent,
	 * because their callbacks write to them. The receiver is registered last, and onDestroy
	 * unregisters it.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		// Needs the intent to carry extras; getExtras returns null otherwise and this line throws.
		secondcategory_name.setText(getIntent().getExtras().getString("kName"));
		moreSub_sub_gv = (GridView) this.findViewById(R.id.moresub_sub_gv);
		ptrlSpecialTrain = (PullToRefreshListView) this
				.findViewById(R.id.courselistView);

		list = new ArrayList<OpenLessonsData>();
		searchlist = new ArrayList<SearchCourseData>();
		courseAdapter = new SecondCourseListAdapter(SecondLessonCategoryActivity.this, list);
		// PULL_FROM_END lets only a pull at the bottom of the list start a load, so the pull-down
		// handler below fires only if the mode is changed.
		ptrlSpecialTrain.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Synthetic "全部" entry that keeps the starting kId. It heads every grid list, and
		// broadcast case 2 restores its id.
		categoryData = new ThreeLevelClassificationData();
		categoryData.setKnowledgeName("全部");
		categoryData.setId(getIntent().getExtras().getString("kId"));

		// 获取可刷新的ListView
		indexlessonListView = ptrlSpecialTrain.getRefreshableView();
		indexlessonListView.setAdapter(courseAdapter);
		fanhui.setImageResource(R.drawable.back_selector);

		fanhui.setOnClickListener(this);
		all_mycourse.setOnClickListener(this); // 首页 全部
		all_free.setOnClickListener(this); // 首页 免费
		all_cost.setOnClickListener(this); // 首页 收费
		all_live.setOnClickListener(this); // 首页 直播
		all_bunch.setOnClickListener(this); // 首页 成团
		all_hot.setOnClickListener(this); // 首页 热门
		all_latest.setOnClickListener(this); // 首页 最新
		all_doc.setOnClickListener(this); // 首页 录播
		all_facetoface.setOnClickListener(this); // 首页 面授
		searchmycourse.setOnClickListener(this); // 搜索
		flt.setOnClickListener(this); // 首页 下拉
		// The grid request and the first list request run at the same time; neither callback
		// depends on the other.
		requestSecondCategoryCourse(); // 请求二级目录

		initPullToRefreshData();
		// Every filter is still 0 here, so the first page is sent with no lessonCost, kjType or
		// type key.
		requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);

		// 监听课程分类变更的广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.electric.categorylist.change");
		// Registering with RECEIVER_NOT_EXPORTED on TIRAMISU and later keeps the broadcast action
		// private, and onDestroy must unregister this same receiver object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//只收本应用发出的广播
			registerReceiver(categorylistReceiver, mFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(categorylistReceiver, mFilter);
		}
		moreSub_sub_gv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
			}
		});
		// courseAdapter is read when each event fires, so adapters swapped in by later refreshes
		// also get the scroll state.
		ptrlSpecialTrain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// On both branches the adapter gets the new state and redraws its visible rows.
				if (SCROLL_STATE_IDLE == scrollState) { // 停止
					isScrolling = false;
					courseAdapter.setScroll(isScrolling);
					courseAdapter.notifyDataSetChanged();
				} else {
					isScrolling = true;
					courseAdapter.setScroll(isScrolling);
					courseAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		// 下拉刷新 / 上拉加载更多
		ptrlSpecialTrain
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1 with the current filters and
						// replaces the list.
						isRefresh = true;
						pageIndex = 1;
						requestSecondCategoryAllCourse(pageIndex, isRefresh,
								flag, group1, group2);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						// The two tests together mean pageIndex < totalPages. Example: totalRow 31
						// gives totalPages 3, so pulls from page 1 load pages 2 and 3, and the
						// pull at page 3 takes the else branch.
						if (pageIndex <= totalPages && pageIndex != totalPages) {
							pageIndex++;
							requestSecondCategoryAllCourse(pageIndex,
									isRefresh, flag, group1, group2);
						} else {
							// Sending message 0 runs onRefreshComplete from the handler after this
							// callback returns, rather than inside it.
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				});

	}

	/**
	 * 下拉加载
	 */
	private void initPullToRefreshData() {
		String label = TimeUtil.formatDateTime(System.currentTimeMillis());

		// 修改下拉刷新文字描述
		ILoadingLayout startLabels = ptrlSpecialTrain.getLoadingLayoutProxy(
				true, false);
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("释放开始刷新");
		startLabels.setLastUpdatedLabel("最后更新时间:" + label);
		// 修改上拉刷新文字描述
		ILoadingLayout endLabels = ptrlSpecialTrain.getLoadingLayoutProxy(
				false, true);
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("释放开始加载");

	}

	/**
	 * Each filter tap changes only its own field, so filters combine. Only "全部" clears all three.
	 * Example: tapping 免费 and then 直播 leaves flag 1 and group1 3, which sends lessonCost 0 and
	 * kjType 2. The text colours are reset only for the tapped row and for "全部".
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.fanhui:
				finish();
				break;
			case R.id.searchmycourse: // 首页 搜索
				openSearch();
				break;
			case R.id.flt: // 首页 下拉
				// 一级课程分类获取
				requestAllCategoryCourse();
				break;
			case R.id.all_mycourse: // 全部
				// The only tap that clears all three filters, so page 1 is sent with no filter
				// keys.
				flag = 0;
				group1 = 0;
				group2 = 0;
				isRefresh = true;
				pageIndex = 1;
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_free.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_cost.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_live.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_bunch.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_facetoface.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_doc.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_hot.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_latest.setTextColor(getResources().getColor(
						R.color.course_normal));
				break;
			case R.id.all_free: // 免费
				// group1 and group2 keep their values, so the price filter is added to any kind or
				// sort already chosen.
				flag = 1;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_free.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_cost.setTextColor(getResources()
						.getColor(R.color.course_normal));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_cost: // 收费
				flag = 2;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_free.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_cost.setTextColor(getResources().getColor(
						R.color.course_selected));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_live: // 直播
				// Replaces any earlier kind, since group1 holds one value; the price and sort
				// choices stay.
				group1 = 3;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_live.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_bunch.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_facetoface.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_doc.setTextColor(getResources()
						.getColor(R.color.course_normal));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_bunch: // 成团
				group1 = 4;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_live.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_bunch.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_facetoface.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_doc.setTextColor(getResources()
						.getColor(R.color.course_normal));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_facetoface:// 面授
				group1 = 7;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_live.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_bunch.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_facetoface.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_doc.setTextColor(getResources()
						.getColor(R.color.course_normal));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_doc:// 录播
				group1 = 8;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_live.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_bunch.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_doc.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_facetoface.setTextColor(getResources().getColor(
						R.color.course_normal));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_hot:// 排序 最热
				// Sorting keeps the price and kind filters; 5 and 6 replace each other in group2.
				group2 = 5;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_hot.setTextColor(getResources().getColor(
						R.color.course_selected));
				all_latest.setTextColor(getResources().getColor(
						R.color.course_normal));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
			case R.id.all_latest:// 排序 最新
				group2 = 6;
				isRefresh = true;
				pageIndex = 1;
				all_mycourse.setTextColor(getResources().getColor(
						R.color.course_normal));
				all_hot.setTextColor(getResources()
						.getColor(R.color.course_normal));
				all_latest.setTextColor(getResources().getColor(
						R.color.course_selected));
				requestSecondCategoryAllCourse(pageIndex, isRefresh, flag, group1, group2);
				break;
		}
	}

	/**
	 * Posts only the token, with no knowledgeId, to the category endpoint and hands the parsed
	 * list to a CourseCategoryPopWindow. The response must be a JSON array; getAsJsonArray throws
	 * IllegalStateException on any other JSON type.
	 */
	public void requestAllCategoryCourse() {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences userPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// The token falls back to "0" when no session key has been saved.
		String session_key = userPreferences.getString("sessionkey", "0");
		params.put("token", session_key);
		kjh.post("https://www.lessons.example/app/lesson/doFindLessonCategory", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(t).getAsJsonArray();
						ArrayList<AllCourseCategoryData> msgData = new ArrayList<AllCourseCategoryData>();
						// An empty array still opens the popup, with an empty list.
						if (Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								AllCourseCategoryData data = gson.fromJson(obj,
										AllCourseCategoryData.class);
								msgData.add(data);
							}
						}
						CourseCategoryPopWindow catePopupWindow = new CourseCategoryPopWindow(
								SecondLessonCategoryActivity.this, msgData);
						if (catePopupWindow != null) {
							// The popup is anchored under the view with id tttp, with no offset.
							catePopupWindow.showAsDropDown(findViewById(R.id.tttp), 0, 0);
							catePopupWindow.setHandler(handlerx);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	/**
	 * Returns on every message, so any message the popup sends here has no effect in this
	 * activity.
	 */
	Handler handlerx = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					return;
			}
		}
	};

	/**
	 * Builds a new dialog on each call and points the search_list and searchTextView fields at its
	 * views, so search responses always update the most recently opened dialog.
	 */
	private void openSearch() {
		final Dialog dialog = new Dialog(SecondLessonCategoryActivity.this,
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
				// Clears the result field and closes the dialog; nothing is kept between searches.
				searchlist.clear();
				dialog.dismiss();
			}
		});

		EditText search_edit = (EditText) dialog.findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each non-empty change sends its own request, and whichever response arrives last
				// sets the list's adapter; clearing the text only hides the list.
				if (!StringUtils.isEmpty(s.toString())) {
					searchCourse(s.toString());
				} else {
					search_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		dialog.show();
	}

	/**
	 * 搜索课程
	 *
	 * @param coursenmae 课程名称
	 */
	public void searchCourse(String coursenmae) {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences userPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String session_key = userPreferences.getString("sessionkey", "0");
		params.put("searchValue", coursenmae);
		params.put("knowledgeId", "");
		params.put("page", 1);
		params.put("rows", 15);
		params.put("token", session_key);

		kjh.post("https://www.lessons.example/app/lesson/searchCoursePage", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();

				SearchCourseRetData searchCourseRetData = new SearchCourseRetData();
				searchCourseRetData = gson.fromJson(t, SearchCourseRetData.class);
				// Checking for null first avoids calling size on a missing list when the JSON has
				// no list field.
				if (searchCourseRetData.getList() != null && searchCourseRetData.getList().size() > 0) {
					SearchCourseListAdapter searchadapter = new SearchCourseListAdapter(
							SecondLessonCategoryActivity.this,
							searchCourseRetData.getList());
					search_list.setVisibility(View.VISIBLE);
					search_list.setAdapter(searchadapter);
				} else {
					search_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * 请求二级课程分类(传值的时候，从外面传过来)
	 *
	 * @param gridFlag
	 */
	public void requestSecondCategoryCourse2(final int gridFlag) {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences userPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String session_key = userPreferences.getString("sessionkey", "0");
		params.put("token", session_key);
		params.put("knowledgeId", categoryData.getId());
		kjh.post("https://www.lessons.example/app/lesson/doFindLessonCategory", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(t).getAsJsonArray();
						// Replaces the shared msgData list, with categoryData always put first.
						msgData = new ArrayList<ThreeLevelClassificationData>();
						msgData.add(categoryData);
						if (Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								ThreeLevelClassificationData data = gson
										.fromJson(
												obj,
												ThreeLevelClassificationData.class);
								msgData.add(data);
							}

							moreSub_sub_gv.setVisibility(View.VISIBLE);
							mGridAdapter = new LessonSecondCategoryGridAdapter(
									msgData,
									SecondLessonCategoryActivity.this,
									getIntent().getExtras().getString("kName"),
									gridFlag);
							moreSub_sub_gv.setAdapter(mGridAdapter);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	/**
	 * 请求二级课程分类
	 */
	public void requestSecondCategoryCourse() {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences userPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String session_key = userPreferences.getString("sessionkey", "0");
		params.put("token", session_key);
		params.put("knowledgeId", getIntent().getExtras().getString("kId"));
		kjh.post("https://www.lessons.example/app/lesson/doFindLessonCategory", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(t).getAsJsonArray();
						msgData = new ArrayList<ThreeLevelClassificationData>();
						msgData.add(categoryData);
						if (Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								ThreeLevelClassificationData data = gson
										.fromJson(
												obj,
												ThreeLevelClassificationData.class);
								msgData.add(data);
							}
							// getInt returns 0 when "flag" is absent, so the grid is hidden only
							// when the caller passed 1.
							if (getIntent().getExtras().getInt("flag") == 1) {
								moreSub_sub_gv.setVisibility(View.GONE);
							} else {
								moreSub_sub_gv.setVisibility(View.VISIBLE);
								mGridAdapter = new LessonSecondCategoryGridAdapter(
										msgData,
										SecondLessonCategoryActivity.this,
										getIntent().getExtras().getString(
												"kName"), getIntent()
										.getExtras().getInt("flag"));
								moreSub_sub_gv.setAdapter(mGridAdapter);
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
	 * 调用服务器接口，获取二级分类的列表数据
	 *
	 * @param pageindex
	 * @param isRefresh
	 * @param group
	 * @param group1
	 * @param group2
	 */
	public void requestSecondCategoryAllCourse(int pageindex,
											   final boolean isRefresh, int group, int group1, int group2) {
		// A new progress dialog is shown for each call and cancelled in both callbacks.
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(SecondLessonCategoryActivity.this,
						getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences userPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String session_key = userPreferences.getString("sessionkey", "0");
		// Example: flag 2, group1 8, group2 6 falls through to the branch that sends lessonCost 1,
		// kjType 7, type 0.
		if (group == 0 && group1 == 3 && group2 == 0) { // 直播
			params.put("kjType", 2);
		} else if (group == 0 && group1 == 4 && group2 == 0) { // 成团
			params.put("kjType", 6);
		} else if (group == 0 && group1 == 7 && group2 == 0) { // 面授
			params.put("kjType", 3);
		} else if (group == 0 && group1 == 8 && group2 == 0) { // 录播
			params.put("kjType", 7);
		} else if (group == 0 && group1 == 0 && group2 == 5) { // 排序
			params.put("type", 1);
		} else if (group == 0 && group1 == 0 && group2 == 6) {
			params.put("type", 0);
		} else if (group == 1 && group1 == 3 && group2 == 0) { // 只是显示免费
			params.put("lessonCost", 0);
			params.put("kjType", 2);
		} else if (group == 1 && group1 == 4 && group2 == 0) {
			params.put("lessonCost", 0);
			params.put("kjType", 6);
		} else if (group == 1 && group1 == 7 && group2 == 0) {
			params.put("lessonCost", 0);
			params.put("kjType", 3);
		} else if (group == 1 && group1 == 8 && group2 == 0) {
			params.put("lessonCost", 0);
			params.put("kjType", 7);
		} else if (group == 1 && group1 == 0 && group2 == 5) {
			params.put("lessonCost", 0);
			params.put("type", 1);
		} else if (group == 1 && group1 == 0 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("type", 0);
		} else if (group == 2 && group1 == 3 && group2 == 0) { // 只是显示收费
			params.put("lessonCost", 1);
			params.put("kjType", 2);
		} else if (group == 2 && group1 == 4 && group2 == 0) {
			params.put("lessonCost", 1);
			params.put("kjType", 6);
		} else if (group == 2 && group1 == 7 && group2 == 0) {
			params.put("lessonCost", 1);
			params.put("kjType", 3);
		} else if (group == 2 && group1 == 8 && group2 == 0) {
			params.put("lessonCost", 1);
			params.put("kjType", 7);
		} else if (group == 2 && group1 == 0 && group2 == 5) {// 只是显示收费的最热的课程
			params.put("lessonCost", 1);
			params.put("type", 1);
		} else if (group == 2 && group1 == 0 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("type", 0);

		} else if (group == 0 && group1 == 3 && group2 == 5) { // 课程类型和排序
			params.put("kjType", 2);
			params.put("type", 1);
		} else if (group == 0 && group1 == 3 && group2 == 6) {
			params.put("kjType", 2);
			params.put("type", 0);
		} else if (group == 0 && group1 == 4 && group2 == 5) {
			params.put("kjType", 6);
			params.put("type", 1);
		} else if (group == 0 && group1 == 4 && group2 == 6) {
			params.put("kjType", 6);
			params.put("type", 0);
		} else if (group == 0 && group1 == 7 && group2 == 5) {
			params.put("kjType", 3);
			params.put("type", 1);
		} else if (group == 0 && group1 == 8 && group2 == 5) {
			params.put("kjType", 7);
			params.put("type", 1);
		} else if (group == 0 && group1 == 7 && group2 == 6) {
			params.put("kjType", 3);
			params.put("type", 0);
		} else if (group == 0 && group1 == 8 && group2 == 6) {
			params.put("kjType", 7);
			params.put("type", 0);

		} else if (group == 1 && group1 == 3 && group2 == 5) { // 只是显示免费的课程
			params.put("lessonCost", 0);
			params.put("kjType", 2);
			params.put("type", 1);
		} else if (group == 1 && group1 == 3 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 2);
			params.put("type", 0);
		} else if (group == 1 && group1 == 4 && group2 == 5) {
			params.put("lessonCost", 0);
			params.put("kjType", 6);
			params.put("type", 1);
		} else if (group == 1 && group1 == 4 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 6);
			params.put("type", 0);
		} else if (group == 1 && group1 == 7 && group2 == 5) {// 只是显示免费的最热的课程
			params.put("lessonCost", 0);
			params.put("kjType", 3);
			params.put("type", 1);
		} else if (group == 1 && group1 == 8 && group2 == 5) {
			params.put("lessonCost", 0);
			params.put("kjType", 7);
			params.put("type", 1);
		} else if (group == 1 && group1 == 7 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 3);
			params.put("type", 0);
		} else if (group == 1 && group1 == 8 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 7);
			params.put("type", 0);

		} else if (group == 2 && group1 == 3 && group2 == 5) {// 只是显示收费的课程
			params.put("lessonCost", 1);
			params.put("kjType", 2);
			params.put("type", 1);
		} else if (group == 2 && group1 == 3 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 2);
			params.put("type", 0);
		} else if (group == 2 && group1 == 4 && group2 == 5) {
			params.put("lessonCost", 1);
			params.put("kjType", 6);
			params.put("type", 1);
		} else if (group == 2 && group1 == 4 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 6);
			params.put("type", 0);
		} else if (group == 2 && group1 == 7 && group2 == 5) {
			params.put("lessonCost", 1);
			params.put("kjType", 3);
			params.put("type", 1);
		} else if (group == 2 && group1 == 8 && group2 == 5) {
			params.put("lessonCost", 1);
			params.put("kjType", 7);
			params.put("type", 1);
		} else if (group == 2 && group1 == 7 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 3);
			params.put("type", 0);
		} else if (group == 2 && group1 == 8 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 7);
			params.put("type", 0);

		}
		else if (group == 2 && group1 == 0 && group2 == 0) {
			params.put("lessonCost", 1);
		}
		else if (group == 1 && group1 == 0 && group2 == 0) {
			params.put("lessonCost", 0);
		}
		// Read from the intent on every call, so the receiver's putExtra redirects later filter
		// taps and pull-ups to the new category.
		params.put("knowledgeId", getIntent().getExtras().getString("kId"));
		params.put("page", pageindex);
		// Must match the 15 used to compute totalPages below, or paging stops too early or too
		// late.
		params.put("rows", 15);
		params.put("token", session_key);
		kjh.get("https://www.lessons.example/app/lesson/FindAllOpenLessons", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				FindAllOpenLessonsData openLessonsData = new FindAllOpenLessonsData();
				openLessonsData = gson.fromJson(t, FindAllOpenLessonsData.class);
				progressDialog.cancel();
				if (openLessonsData.getList() != null) {
					// Ceiling division: totalRow "31" gives (31 + 14) / 15 = 3, "30" gives 2, and
					// "0" gives 0. totalRow must be numeric text, since parseInt throws
					// NumberFormatException otherwise.
					totalPages = (Integer.parseInt(openLessonsData
							.getTotalRow()) + 15 - 1) / 15;
					// A refresh installs a new adapter built on this page; a load-more hands the
					// page to the existing adapter through setmList.
					if (isRefresh) {
						courseAdapter = new SecondCourseListAdapter(
								SecondLessonCategoryActivity.this, openLessonsData
								.getList());
						indexlessonListView.setAdapter(courseAdapter);
						courseAdapter.notifyDataSetChanged();
					} else {
						courseAdapter.setmList(openLessonsData.getList());
						courseAdapter.notifyDataSetChanged();
					}
				}
				// Runs whether or not a list came back, so the pull indicator always stops after a
				// response.
				ptrlSpecialTrain.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ptrlSpecialTrain.onRefreshComplete();
				progressDialog.cancel();
			}
		});
	}

	/**
	 * 调用服务器接口，按传入的分类id获取二级分类的列表数据
	 *
	 * @param pageindex
	 * @param isRefresh
	 * @param group
	 * @param group1
	 * @param group2
	 * @param id
	 */
	public void requestSecondCategoryAllCourse2(int pageindex,
												final boolean isRefresh, int group, int group1, int group2, String id) {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(SecondLessonCategoryActivity.this,
						getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences userPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String session_key = userPreferences.getString("sessionkey", "0");
		if (group == 0 && group1 == 3 && group2 == 0) { // 直播
			params.put("kjType", 2);
		} else if (group == 0 && group1 == 4 && group2 == 0) { // 成团
			params.put("kjType", 6);
		} else if (group == 0 && group1 == 7 && group2 == 0) { // 面授
			params.put("kjType", 3);
		} else if (group == 0 && group1 == 8 && group2 == 0) { // 录播
			params.put("kjType", 7);
		} else if (group == 0 && group1 == 0 && group2 == 5) { // 排序
			params.put("type", 1);
		} else if (group == 0 && group1 == 0 && group2 == 6) {
			params.put("type", 0);
		} else if (group == 1 && group1 == 3 && group2 == 0) { // 只是显示免费
			params.put("lessonCost", 0);
			params.put("kjType", 2);
		} else if (group == 1 && group1 == 4 && group2 == 0) {
			params.put("lessonCost", 0);
			params.put("kjType", 6);
		} else if (group == 1 && group1 == 7 && group2 == 0) {
			params.put("lessonCost", 0);
			params.put("kjType", 3);
		} else if (group == 1 && group1 == 8 && group2 == 0) {
			params.put("lessonCost", 0);
			params.put("kjType", 7);
		} else if (group == 1 && group1 == 0 && group2 == 5) {
			params.put("lessonCost", 0);
			params.put("type", 1);
		} else if (group == 1 && group1 == 0 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("type", 0);
		} else if (group == 2 && group1 == 3 && group2 == 0) { // 只是显示收费
			params.put("lessonCost", 1);
			params.put("kjType", 2);
		} else if (group == 2 && group1 == 4 && group2 == 0) {
			params.put("lessonCost", 1);
			params.put("kjType", 6);
		} else if (group == 2 && group1 == 7 && group2 == 0) {
			params.put("lessonCost", 1);
			params.put("kjType", 3);
		} else if (group == 2 && group1 == 8 && group2 == 0) {
			params.put("lessonCost", 1);
			params.put("kjType", 7);
		} else if (group == 2 && group1 == 0 && group2 == 5) {// 只是显示收费的最热的课程
			params.put("lessonCost", 1);
			params.put("type", 1);
		} else if (group == 2 && group1 == 0 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("type", 0);

		} else if (group == 0 && group1 == 3 && group2 == 5) { // 课程类型和排序
			params.put("kjType", 2);
			params.put("type", 1);
		} else if (group == 0 && group1 == 3 && group2 == 6) {
			params.put("kjType", 2);
			params.put("type", 0);
		} else if (group == 0 && group1 == 4 && group2 == 5) {
			params.put("kjType", 6);
			params.put("type", 1);
		} else if (group == 0 && group1 == 4 && group2 == 6) {
			params.put("kjType", 6);
			params.put("type", 0);
		} else if (group == 0 && group1 == 7 && group2 == 5) {
			params.put("kjType", 3);
			params.put("type", 1);
		} else if (group == 0 && group1 == 8 && group2 == 5) {
			params.put("kjType", 7);
			params.put("type", 1);
		} else if (group == 0 && group1 == 7 && group2 == 6) {
			params.put("kjType", 3);
			params.put("type", 0);
		} else if (group == 0 && group1 == 8 && group2 == 6) {
			params.put("kjType", 7);
			params.put("type", 0);

		} else if (group == 1 && group1 == 3 && group2 == 5) { // 只是显示免费的课程
			params.put("lessonCost", 0);
			params.put("kjType", 2);
			params.put("type", 1);
		} else if (group == 1 && group1 == 3 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 2);
			params.put("type", 0);
		} else if (group == 1 && group1 == 4 && group2 == 5) {
			params.put("lessonCost", 0);
			params.put("kjType", 6);
			params.put("type", 1);
		} else if (group == 1 && group1 == 4 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 6);
			params.put("type", 0);
		} else if (group == 1 && group1 == 7 && group2 == 5) {// 只是显示免费的最热的课程
			params.put("lessonCost", 0);
			params.put("kjType", 3);
			params.put("type", 1);
		} else if (group == 1 && group1 == 8 && group2 == 5) {
			params.put("lessonCost", 0);
			params.put("kjType", 7);
			params.put("type", 1);
		} else if (group == 1 && group1 == 7 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 3);
			params.put("type", 0);
		} else if (group == 1 && group1 == 8 && group2 == 6) {
			params.put("lessonCost", 0);
			params.put("kjType", 7);
			params.put("type", 0);

		} else if (group == 2 && group1 == 3 && group2 == 5) {// 只是显示收费的课程
			params.put("lessonCost", 1);
			params.put("kjType", 2);
			params.put("type", 1);
		} else if (group == 2 && group1 == 3 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 2);
			params.put("type", 0);
		} else if (group == 2 && group1 == 4 && group2 == 5) {
			params.put("lessonCost", 1);
			params.put("kjType", 6);
			params.put("type", 1);
		} else if (group == 2 && group1 == 4 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 6);
			params.put("type", 0);
		} else if (group == 2 && group1 == 7 && group2 == 5) {
			params.put("lessonCost", 1);
			params.put("kjType", 3);
			params.put("type", 1);
		} else if (group == 2 && group1 == 8 && group2 == 5) {
			params.put("lessonCost", 1);
			params.put("kjType", 7);
			params.put("type", 1);
		} else if (group == 2 && group1 == 7 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 3);
			params.put("type", 0);
		} else if (group == 2 && group1 == 8 && group2 == 6) {
			params.put("lessonCost", 1);
			params.put("kjType", 7);
			params.put("type", 0);

		}
		else if (group == 2 && group1 == 0 && group2 == 0) {
			params.put("lessonCost", 1);
		}
		else if (group == 1 && group1 == 0 && group2 == 0) {
			params.put("lessonCost", 0);
		}
		// The explicit id is used here; the broadcast handler also writes it into the intent so
		// later requests match.
		params.put("knowledgeId", id);
		params.put("page", pageindex);
		params.put("rows", 15);
		params.put("token", session_key);
		// Its callbacks write the same shared totalPages and courseAdapter fields as the other
		// list request, so paging continues from whichever response arrived last.
		kjh.get("https://www.lessons.example/app/lesson/FindAllOpenLessons", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				FindAllOpenLessonsData openLessonsData = new FindAllOpenLessonsData();
				openLessonsData = gson.fromJson(t, FindAllOpenLessonsData.class);
				progressDialog.cancel();
				if (openLessonsData.getList() != null) {
					totalPages = (Integer.parseInt(openLessonsData
							.getTotalRow()) + 15 - 1) / 15;
					if (isRefresh) {
						courseAdapter = new SecondCourseListAdapter(
								SecondLessonCategoryActivity.this, openLessonsData
								.getList());
						indexlessonListView.setAdapter(courseAdapter);
						courseAdapter.notifyDataSetChanged();
					} else {
						courseAdapter.setmList(openLessonsData.getList());
						courseAdapter.notifyDataSetChanged();
					}
				}
				ptrlSpecialTrain.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ptrlSpecialTrain.onRefreshComplete();
				progressDialog.cancel();
			}
		});
	}
	// ************************************* handle **************************************//
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // 到最后一页
					ViewInject.toast("已无更新的数据");
					ptrlSpecialTrain.onRefreshComplete();
					break;
			}
		}
	};

	/**
	 * Pairs with the registration in initWidget; unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(categorylistReceiver);
	}

	/**
	 * Switches the shown category on a broadcast carrying the extras "what", "kId" and "wz".
	 * Paging goes back to page 1 and the list is replaced, but the three filters are kept, so the
	 * new category is shown with the same price, kind and sort choices.
	 */
	private BroadcastReceiver categorylistReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry extras; getExtras returns null otherwise and this line
			// throws. Missing int extras read as 0, which matches no case.
			int what = intent.getExtras().getInt("what");
			String courseId = intent.getExtras().getString("kId");
			int wz = intent.getExtras().getInt("wz");
			isRefresh = true;
			pageIndex = 1;

			switch (what) {
				// Example: what 1 with kId "B" makes the list and every later filter or paging
				// request query "B", while the grid is still loaded from categoryData's starting
				// id.
				case 1:
					getIntent().putExtra("kId", courseId);//之后的筛选、刷新和加载更多都查这个分类
					requestSecondCategoryCourse2(wz);
					requestSecondCategoryAllCourse2(pageIndex, isRefresh,
							flag, group1, group2, courseId);
					break;
				// Restores the starting category id in the extra before reloading both the grid
				// and the list.
				case 2:
					getIntent().putExtra("kId", categoryData.getId());
					requestSecondCategoryCourse2(wz);
					requestSecondCategoryAllCourse(pageIndex, isRefresh, flag,
							group1, group2);
					break;
				default:
					break;
			}
		}
	};
}
