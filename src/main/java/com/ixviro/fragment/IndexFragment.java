/*
 * Builds the home screen: a pull-to-refresh scroll view holding an auto-rotating banner pager, a
 * grid of course categories, a grid of lesson tags, and two "recommended" and "newest" lesson
 * sections, each with one featured lesson and a grid of the rest. onCreateView inflates the
 * layouts and starts asynchronous KJHttp requests whose callbacks parse JSON with Gson and fill
 * the widgets; most of them send the "sessionkey" stored in the "userInfo" preferences as the
 * token. Banner data flows through the shared msgData and imageViews lists into MyAdapter. A
 * single-thread scheduled executor advances currentItem, and the main-thread handler moves the
 * pager to it. The class also holds a full-screen course search dialog and helpers for sizing a
 * ListView and saving a downloaded image.
 */
package com.ixviro.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.activity.CourseCategoryIndexActivity;
import com.ixviro.activity.NoticeDetailActivity;
import com.ixviro.activity.SecondLessonCategoryActivity;
import com.ixviro.activity.SecondLessonCategoryDetailActivity;
import com.ixviro.adapter.MyGridAdapter;
import com.ixviro.adapter.SearchCourseListAdapter;
import com.ixviro.bean.BannerData;
import com.ixviro.bean.CourseCategoryData;
import com.ixviro.bean.CourseTypeRetData;
import com.ixviro.bean.IndexMainRetData;
import com.ixviro.bean.LessonTagData;
import com.ixviro.bean.SearchCourseData;
import com.ixviro.bean.SearchCourseRetData;
import com.ixviro.util.MyApplication;
import com.ixviro.util.ProgressDialogUtils;
import com.ixviro.view.MyGridLayout;
import com.ixviro.view.MyGridView;
import com.ixviro.view.PullToRefreshBase;
import com.ixviro.view.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

public class IndexFragment extends Fragment {

	/**
	 * Custom grid layouts filled by adapters set in the request callbacks: grid shows course
	 * categories, grid1 the recommended lessons and grid2 the newest lessons.
	 */
	MyGridLayout grid, grid1, grid2;
	private MyGridView gridview;
	/**
	 * One ImageView per banner, rebuilt by addDynamicView; MyAdapter looks up pages here by
	 * position, and ScrollTask uses its size as the carousel length.
	 */
	private List<ImageView> imageViews;

	IndexMainRetData indexData;
	/**
	 * Replaced by each CourseType response; the click listeners read this field when they fire, so
	 * a newer response changes which lesson a click opens.
	 */
	CourseTypeRetData courseTypeData;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	ListView search_list;
	TextView searchTextView;

	int[] srcs = { R.drawable.btn1, R.drawable.btn2, R.drawable.btn3,
			R.drawable.btn4, R.drawable.btn5, R.drawable.btn6, R.drawable.btn7,
			R.drawable.btn8 };

	private ViewPager adViewPager;
	/**
	 * Index of the banner page to show next; written by ScrollTask on the executor thread and by
	 * MyPageChangeListener on user swipes, and read by the handler.
	 */
	private int currentItem = 0;
	// 定义一个ScheduledExecutorService 线程池 异步轮播
	private ScheduledExecutorService scheduledExecutorService;
	int screenHeigh;
	/**
	 * Message codes that ImageThread posts through mHandler to report a finished or failed
	 * download.
	 */
	private static final int MSG_SUCCESS = 1000;
	private static final int MSG_FAILURE = 1001;
	/**
	 * External storage state, recorded once in onCreateView; ImageThread compares it with
	 * MEDIA_MOUNTED to choose where to write.
	 */
	private String sdStatus;
	private Handler mHandler;
	int width = 0;
	ImageView zrImageView;
	TextView zrTextView;
	ImageView zxImageView;
	TextView zxTextView;
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * The order matters for the banner: imageViews and options must exist before
	 * requestIndexMainData's callback runs addDynamicView, and adViewPager must be found before
	 * that callback sets its adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_main22, container, false);
		mPullRefreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.scrollview);
		searchlist = new ArrayList<SearchCourseData>();
		ImageView back = (ImageView)view.findViewById(R.id.index_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CourseCategoryIndexActivity.class);
				startActivity(intent);
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
		// A pull reloads only the banner data; categories, lesson types and tags are fetched once,
		// when the view is created.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	requestIndexMainData();
                // The request is only started above and reports back through its callback, so the
                // refresh indicator is ended at once rather than when the banner data arrives.
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
		requestCourseCategoryData();
		requestIndexCourseTypeData();
		View displayview = inflater.inflate(R.layout.activity_main1, null);
		
		// The scrollable content is inflated separately and added as the refreshable view's child;
		// all the grids and featured views below are looked up in it, not in the outer layout.
		mScrollView.addView(displayview);
		mScrollView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		grid = (MyGridLayout) displayview.findViewById(R.id.list);
		grid1 = (MyGridLayout) displayview.findViewById(R.id.list1);
		grid2 = (MyGridLayout) displayview.findViewById(R.id.list2);
		zrImageView = (ImageView)displayview.findViewById(R.id.zr_img);
		zrTextView = (TextView)displayview.findViewById(R.id.zr_text);
		zxImageView = (ImageView)displayview.findViewById(R.id.zx_img);
		zxTextView = (TextView)displayview.findViewById(R.id.zx_text);
		gridview = (MyGridView) displayview.findViewById(R.id.gridview);

		// Only recorded here; the directory check below runs on the external storage root path.
		sdStatus = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory().getPath();
		File cache = new File(path);
		if (!cache.exists()) {
			cache.mkdirs();
			cache.mkdir();
		}
		mImageLoader = ImageLoader.getInstance();
		// Banner images are kept in memory and on disk and decoded as RGB_565, which takes two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageViews = new ArrayList<ImageView>();
		adViewPager = (ViewPager) view.findViewById(R.id.vp);
		
		requestIndexMainData();
		
		requestLessonTagData();

		// 启动
		startAd();
		// Screen height and width in pixels, stored in screenHeigh and width.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;
		width = dm.widthPixels;
		return view;
	}

	/**
	 * Fetches the banner list by POST and rebuilds the carousel, showing a progress dialog that
	 * either callback dismisses.
	 */
	public void requestIndexMainData() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(getActivity(), getResources().getString(
						R.string.load_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences read = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back to the string "0" as the token when no session key was saved.
		String session_key = read.getString("sessionkey", "0");
		params.put("token", session_key);
		kjh.post("https://www.course-portal.example/app/index/banner", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();

						JsonArray Jarray = parser.parse(t).getAsJsonArray();

						// An empty array leaves msgData, imageViews and the current pager adapter
						// as they were, so the previous banners stay on screen.
						if (Jarray.size() > 0) {
							msgData.clear();
							imageViews.clear();
							for (JsonElement obj : Jarray) {
								BannerData data = gson.fromJson(obj,
										BannerData.class);
								msgData.add(data);

							}
							// addDynamicView must run before the adapter is set, because
							// instantiateItem takes the page view from imageViews by position; the
							// adapter receives the same msgData list, not a copy.
							addDynamicView();
							adViewPager.setAdapter(new MyAdapter(msgData));
							adViewPager
									.setOnPageChangeListener(new MyPageChangeListener());
						}

						
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	/**
	 * Fetches lesson tags by GET with no token and shows them in gridview through MyGridAdapter.
	 */
	public void requestLessonTagData() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(getActivity(), getResources().getString(
						R.string.load_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		kjh.get("https://www.course-portal.example/app/lesson/getAtLesson", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();

						Gson gson = new Gson();
						JsonParser parser = new JsonParser();

						JsonArray Jarray = parser.parse(t).getAsJsonArray();
						List<LessonTagData> msgData = new ArrayList<LessonTagData>();
						if (Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								LessonTagData data = gson.fromJson(obj,
										LessonTagData.class);
								msgData.add(data);

							}
						}
                    	// Set even when the array is empty, so an empty response clears the tag
                    	// grid.
                    	gridview.setAdapter(new MyGridAdapter(getActivity(), msgData));
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});

	}
	
	/**
	 * Fetches course categories by POST and builds the category grid and its click handling from
	 * the parsed list.
	 */
	public void requestCourseCategoryData() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(getActivity(), getResources().getString(
						R.string.load_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences read = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String session_key = read.getString("sessionkey", "0");

		params.put("token", session_key);
		kjh.post("https://www.course-portal.example/app/lesson/getCourseClassification", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();

						JsonArray Jarray = parser.parse(t).getAsJsonArray();
						final List<CourseCategoryData> msgData = new ArrayList<CourseCategoryData>();
						if (Jarray.size() > 0) {
							for (JsonElement obj : Jarray) {
								CourseCategoryData data = gson.fromJson(obj,
										CourseCategoryData.class);
								msgData.add(data);

							}
						}
						// The adapter and click listener both capture the same local msgData list,
						// so view index i and click index i refer to the same category.
						grid.setGridAdapter(new MyGridLayout.GridAdatper() {
							@Override
							public View getView(int index) {
								View view = getActivity().getLayoutInflater()
										.inflate(R.layout.actions_item, null);

								ImageView iv = (ImageView) view
										.findViewById(R.id.iv);
								TextView tv = (TextView) view
										.findViewById(R.id.tv);
								ImageLoader.getInstance().displayImage(msgData.get(index).getImgpath(), iv);
								tv.setText(msgData.get(index).getNAME());
								return view;
							}

							@Override
							public int getCount() {
								return msgData.size();
							}
						});
						grid.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int index) {
								
								Intent intent = new Intent(getActivity(), SecondLessonCategoryActivity.class);
								Bundle mBundle = new Bundle();
								// The next screen receives the category ID as "kId" and its name
								// as "kName".
								mBundle.putString("kId", msgData.get(index).getID());
								mBundle.putString("kName", msgData.get(index).getNAME());
								intent.putExtras(mBundle);
								getActivity().startActivity(intent);
							}
						});
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});
	}
	
	/**
	 * Fetches the recommended and newest lesson lists by GET; each list fills a featured image and
	 * text plus a grid, but only when it is non-null and non-empty.
	 */
	public void requestIndexCourseTypeData() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(getActivity(), getResources().getString(
						R.string.load_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences read = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String session_key = read.getString("sessionkey", "0");

		params.put("token", session_key);
		kjh.get("https://www.course-portal.example/app/index/CourseType", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						Gson gson = new Gson();
					    courseTypeData = new CourseTypeRetData();
						// The whole response is one JSON object mapped to CourseTypeRetData,
						// unlike the other requests, which parse a top-level array.
						courseTypeData = gson.fromJson(t, CourseTypeRetData.class);
						if (courseTypeData.getRecommendLessonList() != null && !courseTypeData.getRecommendLessonList().isEmpty()) {
							// The last recommended lesson is the featured one shown in zrImageView
							// and zrTextView.
							ImageLoader.getInstance().displayImage(courseTypeData.getRecommendLessonList().get(courseTypeData.getRecommendLessonList().size()-1).getLESSONIMG(), zrImageView);
							zrTextView.setText(courseTypeData.getRecommendLessonList().get(courseTypeData.getRecommendLessonList().size()-1).getLE_NAME());
							zrImageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), SecondLessonCategoryDetailActivity.class);
									Bundle bundle = new Bundle();
									// Reads the field when clicked, so the featured lesson opened
									// is the last one of whatever response arrived most recently.
									bundle.putString("lessonId", courseTypeData.getRecommendLessonList().get(courseTypeData.getRecommendLessonList().size()-1).getID());
									intent.putExtras(bundle);
									getActivity().startActivity(intent);
								}
							});
						// The grid shows the remaining recommended lessons by index from zero; its
						// count stops one short of the list size, so the featured last item is not
						// repeated.
						grid1.setGridAdapter(new MyGridLayout.GridAdatper() {
							@Override
							public View getView(int index) {
								View view = getActivity().getLayoutInflater()
										.inflate(R.layout.actions_item1, null);

								ImageView iv = (ImageView) view
										.findViewById(R.id.iv1);
								TextView tv = (TextView) view
										.findViewById(R.id.tv1);
								ImageLoader.getInstance().displayImage(courseTypeData.getRecommendLessonList().get(index).getLESSONIMG(), iv);
								tv.setText(courseTypeData.getRecommendLessonList().get(index).getLE_NAME());
								
								return view;
							}

							@Override
							public int getCount() {
								// For example, five lessons give a count of 4: indices 0 to 3 go
								// to the grid and index 4 is the featured one; a single lesson
								// gives 0 and an empty grid.
								return courseTypeData.getRecommendLessonList().size()-1;
							}
						});
						grid1.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int index) {
								
								Intent intent = new Intent(getActivity(), SecondLessonCategoryDetailActivity.class);
								Bundle bundle = new Bundle();
								// Passes the lesson ID as "lessonId" to the detail screen, the
								// same key the featured view uses.
								bundle.putString("lessonId", courseTypeData.getRecommendLessonList().get(index).getID());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						});
						}
						//最新
						if (courseTypeData.getBestNewLessonList() != null && !courseTypeData.getBestNewLessonList().isEmpty()) {
							// The newest list follows the same scheme: its last element is
							// featured in zxImageView and zxTextView, and the grid gets the
							// others.
							ImageLoader.getInstance().displayImage(courseTypeData.getBestNewLessonList().get(courseTypeData.getBestNewLessonList().size()-1).getLESSONIMG(), zxImageView);
							zxTextView.setText(courseTypeData.getBestNewLessonList().get(courseTypeData.getBestNewLessonList().size()-1).getLE_NAME());
							zxImageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), SecondLessonCategoryDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("lessonId", courseTypeData.getBestNewLessonList().get(courseTypeData.getBestNewLessonList().size()-1).getID());
									intent.putExtras(bundle);
									getActivity().startActivity(intent);
								}
							});
						grid2.setGridAdapter(new MyGridLayout.GridAdatper() {
							@Override
							public View getView(int index) {
								View view = getActivity().getLayoutInflater()
										.inflate(R.layout.actions_item2, null);

								ImageView iv = (ImageView) view
										.findViewById(R.id.iv);
								TextView tv = (TextView) view
										.findViewById(R.id.tv);
								ImageLoader.getInstance().displayImage(courseTypeData.getBestNewLessonList().get(index).getLESSONIMG(), iv);
								tv.setText(courseTypeData.getBestNewLessonList().get(index).getLE_NAME());
								
								return view;
							}

							@Override
							public int getCount() {
								// Size minus one again leaves out the featured last lesson; for
								// example, three lessons put indices 0 and 1 in the grid.
								return courseTypeData.getBestNewLessonList().size()-1;
							}
						});
						grid2.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int index) {
								
								Intent intent = new Intent(getActivity(), SecondLessonCategoryDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("lessonId", courseTypeData.getBestNewLessonList().get(index).getID());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						});
						}
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});
	}
	/**
	 * Runnable that downloads one image with Apache HttpClient, saves it as a PNG and reports
	 * through mHandler, carrying the Bitmap on success.
	 */
	class ImageThread implements Runnable {

		private String url;

		public ImageThread(String url) {
			this.url = url;

		}

		@Override
		public void run() {
			HttpClient hc = new DefaultHttpClient();
			HttpGet hg = new HttpGet(url);
			HttpResponse hr;
			Bitmap bm;
			OutputStream out;
			try {
				hr = hc.execute(hg);

				bm = BitmapFactory.decodeStream(hr.getEntity().getContent());

				// When external storage was not mounted at creation time, the file goes to the
				// app's internal files directory; otherwise it goes to the external storage root.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

					File file = new File(MyApplication.getmContext()
							.getFilesDir().getAbsolutePath()
							+ File.separator
							+ url.substring(url.lastIndexOf("/") + 1));

					out = new FileOutputStream(file);

					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();

				} else {

					String path = Environment.getExternalStorageDirectory()
							.getPath();
					File file = new File(path + File.separator
							+ url.substring(url.lastIndexOf("/") + 1));

					out = new FileOutputStream(file);

					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();

				}

			} catch (Exception e) {

				// Any exception, from the request, decoding or writing, ends the task with only a
				// failure message and no Bitmap.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();

				return;

			}

			// Reached only when the save branch finished, so the message carries the decoded
			// Bitmap.
			mHandler.obtainMessage(MSG_SUCCESS, bm).sendToTarget();

		}

	}

	/**
	 * Emptied when the search dialog is cancelled.
	 */
	private List<SearchCourseData> searchlist;
	/**
	 * Opens a full-screen search dialog; every text change that is not empty sends a search
	 * request, and clearing the text hides the result list.
	 */
	private void openSearch() {

		final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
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
				// A search runs per text change, not on submit, so typing a word sends one request
				// for each change.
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
	 * Posts the search text with the token and fills search_list from the response; search_list
	 * must already be set by openSearch, since the callback uses it.
	 */
	public void searchCourse(String coursenmae) {

		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		SharedPreferences read = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String session_key = read.getString("sessionkey", "0");
		params.put("searchValue", coursenmae);
		params.put("knowledgeId", "");
		// Asks for the first page of five rows, and knowledgeId is sent empty.
		params.put("page", 1);
		params.put("rows", 5);
		params.put("token", session_key);
		kjh.post("https://www.course-portal.example/app/lesson/searchCoursePage", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						SearchCourseRetData searchCourseRetData = new SearchCourseRetData();
						searchCourseRetData = gson.fromJson(t,
								SearchCourseRetData.class);
						// A null or empty result list hides the list view instead of showing an
						// empty adapter; a failed request leaves the list as it was.
						if (searchCourseRetData.getList() != null && searchCourseRetData.getList().size() > 0) {
							SearchCourseListAdapter searchadapter = new SearchCourseListAdapter(getActivity(), searchCourseRetData.getList());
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
	 * Sets a ListView's height to fit all its rows, useful inside a scroll view where the list
	 * would not size itself; a list with no adapter is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// ViewGroup rows get WRAP_CONTENT LinearLayout params so measure can compute their
			// size when no params were set by a parent.
			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Zero is MeasureSpec.UNSPECIFIED for both dimensions, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider between each pair of rows; for example, three rows of 100 px with 2 px
		// dividers give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);

		listView.setLayoutParams(params);
	}

	/**
	 * 添加ImageView
	 */
	private void addDynamicView() {
		// Creates one CENTER_CROP ImageView per banner and starts loading its image, appending to
		// imageViews in msgData order so that position i matches banner i.
		for (int i = 0; i < msgData.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageLoader.displayImage(msgData.get(i).getIMG_PATH(), imageView,
					options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
	}

	/**
	 * 自定义ViewPager的Adapter
	 */
	private class MyAdapter extends PagerAdapter {
		/**
		 * The list passed in is the fragment's msgData, so it shares every change made there.
		 */
		List<BannerData> indexNoticeList;

		public MyAdapter(List<BannerData> mList) {
			indexNoticeList = mList;
		}

		public int getCount() {
			return indexNoticeList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Pages are not created here but taken from imageViews, which must hold at least
			// getCount() views; a page that was removed can be added again later.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);

			BannerData adDomain = indexNoticeList.get(position);
			// The image is requested again each time the page is instantiated; the memory cache
			// from options serves repeat loads.
			mImageLoader.displayImage(adDomain.getIMG_PATH(), iv, options);
		
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String content = indexNoticeList.get(position)
							.getAPP_CONTENT();

					Intent intent = new Intent(getActivity(),
							NoticeDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", content);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			return iv;
		}

		/**
		 * Removes the view that instantiateItem returned, which leaves it free to be added again.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches them.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoring creates pages fresh.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page. 当新的页面被选中时调用
		 */
		public void onPageSelected(int position) {
			// Keeps the auto-scroll in step with a manual swipe, so the next tick moves on from
			// the page the user chose.
			currentItem = position;
			oldPosition = position;

		}

		/**
		 * This method will be invoked when the current page is scrolled, either
		 * as part of a programmatically initiated smooth scroll or a user
		 * initiated touch scroll.
		 * 
		 * 当前页面被滑动时调用
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Called when the scroll state changes. Useful for discovering when the
		 * user begins dragging, when the pager is automatically settling to the
		 * current page, or when it is fully stopped/idle.
		 * 
		 * 此方法是在状态改变的时候调用
		 */
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 页面销毁时停止轮播，重建时 startAd() 重新开始
	 */
	@Override
	public void onDestroyView() {
		// shutdown stops further runs of ScrollTask; each onCreateView creates a new executor
		// through startAd.
		scheduledExecutorService.shutdown();
		super.onDestroyView();
	}

	/**
	 * 异步轮播
	 */
	private void startAd() {
		// A single thread runs the ticks one at a time, so two runs never overlap.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 表示每3秒钟执行一次的一个任务。2表示第一次执行的等待时间，3表示每次执行的间隔
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 3,
				TimeUnit.SECONDS);

	}

	/**
	 * 图片自动轮播Task
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// currentItem is updated under the adViewPager lock; the page change itself is left to
			// the handler on the main thread.
			synchronized (adViewPager) {
				// 轮播图片尚未加载时跳过，避免除以零导致定时任务终止
				if (imageViews.size() > 0) {
					// Wraps around at the end: with four banners and currentItem at 3, the next
					// value is (3 + 1) % 4 = 0.
					currentItem = (currentItem + 1) % imageViews.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	/**
	 * 接收子线程传递过来的数据 用于实现轮播效果
	 */
	private Handler handler = new Handler() {
		/**
		 * 接收到消息之后 进行显示图片的切换
		 */
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the thread that constructs the fragment, so this pager
			// call runs there and not on the executor thread.
			adViewPager.setCurrentItem(currentItem);

		}
	};
	/**
	 * Banner data shared by requestIndexMainData, which clears and refills it; addDynamicView,
	 * which builds a view per entry; and MyAdapter, which reads it for page count, images and
	 * click content.
	 */
	List<BannerData> msgData = new ArrayList<BannerData>();
	
}
