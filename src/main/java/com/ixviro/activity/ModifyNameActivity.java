/*
 * Edits the user's nickname. initWidget fills the field from the "nickName" extra, and the save
 * button checks the name is not blank and posts it with the stored token and user id. Only when
 * the server answers success is the new name written to the "userInfo" preferences under
 * "nickname" and the screen closed. Otherwise the server's msg or KJHttp's error is shown and the
 * edit stays.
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
 * 修改昵称: the current nickname (extra "nickName") is edited and saved to the account.
 */
public class ModifyNameActivity extends BaseActivity {

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.modify_name_edit)
    EditText modify_name_edit;// 昵称
    @BindView(id = R.id.save_name, click = true)
    TextView save_name;// 保存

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
        setContentView(R.layout.activity_modify_name);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Needs an extras Bundle carrying "nickName"; a null value leaves the field empty.
        modify_name_edit.setText(getIntent().getExtras().getString("nickName"));
        // Puts the cursor after the last character so typing appends to the current name.
        modify_name_edit.setSelection(modify_name_edit.getText().length());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.save_name:
                // Spaces around the name are trimmed, so a name of only spaces is refused here.
                if (StringUtils.isEmpty(modify_name_edit.getText().toString().trim())) {
                    ViewInject.toast("请输入昵称");
                } else {
                    updateUserName(modify_name_edit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void updateUserName(final String name) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        // Final so the callback can write the confirmed name back into these same preferences.
        final SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");
        HttpParams params = new HttpParams();
        params.put("token", session_key);
        params.put("userid", userId);
        // The trimmed name, the same value that is stored locally on success.
        params.put("name", name);
        kjh.post("https://www.app-server.example/app/account/updateUserName", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getBoolean("success")) {
                        // commit writes synchronously, so the stored nickname is updated before
                        // finish returns to the previous screen.
                        settings.edit().putString("nickname", name).commit();
                        ViewInject.toast("修改成功");
                        finish();
                    } else {
                        // A "success" of false leaves the preferences unchanged.
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A reply without a boolean "success" lands here; nothing is stored or shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Request failures also leave the stored nickname untouched.
                ViewInject.toast(strMsg);
            }
        });
    }
}
