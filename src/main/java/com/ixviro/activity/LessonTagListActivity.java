/*
 * Shows one tag's lessons page by page in a pull-to-refresh list that only pulls from the end.
 * initWidget reads the token and tag id, wires the adapter and pull listener, then requests page
 * 1. The pull listener and the request callbacks share pageIndex and totalPages. Each successful
 * page resets totalPages from totalRow, and a pull requests a new page only while pageIndex is
 * below it. A failed request steps pageIndex back so the same page is asked for again.
 */
package com.ixviro.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixviro.R;
import com.ixviro.adapter.LessonTagListAdapter;
import com.ixviro.bean.LessonTagListData;
import com.ixviro.util.ProgressDialogUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * The lessons of one home-page tag (extra "aid"), ten per page; pulling up loads the next page.
 * A card opens the lesson's detail screen (LessonTagListAdapter does that).
 */
public class LessonTagListActivity extends BaseActivity {

    /**
     * Sent as "rows" and also used to turn totalRow into a page count, so both uses must stay the
     * same number.
     */
    private static final int ROWS = 10;

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.lessontag_listView)
    PullToRefreshListView lessontag_listView;
    ListView tagListView;
    LessonTagListAdapter tagListAdapter;

    private String session_key;
    private String aid;
    /**
     * Stays 0 until a non-empty page arrives, so a pull before that only shows the no-more toast.
     */
    int totalPages;
    /**
     * 1-based number of the last requested page; it is advanced before the request is made, not
     * after it succeeds.
     */
    int pageIndex = 1;
    private Handler handler = new Handler();

    /** 接口返回: {list:[...], totalRow} */
    private static class LessonTagListRet {
        /**
         * Gson leaves this null when the reply has no list, and the success branch treats that
         * like an empty page.
         */
        ArrayList<LessonTagListData> list;
        /**
         * Kept as text and parsed with Integer.parseInt; a non-numeric value throws and is caught
         * in onSuccess.
         */
        String totalRow;
    }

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
        setContentView(R.layout.activity_lesson_tag_list);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
        session_key = share.getString("sessionkey", "0");
        // Requires an extras Bundle with "aid"; it is read once and reused for every page request.
        aid = getIntent().getExtras().getString("aid");

        tagListAdapter = new LessonTagListAdapter(this, new ArrayList<LessonTagListData>());
        // PULL_FROM_END disables pull-down, so there is no reload of page 1 from the top.
        lessontag_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tagListView = lessontag_listView.getRefreshableView();
        tagListView.setAdapter(tagListAdapter);

        //设置上拉加载文本
        ILoadingLayout endLabels = lessontag_listView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel("正在加载");// 加载时
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时
        endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时

        lessontag_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalPages 3, pageIndex 2 leads to a request for page 3, while
                // pageIndex 3 takes the else branch.
                if (pageIndex < totalPages) {
                    pageIndex++;
                    requestLessonTagList(pageIndex);
                } else {
                    // 刷新状态切换完成后再收起
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewInject.toast("已无更新的数据");
                            lessontag_listView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        requestLessonTagList(pageIndex);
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

    /**
     * 获取标签下的课程(第page页)
     */
    private void requestLessonTagList(final int page) {
        final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(LessonTagListActivity.this, getResources().getString(R.string.loading_data));
        progressDialog.show();
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("aid", aid);
        params.put("page", page);
        params.put("rows", ROWS);
        params.put("token", session_key);
        kjh.get("https://www.course-portal.example/app/lesson/getAtLessonList", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.cancel();
                try {
                    LessonTagListRet ret = new Gson().fromJson(t, LessonTagListRet.class);
                    if (ret.list != null && ret.list.size() > 0) {
                        int totalRow = Integer.parseInt(ret.totalRow);
                        // Ceiling division: 23 rows give (23 + 9) / 10 = 3 pages, and 20 rows give
                        // 29 / 10 = 2.
                        totalPages = (totalRow + ROWS - 1) / ROWS;
                        // Each successful page goes to the adapter through setmList; how it merges
                        // with earlier pages is up to LessonTagListAdapter.
                        tagListAdapter.setmList(ret.list);
                        tagListAdapter.notifyDataSetChanged();
                    } else if (page == 1) {
                        ViewInject.toast("暂无课程");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the pull footer collapses even when parsing throws.
                lessontag_listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.cancel();
                // 本页未取到, 下次上拉重新请求该页
                pageIndex = page - 1;
                lessontag_listView.onRefreshComplete();
                ViewInject.toast(strMsg);
            }
        });
    }
}
