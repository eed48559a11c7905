/*
 * Resets a forgotten password in two independent steps driven by two buttons. The code button
 * checks the address format and asks the server to mail a code, sending the stored session token.
 * The submit button checks that mail, code and password are filled and posts them without any
 * token or user id. The screen does not track whether a code was requested. The server's JSON
 * reply alone decides success, and only a successful reset closes the screen.
 */
package com.ixviro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 找回密码: a code is mailed to the account's address, then the code and a new password reset it.
 */
public class RetrievePwdActivity extends BaseActivity {

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.retrieve_mail_edit)
    EditText retrieve_mail_edit;// 邮箱
    @BindView(id = R.id.retrieve_get_code, click = true)
    Button retrieve_get_code;// 获取验证码
    @BindView(id = R.id.retrieve_code_edit)
    EditText retrieve_code_edit;// 验证码
    @BindView(id = R.id.retrieve_pwd_edit)
    EditText retrieve_pwd_edit;// 新密码
    @BindView(id = R.id.retrieve_submit, click = true)
    Button retrieve_submit;// 确定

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
        setContentView(R.layout.activity_retrieve_pwd);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.retrieve_get_code:
                // isEmail is applied to the text as typed, before trimming.
                if (!StringUtils.isEmail(retrieve_mail_edit.getText().toString())) {
                    ViewInject.toast("请输入正确的邮箱号");
                } else {
                    getMailVerityCode();
                }
                break;
            case R.id.retrieve_submit:
                // Only emptiness is checked here, in the order mail, code, password; the first
                // empty field is reported and nothing is sent.
                if (StringUtils.isEmpty(retrieve_mail_edit.getText().toString())) {
                    ViewInject.toast("请填写邮箱号");
                } else if (StringUtils.isEmpty(retrieve_code_edit.getText().toString())) {
                    ViewInject.toast("请输入验证码");
                } else if (StringUtils.isEmpty(retrieve_pwd_edit.getText().toString())) {
                    ViewInject.toast("请输入新密码");
                } else {
                    resetPwd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取邮箱验证码(type 1: 找回密码)
     */
    private void getMailVerityCode() {
        SharedPreferences share = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        // Falls back to "0" when no session key is stored.
        String session_key = share.getString("sessionkey", "0");
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        // Each request builds its own KJHttp and clears its cache before posting.
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        // Trimmed here, so surrounding spaces are not sent.
        params.put("mail", retrieve_mail_edit.getText().toString().trim());
        params.put("type", "1");
        params.put("token", session_key);
        kjh.post("https://www.app-server.example/app/user/sendMailMassage", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getBoolean("success")) {
                        // The screen stays open so the user can type the mailed code.
                        ViewInject.toast("验证码已发送至邮箱,请登录邮箱查收");
                    } else {
                        // A "success" of false shows the server's own reason.
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
            }
        });
    }

    /**
     * 通过邮箱验证码重置密码
     */
    private void resetPwd() {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        // The reset is keyed by mail and code alone; no session token is added.
        HttpParams params = new HttpParams();
        params.put("mail", retrieve_mail_edit.getText().toString().trim());
        // yzm carries the mailed code; all three values are trimmed before sending.
        params.put("yzm", retrieve_code_edit.getText().toString().trim());
        params.put("password", retrieve_pwd_edit.getText().toString().trim());
        kjh.post("https://www.app-server.example/app/user/resetPwdFromMail", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getBoolean("success")) {
                        ViewInject.toast("密码重置成功,请重新登录");
                        // 回到登录界面
                        finish();
                    } else {
                        // On a refusal the fields keep their text so the code or password can be
                        // corrected.
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or lacks "success" is swallowed and nothing is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Network or HTTP errors show KJHttp's message, and the fields stay filled.
                ViewInject.toast(strMsg);
            }
        });
    }
}
