/*
 * Collects a star score and a text review for one lesson and posts them with the stored session
 * token and user id. widgetClick validates the two inputs in order and only then calls
 * addEvaluation. The server's JSON reply decides whether the screen sends its refresh broadcast
 * and closes, or stays open showing the server's msg.
 */
package com.ixviro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixviro.R;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 课程评价: a score of 1 to 5 stars and a text for the lesson given as extra "leId". After a
 * successful save the lesson screens are told by the "com.electric.evaluationlist.change"
 * broadcast (what = 1) to reload their evaluation list.
 */
public class EvaluateActivity extends BaseActivity {

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.evaluate_ratingBar)
    RatingBar evaluate_ratingBar;// 评分
    @BindView(id = R.id.evaluate_content)
    EditText evaluate_content;// 评价内容
    @BindView(id = R.id.submit_evaluate, click = true)
    TextView submit_evaluate;// 提交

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
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.submit_evaluate:
                // getRating is a float and the cast truncates: 3.5 stars become 3, and a single
                // half star becomes 0, which the next check rejects.
                int score = (int) evaluate_ratingBar.getRating();
                if (score < 1) {
                    ViewInject.toast("请选择评分");
                } else if (StringUtils.isEmpty(evaluate_content.getText().toString().trim())) {
                    ViewInject.toast("请输入评价内容");
                } else {
                    addEvaluation(score, evaluate_content.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交评价
     */
    private void addEvaluation(int score, String content) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        // Both values fall back to "0" when nothing is stored, and the request is sent regardless.
        String userId = settings.getString("userId", "0");
        HttpParams params = new HttpParams();
        params.put("token", session_key);
        params.put("userid", userId);
        // The screen must be started with an extras Bundle holding "leId"; otherwise getExtras
        // returns null and this line throws.
        params.put("leId", getIntent().getExtras().getString("leId"));
        params.put("score", score);
        params.put("content", content);
        kjh.post("https://www.course-app.example/app/lesson/addEvalution", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // A missing or non-boolean "success" throws JSONException, caught below, so
                    // the user sees nothing and the screen stays open.
                    if (jsonObject.getBoolean("success")) {
                        // 通知课程详情刷新评价列表
                        sendBroadcast(new Intent("com.electric.evaluationlist.change").putExtra("what", 1));
                        ViewInject.toast("评价成功");
                        finish();
                    } else {
                        // On a refusal the rating and text stay in place so the user can edit them
                        // and submit again.
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Network or HTTP failures only show KJHttp's message; nothing is retried.
                ViewInject.toast(strMsg);
            }
        });
    }
}
