/*
 * Shows the signed-in teacher's taught lessons in a list that loads more when pulled up, one page
 * per request. initWidget reads the user id and session key from the "userInfo" preferences,
 * builds the adapter and asks for page 1. Each later pull calls requestMyTeachLesson with the next
 * page while pageIndex is below totalPages. The callback derives totalPages from the reported row
 * count and hands the rows to the adapter. On failure it steps pageIndex back so the same page is
 * asked for again, and it ends the refresh animation on both success and failure.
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
import com.ixviro.adapter.MyCourseListAdapter;
import com.ixviro.bean.MyLessonData;
import com.ixviro.bean.MyLessonRetData;
import com.ixviro.util.ProgressDialogUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我的授课 (teachers): the lessons the signed-in teacher gives, 15 per page; pulling up loads the
 * next page. A row opens the lesson's detail screen (MyCourseListAdapter does that).
 */
public class SpeakCourseActivity extends BaseActivity {

    /**
     * Page size sent as the rows parameter and also used to turn the total row count into a page
     * count, so both uses must agree.
     */
    private static final int ROWS = 15;

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.speakcourse_listView)
    PullToRefreshListView speakcourse_listView;
    ListView speakCourseListView;
    MyCourseListAdapter speakCourseListAdapter;

    private String session_key;
    private String userId;
    /**
     * Zero until the first successful response, so a pull-up before then shows the no-more-data
     * toast instead of requesting.
     */
    int totalPages;
    /**
     * Last page requested, counted from 1 to match the server's page parameter.
     */
    int pageIndex = 1;
    /**
     * Created on the main thread, so posted runnables run on the UI thread after the current
     * listener call returns.
     */
    private Handler handler = new Handler();

    @Override
    public void setRootView() {
        // Must run before setContentView, which is why it comes first and the layout is set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The translucent status flag exists only from API 19 onward, hence the version check
        // around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_speak_course);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Missing keys fall back to "0", and that value is then sent as-is in the request.
        session_key = share.getString("sessionkey", "0");
        userId = share.getString("userId", "0");

        speakCourseListAdapter = new MyCourseListAdapter(this, new ArrayList<MyLessonData>());
        // Only the pull-up gesture at the end of the list triggers onRefresh; there is no
        // pull-down refresh.
        speakcourse_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        speakCourseListView = speakcourse_listView.getRefreshableView();
        speakCourseListView.setAdapter(speakCourseListAdapter);

        //设置上拉加载文本
        ILoadingLayout endLabels = speakcourse_listView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel("正在加载");// 加载时
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时
        endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时

        speakcourse_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 31 rows gives totalPages 3, so two pulls load pages 2 and 3 and a third
                // pull lands in the else branch.
                if (pageIndex < totalPages) {
                    pageIndex++;
                    requestMyTeachLesson(pageIndex);
                } else {
                    // 刷新状态切换完成后再收起
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewInject.toast("已无更新的数据");
                            speakcourse_listView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        // Initial load; later pages are requested only from the pull-up listener.
        requestMyTeachLesson(pageIndex);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the back image is bound with click enabled, so any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取我讲授的课程(第page页)
     */
    private void requestMyTeachLesson(final int page) {
        // A new dialog is created for each request and cancelled in both callbacks.
        final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(SpeakCourseActivity.this, getResources().getString(R.string.loading_data));
        progressDialog.show();
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        // Clears the client's cache before the request, so each page is fetched again from the
        // server.
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userid", userId);
        params.put("token", session_key);
        params.put("page", page);
        params.put("rows", ROWS);
        kjh.get("https://www.school.example/app/account/getMyTeachLesson", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.cancel();
                try {
                    MyLessonRetData ret_data = new Gson().fromJson(t, MyLessonRetData.class);
                    // An empty or missing list leaves totalPages and the adapter unchanged, and
                    // only on page 1 is the user told there are no lessons.
                    if (ret_data.getList() != null && ret_data.getList().size() > 0) {
                        int totalRow = Integer.parseInt(ret_data.getTotalRow());
                        // Ceiling division: 31 rows with ROWS 15 gives (31 + 14) / 15 = 3 pages,
                        // while exactly 30 rows gives 2.
                        totalPages = (totalRow + ROWS - 1) / ROWS;
                        speakCourseListAdapter.setmList(ret_data.getList());
                        speakCourseListAdapter.notifyDataSetChanged();
                    } else if (page == 1) {
                        ViewInject.toast("暂无授课课程");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                speakcourse_listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.cancel();
                // 本页未取到, 下次上拉重新请求该页
                pageIndex = page - 1;
                speakcourse_listView.onRefreshComplete();
                ViewInject.toast(strMsg);
            }
        });
    }
}
