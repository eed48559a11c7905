/*
 * Loads the full course category tree once, during widget setup, and shows it in a single list.
 * initWidget starts the request. The success callback turns the JSON array into
 * AllCourseCategoryData items and only then sets a LessonCategoryAdapter, so the list stays empty
 * until data arrives or if parsing fails. A progress dialog covers the wait and is closed on both
 * success and failure. The back icon is the only click handled here.
 */
package com.ixviro.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixviro.R;
import com.ixviro.adapter.LessonCategoryAdapter;
import com.ixviro.bean.AllCourseCategoryData;
import com.ixviro.util.ProgressDialogUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 全部分类: every top-level course category with its third-level entries. The category header
 * and the entries open SecondLessonCategoryActivity (LessonCategoryAdapter does that).
 */
public class CourseCategoryIndexActivity extends BaseActivity {

    /**
     * click = true makes KJActivity route taps on this icon to widgetClick.
     */
    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.category_listView)
    ListView category_listView;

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
        setContentView(R.layout.activity_course_category_index);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        requestAllCategoryCourse();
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
     * 获取全部课程分类
     */
    private void requestAllCategoryCourse() {
        final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(CourseCategoryIndexActivity.this, getResources().getString(R.string.loading_data));
        progressDialog.show();
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences userPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The saved session key goes out as the token, and "0" is sent when none has been stored.
        String session_key = userPreferences.getString("sessionkey", "0");
        params.put("token", session_key);
        kjh.post("https://www.lessons.example/app/lesson/doFindLessonCategory", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Cancelled before parsing, so the dialog closes even when the body is not a JSON
                // array and the catch below swallows the error.
                progressDialog.cancel();
                try {
                    Gson gson = new Gson();
                    // The body must be a top-level array; getAsJsonArray throws on an object,
                    // which lands in the catch and leaves the list without an adapter.
                    JsonArray jarray = new JsonParser().parse(t).getAsJsonArray();
                    ArrayList<AllCourseCategoryData> msgData = new ArrayList<AllCourseCategoryData>();
                    // Each element is mapped on its own, so the adapter gets items in the server's
                    // order: three elements give a three-item list.
                    for (JsonElement obj : jarray) {
                        msgData.add(gson.fromJson(obj, AllCourseCategoryData.class));
                    }
                    category_listView.setAdapter(new LessonCategoryAdapter(msgData, CourseCategoryIndexActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.cancel();
                // Only KJHttp's error text is shown and nothing is retried, so the user must
                // reopen the screen to load again.
                ViewInject.toast(strMsg);
            }
        });
    }
}
