/*
 * Screen for binding a phone number to the signed-in account: it shows the avatar and nickname
 * from the starting Intent, asks the server to send an SMS code, then submits the number together
 * with that code. widgetClick routes taps on the back icon, the code button and the save button;
 * the code request checks the number itself, while saving checks only that both fields are filled.
 * bindPhone reads the user id and token from the "userInfo" preferences, whereas the SMS request
 * sends only the number and a type. Each request posts through a new KJHttp client and shows the
 * server's msg on refusal; a successful bind closes the screen.
 */
package com.ixviro.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class BindPhoneActivity extends BaseActivity{
    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.bindphone_editText)
    EditText bindphone_editText;
    @BindView(id = R.id.verification,click = true)
    RelativeLayout verification;
    @BindView(id = R.id.verification_phoneinput)
    EditText verification_phoneinput;
    @BindView(id = R.id.saveTextView,click = true)
    TextView saveTextView;
    @BindView(id = R.id.headphoto)
    ImageView headphoto;
    @BindView(id = R.id.nickName)
    TextView nickName;
    /**
     * Feature requests come before setContentView, since Android rejects them once content has
     * been set.
     */
    @Override
    public void setRootView() {
        super.setRootView();
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置屏幕模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag needs API 19 (KITKAT) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.bind_phone);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        fanhui.setOnClickListener(this);
        verification.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        // Both extras are read without a null check on getExtras(), so the caller must supply an
        // extras bundle.
        ImageLoader.getInstance().displayImage(getIntent().getExtras().getString("photoUrl"),
                headphoto);
        nickName.setText(getIntent().getExtras().getString("nickName"));
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.verification:
                // Unlike the email screen, validation for this button lives inside
                // getPhoneVerityCode rather than here.
                getPhoneVerityCode();
                break;
            case R.id.saveTextView:
                // Only emptiness is checked before saving; the number's format is validated only
                // when a code is requested.
                if (StringUtils.isEmpty(bindphone_editText.getText().toString())) {
                    ViewInject.toast("请输入手机号");
                } else if (StringUtils.isEmpty(verification_phoneinput.getText().toString())) {
                    ViewInject.toast("请输入验证码");
                } else {
                    bindPhone();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 绑定手机号
     */
    private  void bindPhone(){
        // A new client is created per call and its cache cleared before the post.
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        // Absent preferences yield "0" for both the token and the user id.
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId","0");
        // This endpoint uses the keys userid and Yzm, with different capitalisation from the email
        // bind's userId and yzm.
        params.put("userid",userId);
        params.put("phone",bindphone_editText.getText().toString());
        params.put("Yzm",verification_phoneinput.getText().toString());
        params.put("token", session_key);
        kjh.post("https://www.app-server.example/app/account/bindPhone", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // A successful bind finishes the activity; any other result toasts the
                    // server's msg and leaves the form open.
                    if (jsonObject.getBoolean("success")) {
                       finish();
                    } else {
                        ViewInject.toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors or missing JSON keys are only logged, so no toast appears.
                    e.printStackTrace();
                }
            }
            // Transport failures surface the library's message as a toast.
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
            }
        });
    }
    /**
     * 获取验证码
     */
    private void getPhoneVerityCode() {
        // An empty number is reported first; only a non-empty number is passed to
        // StringUtils.isPhone.
        if (StringUtils.isEmpty(bindphone_editText.getText().toString())) {
            ViewInject.toast("请输入手机号");
        } else if(!StringUtils.isPhone(bindphone_editText.getText().toString())) {
            ViewInject.toast("请输入正确的手机号");
        } else {
            HttpConfig config = new HttpConfig();
            KJHttp kjh = new KJHttp(config);
            kjh.cleanCache();
            HttpParams params = new HttpParams();
            params.put("phone", bindphone_editText.getText().toString());
            // type is put as the integer 0 and no token is attached, unlike the email code
            // request, which sends "0" as a string plus the token.
            params.put("type", 0);
            kjh.post("https://www.app-server.example/app/user/sendPhoneMessag", params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // A true success only confirms by toast that the SMS was sent; binding
                        // still needs the save button.
                        if (jsonObject.getBoolean("success")) {
                            ViewInject.toast("短信验证码已发送");
                        } else {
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
    }
}
