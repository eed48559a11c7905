/*
 * Changes the account password. widgetClick validates the three fields and calls updatePwd, which
 * posts the old and new password with the stored token and user id. The screen closes only when
 * the reply's "success" is true. A refusal shows the server's msg and keeps the fields for another
 * try.
 */
package com.ixviro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 修改密码: old password, new password twice (compared here), then saved to the account.
 */
public class ModifyPwdActivity extends BaseActivity {

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.old_pwd_edit)
    EditText old_pwd_edit;// 原密码
    @BindView(id = R.id.new_pwd_edit)
    EditText new_pwd_edit;// 新密码
    @BindView(id = R.id.confirm_pwd_edit)
    EditText confirm_pwd_edit;// 确认新密码
    @BindView(id = R.id.save_pwd, click = true)
    TextView save_pwd;// 保存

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
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.save_pwd:
                // All three fields are trimmed, so leading or trailing spaces are not part of what
                // is sent or compared.
                String oldPwd = old_pwd_edit.getText().toString().trim();
                String newPwd = new_pwd_edit.getText().toString().trim();
                // Checks run in order and stop at the first problem: old empty, new empty, then a
                // mismatch.
                if (StringUtils.isEmpty(oldPwd)) {
                    ViewInject.toast("请输入原密码");
                } else if (StringUtils.isEmpty(newPwd)) {
                    ViewInject.toast("请输入新密码");
                } else if (!newPwd.equals(confirm_pwd_edit.getText().toString().trim())) {
                    ViewInject.toast("两次输入的新密码不一致");
                } else {
                    updatePwd(oldPwd, newPwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePwd(String oldPwd, String newPwd) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        // Missing values fall back to "0" and are sent anyway.
        String userId = settings.getString("userId", "0");
        HttpParams params = new HttpParams();
        params.put("token", session_key);
        params.put("userid", userId);
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        kjh.post("https://www.app-server.example/app/account/updatePwd", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // On the good path only the boolean "success" is read; the reply's other
                    // fields are ignored.
                    if (jsonObject.getBoolean("success")) {
                        ViewInject.toast("密码修改成功");
                        // The stored session values are not touched after the change.
                        finish();
                    } else {
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or lacks "success" ends here without any message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Shows KJHttp's error text for network or HTTP failures.
                ViewInject.toast(strMsg);
            }
        });
    }
}
