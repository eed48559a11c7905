/*
 * Signs a user in, either with an account and password or through ShareSDK's QQ or Wechat
 * platform, and jumps straight to FragmentMainActivity when a saved userId already exists. Network
 * and platform callbacks do not handle results themselves. Instead they post to mHandler: what=1
 * for the password login response, what=2 for a third-party server login response, and what=3 for
 * an error text. The handler parses the JSON, writes the token and user id into the "userInfo"
 * preferences, dismisses MyDialog and opens the main screen. share is only assigned in initWidget,
 * and the handler depends on it.
 */
package com.ixviro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.ixviro.R;
import com.ixviro.bean.CommonData;
import com.ixviro.bean.LoginData;
import com.ixviro.bean.ThirdLoginData;
import com.ixviro.util.CommonMethod;
import com.ixviro.util.MyApplication;
import com.ixviro.util.ProgressDialogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * IWXAPIEventHandler's two methods are left empty. The PlatformActionListener callbacks
 * (onComplete, onError, onCancel) drive the QQ and Wechat login flow.
 */
public class LoginActivity1 extends BaseActivity implements IWXAPIEventHandler,PlatformActionListener
{
    @BindView(id = R.id.account_edit)
    EditText account_edit;// 用戶名編輯

    @BindView(id = R.id.password)
    EditText password;// 密碼編輯

    @BindView(click = true, id = R.id.forget_lable)
    Button forget_lable;// 忘記密碼

    @BindView(click = true, id = R.id.registTextView)
    TextView registTextView;// 沒有賬號?立即注冊

    @BindView(click = true, id = R.id.fanhui)
    ImageView fanhui;// 返回

    @BindView(click = true, id = R.id.hidpwd)
    ImageView hidpwd;// 顯示密碼

    @BindView(click = true, id = R.id.login)
    RelativeLayout login; // 登錄

    @BindView(click = true, id = R.id.Wechat_login)
    RelativeLayout Wechat_login;   //微信登录

    @BindView(click = true, id = R.id.QQ_login)
    RelativeLayout QQ_login;//QQ登录
    /**
     * Loading dialog, recreated on each login click and dismissed by the handler or by failure
     * callbacks. It stays null until the first login attempt.
     */
    Dialog MyDialog;
    /**
     * Assigned in initWidget and read by mHandler when saving login results.
     */
    private SharedPreferences share; // 存储用户信息

    /**
     * Only assigned inside getCommonInfo's success callback.
     */
    private IWXAPI api;

    /**
     * Fetched in initData, fetched again on every Wechat click, and passed to authorize in
     * onDestroy.
     */
    Platform wx;

    /**
     * Fetched once in initData and reused for every QQ click.
     */
    Platform qq;

    /**
     * Tracks whether the password field currently shows plain text. It is flipped by each hidpwd
     * click.
     */
    private Boolean showPassword = false;//判断是否显示是密码

    /**
     * Created in setRootView. It is the single place where login results are turned into UI
     * changes.
     */
    private Handler mHandler;

    @Override
	public void initData() {
        super.initData();

        // Asks ShareSDK to drop cookies when authorizing, so a platform login page does not reuse
        // an earlier session.
        ShareSDK.removeCookieOnAuthorize(true);

        qq = ShareSDK.getPlatform(this, QQ.NAME);

        // Clears the stored QQ account, so a later showUser goes through authorization again.
        qq.removeAccount();

        wx  = ShareSDK.getPlatform(this, Wechat.NAME);

    }

    @Override
    public void setRootView()
    {
        // Window features must be requested before setContentView; Android rejects
        // requestWindowFeature once content has been set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.login_layout);

        // A Handler built without a Looper binds to the thread running setRootView, the UI thread
        // here. That is why handleMessage may touch dialogs and start activities.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Gson gson=new Gson();
                switch (msg.what){
                    // Password login result: LoginData is parsed from the raw response string
                    // carried in msg.obj.
                    case 1:                                 //登录处理
                        LoginData loginData=new LoginData();
                        try {
                            loginData = gson.fromJson((String) msg.obj, LoginData.class);
                            if (loginData.isSuccess()) {
                                // Saves sessionkey, userId, the typed account name and the teacher
                                // role flag. commit() writes synchronously, so the values are
                                // stored before FragmentMainActivity starts.
                                share.edit().putString("sessionkey", loginData.getToken()).putString("userId", loginData.getUserid()).putString("username", account_edit.getText().toString()).putInt("role", loginData.getIsTeacher()).commit();
                                // 跳转到首页
                                Intent intent = new Intent(LoginActivity1.this,
                                        FragmentMainActivity.class);
                                Bundle bundle = new Bundle();
                                // Every path into FragmentMainActivity in this class passes flag
                                // "1".
                                bundle.putString("flag", "1");
                                intent.putExtras(bundle);
                                // The dialog is dismissed before finish(), so it is not left
                                // attached to a closing window.
                                MyDialog.dismiss();
                                startActivity(intent);
                                finish();
                            } else {
                                MyDialog.dismiss();
                                // The raw response is parsed a second time to show the server's
                                // "msg" field. If "msg" is absent, get throws and the catch below
                                // shows the generic failure toast.
                                ViewInject.toast(new JSONObject(msg.obj.toString()).get("msg").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDialog.dismiss();
                            ViewInject.toast("登录失败");
                        }
                        break;
                    // Third-party login result: same shape as case 1, but parsed as
                    // ThirdLoginData.
                    case 2:                                            //第三方登录处理
                        ThirdLoginData thirdloginData = new ThirdLoginData();
                        try {
                            thirdloginData = gson.fromJson((String) msg.obj, ThirdLoginData.class);
                            if(thirdloginData.isSuccess()) {
                                // Only sessionkey and userId are written here. Any username and
                                // role saved earlier stay as they were.
                                share.edit().putString("sessionkey",thirdloginData.getToken()).putString("userId",thirdloginData.getUserid()).commit();
                                // 跳转到首页
                                Intent intent=new Intent(LoginActivity1.this,FragmentMainActivity.class);
                                Bundle bundle =new Bundle();
                                bundle.putString("flag","1");
                                intent.putExtras(bundle);
                                MyDialog.dismiss();
                                startActivity(intent);
                                finish();
                            }else{
                                MyDialog.dismiss();
                                ViewInject.toast(new JSONObject(msg.obj.toString()).get("msg").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDialog.dismiss();
                            ViewInject.toast("登录失败");
                        }
                        break;
                    // msg.obj holds a ready error text, from a platform callback or a server
                    // failure, and is shown as-is.
                    case 3:                                               //第三方登录错误回调
                        MyDialog.dismiss();
                        ViewInject.toast(msg.obj.toString());
                        break;
                }
            }
        };

    }

    @Override
    public void initWidget() {

		// 设置组件的点击事件
        login.setOnClickListener(this);
        registTextView.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        hidpwd.setOnClickListener(this);
        Wechat_login.setOnClickListener(this);
        QQ_login.setOnClickListener(this);
        // Loaded here, before the redirect check and before any login can complete.
        share = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        // 已经登录跳转到主页
        if (!share.getString("userId", "").equals("0")&& !share.getString("userId", "").equals("")) {
            Intent intent = new Intent(MyApplication.getmContext(),FragmentMainActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("flag","1");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        }
        // Still runs after the redirect above, because finish() does not return from this method.
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            // 点击返回按钮,关闭当前页面
            case R.id.fanhui:
                this.finish();
                break;

            // 注册一个新的用户
            case R.id.registTextView:
                Intent mmintent = new Intent(MyApplication.getmContext(),
                        MailRegisterActivity.class);
                startActivity(mmintent);
                break;

            // 点击提示明文密码
            case R.id.hidpwd:
                //将密码显示进行切换
                if (!showPassword) {
                    showPassword = !showPassword;
                    // Changing the transformation method can move the cursor, so setSelection puts
                    // it back at the end of the text.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                    password.setSelection(password.getText().toString().length());
                } else {
                    showPassword = !showPassword;
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                    password.setSelection(password.getText().toString().length());
                }

                break;

            // 登陆操作
            case R.id.login:

                //判断网络是否可用
                NetworkInfo networkinfo = CommonMethod.getActiveNetwork(MyApplication.getmContext());
                if (networkinfo != null) {

                    //判断用户名或者是手机号不能为空而并且要符合要求
                    boolean test = CommonMethod.verification(
                            MyApplication.getmContext(), account_edit
                                    .getText().toString(), getResources().getString(R.string.useraccount_or_mobile));

                    if (test) {

                        test = CommonMethod.verificationNotNull(
                                password.getText().toString(), getResources()
                                        .getString(R.string.not_null_pwd),
                                MyApplication.getmContext());

                        if (test) {

                            // The non-cancelable dialog stays up until mHandler or requestLogin's
                            // failure callback dismisses it.
                            MyDialog = createLoadingDialog(this, "");
                            MyDialog.setCancelable(false);
                            MyDialog.show();
                            // Both the account and the password are trimmed before being sent.
                            requestLogin(account_edit.getText().toString().trim(), password.getText().toString().trim(), mHandler);

                        } else {

                            return;
                        }

                    } else {

                        return;
                    }


                } else {

                    ViewInject.toast(getResources().getString(R.string.network_error));
                }
                break;
            //忘记密码
            case R.id.forget_lable:
                Intent mintent = new Intent(MyApplication.getmContext(),
                        RetrievePwdActivity.class);
                startActivity(mintent);
                break;

            case R.id.Wechat_login:
                // The Wechat platform is looked up again on every click, replacing the instance
                // from initData.
                wx = ShareSDK.getPlatform(this, Wechat.NAME);
                if (wx != null) {
                    // The dialog is created before showUser so that callbacks arriving early find
                    // MyDialog set, and it is shown right after.
                    MyDialog = createLoadingDialog(this, "");
                    wx.setPlatformActionListener(this);// 设置授权事件回调
                    /**
                     * 当客户端有相应应用时，是否启动SSO
                     */
                    wx.SSOSetting(false);// false是不启动
                    // The result comes back through onComplete, onError or onCancel on this
                    // activity.
                    wx.showUser(null);// 授权并获取用户信息
                    MyDialog.setCancelable(false);
                    MyDialog.show();
                } else {
                    ViewInject.toast("无法获取wx信息");
                    return;
                }
                break;
            case R.id.QQ_login:
                // Unlike the Wechat branch, the QQ instance from initData is reused without a
                // fresh lookup.
                if (qq != null) {
                    MyDialog = createLoadingDialog(this, "");
                    qq.setPlatformActionListener(this);// 设置授权事件回调
                    /**
                     * 当客户端有相应应用时，是否启动SSO
                     */
                    qq.SSOSetting(false);// false是不启动
                    qq.showUser(null);// 授权并获取用户信息
                    MyDialog.setCancelable(false);
                    MyDialog.show();
                } else {
                    ViewInject.toast("无法获取qq信息");
                    return;
                }
                break;

		}
        super.widgetClick(v);
    }

    /**
     * 取消用户授权 开放平台为了保障用户帐号的安全信息，提供一个方法用于取消应用获得的用户授权
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        // Called only from onDestroy. It removes the platform's saved account and cookies, so the
        // next login must authorize again.
        plat.isAuthValid();
        plat.removeAccount(true);
        ShareSDK.removeCookieOnAuthorize(true);
    }


    /**
     * Static so it can build a dialog for any Context. Every caller here passes an empty message,
     * which leaves the tip text blank.
     */
    @SuppressLint("InflateParams")
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, because the dialog supplies the window it is
        // shown in.
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        // loading_dialog.xml中的ImageView
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.waitDialog);// 创建自定义样式dialog

        // The dialog is also marked non-cancelable here. The callers set this again after creating
        // it.
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;

    }


    /**
     * Loads shared configuration, builds an IWXAPI with the returned appid and registers it. If
     * the Wechat app opens, it hands this activity's intent to the API, with this activity as the
     * event handler. The progress dialog is only cancelled on failure or on a parsed success.
     */
    private void getCommonInfo(){
        final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.loading_data));
        progressDialog.show();
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        kjh.get("https://www.app-server.example/app/index/commonality", params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson gson=new Gson();
                CommonData commonData = new CommonData();
                commonData = gson.fromJson(response, CommonData.class);
                api = WXAPIFactory.createWXAPI(LoginActivity1.this, commonData.getAppid(), false);
                api.registerApp(commonData.getAppid());

                if (commonData != null) {
                    progressDialog.cancel();
                    if (api.openWXApp()) {
                        api.handleIntent(getIntent(), LoginActivity1.this);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.cancel();
            }
        });
    }

    /**
     * Runs its own progress dialog alongside MyDialog. The success path closes only the progress
     * dialog and leaves MyDialog to the handler. The failure path toasts and closes both.
     */
    private void requestLogin(final String userName, final String userPwd,final Handler mHandler) {

        final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this,getResources().getString(R.string.login_hint));
        progressDialog.show();
        HttpConfig config=new HttpConfig();
        KJHttp kjh=new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("username", userName);
        params.put("password", userPwd);
        kjh.post("https://www.app-server.example/app/user/login", params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                progressDialog.dismiss();
                // The raw response string goes to the handler as what=1. Parsing and saving happen
                // there, not in this callback.
                Message  msg=mHandler.obtainMessage(1,response);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
                progressDialog.dismiss();
                if (MyDialog != null) {
                    MyDialog.dismiss();
                }
            }
        });
    }
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

    }

    /**
     * A cancelled platform login becomes a what=3 message. It is routed through mHandler so the
     * dismiss and toast run on the handler's thread.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        if(this != null && !this.isFinishing()){
           Message msg = new Message();
           msg.what=3;
           msg.obj="onCancel CallBack";
           mHandler.sendMessage(msg);
        }

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> stringObjectHashMap) {
        // Only a valid authorization reads the platform's user id and nickname. The id is sent to
        // the server as openid.
        if(platform.isAuthValid()){
            String userId = platform.getDb().getUserId();      //获取用户ID
            String nikename =  platform.getDb().getUserName();  //获取微信或QQ的昵称
            String platName = platform.getName();
            if(userId != null){
                //第三方授权成功之后的动作
                if(platName.equals("QQ")){
                   loginQQ(userId,nikename);
                }else  if(platName.equals("Wechat")){
                    loginWeiXin(userId,nikename);
                }
            }

        }else{
            Message msg = new Message();
            msg.what = 3;
            msg.obj = "onComplete CallBack";
            mHandler.sendMessage(msg);

        }

    }

    /**
     * Server login for a QQ account, using a GET with openid and nickname. A success toast appears
     * immediately, before the handler has checked the success flag in the body.
     */
    void loginQQ(String openid,String nikename){
        HttpConfig config=new HttpConfig();
        KJHttp kjh=new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("openid", openid);
        params.put("nickname", nikename);
        kjh.get("https://www.app-server.example/app/user/qqLogin", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
                // MyDialog is dismissed here directly, since no message is posted to the handler
                // on this failure path.
                if (MyDialog != null) {
                    MyDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ViewInject.toast("登录成功");
                Message  msg=mHandler.obtainMessage(2,response);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Server login for a Wechat account. Unlike loginQQ, a failure toasts here and also posts
     * what=3, so the error text is toasted twice and the dialog is dismissed by the handler.
     */
    void loginWeiXin(String openid,String nikename){
        HttpConfig config=new HttpConfig();
        KJHttp kjh=new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("openid", openid);
        params.put("nickname", nikename);
        kjh.get("https://www.app-server.example/app/user/wxLogin", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
                Message  msg=mHandler.obtainMessage(3,strMsg);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Message  msg=mHandler.obtainMessage(2,response);
                mHandler.sendMessage(msg);
            }
        });
    }


    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Both branches post what=3. While the activity is not finishing, the message carries the
        // throwable's text; otherwise it carries a fixed label.
        if(this != null && !this.isFinishing()){
            Message msg = new Message();
            msg.what=3;
            msg.obj = throwable.toString();
            mHandler.sendMessage(msg);
        }else{
            Message msg = new Message();
            msg.what=3;
            msg.obj = "onError CallBack";
            mHandler.sendMessage(msg);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Wechat authorization on every destroy, so the next Wechat login on a new
        // instance asks for authorization again.
        authorize(wx);
    }
}
