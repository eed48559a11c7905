/*
 * Email registration screen that moves through three steps on a single layout: request a code for
 * an email address, enter the code, then set a password and submit. Each step is shown by swapping
 * the step circles' backgrounds, the step labels' colors and which input groups and buttons are
 * visible. A successful code request moves from step one to two, a next_step click moves to step
 * three, and finish_step submits the registration. Both requests send the stored sessionkey from
 * "userInfo" as token (default "0") with type "0". A successful registration opens LoginActivity
 * and finishes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixviro.R;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class MailRegisterActivity  extends BaseActivity{

    //邮箱注册布局
    @BindView(click = true,id = R.id.loginTextView)
    TextView loginTextView;
    @BindView(click = true,id = R.id.fanhui)
    ImageView fanhui;
    @BindView(id = R.id.mail_editText)
    EditText mail_editText;
    @BindView(id = R.id.pwd_editText)
    EditText pwd_editText;
    @BindView(id = R.id.yzm_editText)
    EditText yzm_editText;
    @BindView(click = true,id=R.id.get_mailyzm)
    Button get_mailyzm;
    @BindView(click = true,id = R.id.next_step)
    Button next_step;
    @BindView(click = true,id = R.id.finish_step)
    Button finish_step;
    @BindView(id=R.id.one_step_circle)
    TextView one_step_circle;
    @BindView(click = true,id = R.id.second_step_circle)
    TextView second_step_circle;
    @BindView(click = true,id = R.id.third_step_circle)
    TextView third_step_circle;
    @BindView(id = R.id.first_step_txt)
    TextView first_step_txt;
    @BindView(id = R.id.second_step_txt)
    TextView second_step_txt;
    @BindView(id = R.id.third_step_txt)
    TextView third_step_txt;
    @BindView(id = R.id.mail_relativeLayout)
    RelativeLayout mail_relativeLayout;
    @BindView(id = R.id.pwd_relativeLayout)
    RelativeLayout pwd_relativeLayout;
    @BindView(id = R.id.yzm_relativeLayout)
    RelativeLayout yzm_relativeLayout;
    @BindView(click = true,id = R.id.mail_regist)
    TextView mail_regist;

    @Override
    public void setRootView() {
        // The no-title feature and orientation are set before setContentView, which Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.mail_registe);
    }

    @Override
    public void initWidget() {
        // The base class runs first here. Only four views get explicit listeners in this method.
        super.initWidget();
        loginTextView.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        get_mailyzm.setOnClickListener(this);
        mail_regist.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // The base handling runs before this class's own switch.
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.fanhui:
                this.finish();
                break;
            // Opens LoginActivity without finishing, so this screen stays on the back stack
            // beneath it.
            case R.id.loginTextView:
                Intent intent = new Intent(MailRegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                break;
            // Step three: the third circle and label are highlighted, and only the password group
            // and finish button stay visible. The hidden email and code fields keep their text,
            // and registEmailInfo reads it later.
            case R.id.next_step:
                //步骤标记切换,文字颜色切换
                one_step_circle.setBackgroundResource(R.drawable.register_step_tip_shape_normal);
                second_step_circle.setBackgroundResource(R.drawable.register_step_tip_shape_normal);
                third_step_circle.setBackgroundResource(R.drawable.register_step_tip_shape);
                first_step_txt.setTextColor(getResources().getColor(R.color.t1));
                second_step_txt.setTextColor(getResources().getColor(R.color.t1));
                third_step_txt.setTextColor(getResources().getColor(R.color.t));
                //按钮,布局切换
                get_mailyzm.setVisibility(View.GONE);
                next_step.setVisibility(View.GONE);
                finish_step.setVisibility(View.VISIBLE);
                mail_relativeLayout.setVisibility(View.GONE);
                yzm_relativeLayout.setVisibility(View.GONE);
                pwd_relativeLayout.setVisibility(View.VISIBLE);
               //邮箱注册
                mail_regist.setVisibility(View.GONE);

                break;
            case R.id.finish_step:
                registEmailInfo();
                break;

            // Starts another instance of this same activity on top of the current one.
            case R.id.mail_regist:
                Intent mintent = new Intent(MailRegisterActivity.this,MailRegisterActivity.class);
                startActivity(mintent);
                break;

            //获取邮箱验证码
            case R.id.get_mailyzm:
              getMailVerityCode();
               break;

        }

    }

    /**
     * 获取邮箱验证码
     */
    private void getMailVerityCode(){

        // Without an earlier login, the token falls back to "0".
        SharedPreferences share=getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String session_key=share.getString("sessionkey", "0");

        HttpConfig config=new HttpConfig();
        KJHttp kjh=new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        // The email text is sent as typed, without trimming.
        params.put("mail",mail_editText.getText().toString());
        params.put("type","0");
        params.put("token",session_key);
        kjh.post("https://www.app-server.example/app/user/sendMailMassage", params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                     JSONObject jsonObject=new JSONObject(response);
                     // getBoolean throws if "success" is missing. The catch below only prints the
                     // stack trace, so no toast appears in that case.
                     if (jsonObject.getBoolean("success")) {
                         //步骤标记切换,文字颜色切换
                         one_step_circle.setBackgroundResource(R.drawable.register_step_tip_shape_normal);
                         second_step_circle.setBackgroundResource(R.drawable.register_step_tip_shape);
                         third_step_circle.setBackgroundResource(R.drawable.register_step_tip_shape_normal);
                         first_step_txt.setTextColor(getResources().getColor(R.color.t1));
                         second_step_txt.setTextColor(getResources().getColor(R.color.t));
                         third_step_txt.setTextColor(getResources().getColor(R.color.t1));

                         //按钮,布局切换
                         get_mailyzm.setVisibility(View.GONE);
                         next_step.setVisibility(View.VISIBLE);
                         mail_relativeLayout.setVisibility(View.GONE);
                         yzm_relativeLayout.setVisibility(View.VISIBLE);
                         //邮箱注册
                         mail_regist.setVisibility(View.GONE);

                         ViewInject.toast("验证码已发送至邮箱,请登录邮箱查收");
                    } else {
                         // On a false success flag, the server's "msg" text is shown and the
                         // screen stays on step one.
                         ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Transport failures show the library's message and leave the screen unchanged.
                ViewInject.toast(strMsg);
            }
        });

    }

    //邮箱检测通过后,进行邮箱注册
    private void registEmailInfo(){

        // Submits the email, password and code gathered across all three steps. Every field still
        // holds its value even though earlier step groups are hidden.
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        SharedPreferences share = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String session_key = share.getString("sessionkey", "0");
        HttpParams params = new HttpParams();
        params.put("mail", mail_editText.getText().toString());
        params.put("password", pwd_editText.getText().toString());
        params.put("yzm", yzm_editText.getText().toString());
        params.put("type", "0");
        params.put("token", session_key);
        kjh.post("https://www.app-server.example/app/user/regUserFromMail", params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success, the user is sent to LoginActivity and this screen is finished,
                    // so Back does not return to the form.
                    if (jsonObject.getBoolean("success")) {
                       //注册成功
                        ViewInject.toast("注册成功");
                        // 跳转登陆界面
                        Intent intent = new Intent(MailRegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // A rejected registration shows the server's "msg" and keeps the user on
                        // step three to retry.
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ViewInject.toast("注册失败");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
            }
        });
    }
}
