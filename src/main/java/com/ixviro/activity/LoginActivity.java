/*
 * Signs a user in, either by posting an account and password to the server, or by getting a QQ or
 * WeChat identity through ShareSDK and then looking that openid up on the server. All network and
 * platform callbacks end up as Messages to mHandler: what 1 carries the password-login JSON, what
 * 2 the third-party-login JSON, and what 3 a cancel or failure text. On a successful reply the
 * token and user id go into the "userInfo" preferences and FragmentMainActivity opens with flag
 * "0". MyDialog is shown before each attempt and is closed by the handler or by a failure
 * callback. A stored user id other than "0" or empty skips this screen entirely.
 */
package com.ixviro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
 * Registered as the ShareSDK action listener for both platforms, so onComplete, onError and
 * onCancel receive both QQ and WeChat results.
 */
public class LoginActivity extends BaseActivity implements IWXAPIEventHandler,
		PlatformActionListener {
	@BindView(id = R.id.account_edit)
	EditText account_edit;// 用户名或者手机号
	@BindView(id = R.id.password)
	EditText password;// 密碼
	@BindView(click = true, id = R.id.fanhui)
	ImageView fanhui;// 返回
	@BindView(click = true, id = R.id.hidpwd)
	ImageView hidpwd;// 顯示密碼
	@BindView(click = true, id = R.id.login)
	RelativeLayout login;// 登陆
	@BindView(click = true, id = R.id.Wechat_login)
	RelativeLayout Wechat_login;// 微信登陆
	@BindView(click = true, id = R.id.QQ_login)
	RelativeLayout QQ_login;// QQ登陆
	@BindView(click = true, id = R.id.registTextView)
	TextView registTextView;// 注册
	@BindView(click = true, id = R.id.forget_lable)
	Button forget_lable;// 忘记密码
	/**
	 * False means the password field is masked; each hidpwd click flips it.
	 */
	private Boolean showPassword = false;// 密码是否可见
	/**
	 * The "userInfo" preferences, assigned in initWidget; the handler writes the session through
	 * it, so it must be set before any login message arrives.
	 */
	private SharedPreferences share;
	private IWXAPI api;
	private Handler mHandler;
	/**
	 * Replaced on every login click; later dismiss calls act on whichever dialog was created last.
	 */
	Dialog MyDialog;
	Platform wx;
	Platform qq;
	
	@Override
	public void initData() {
		super.initData();
		// Removing the QQ account here makes each visit to this screen ask for QQ authorization
		// again, not reuse a saved one.
		ShareSDK.removeCookieOnAuthorize(true);
		qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.removeAccount();
		wx = ShareSDK.getPlatform(this, Wechat.NAME);
	}

	/**
	 * 初始化activity布局
	 */
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.login_layout);

		// A no-argument Handler binds to the looper of the thread that creates it, so callback
		// results are handled there and can touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				switch (msg.what) {
				case 1://账号密码登陆接口
					LoginData data = new LoginData();

					try {
						// If the body is not valid JSON, Gson throws and the catch shows the
						// generic "登录失败" toast.
						data = gson.fromJson((String) msg.obj, LoginData.class);
						if (data.isSuccess()) {//登陆成功
							// Stores four keys: token, user id, the account text as typed
							// (untrimmed, unlike the request), and the role from getIsTeacher.
							share.edit().putString("sessionkey", data.getToken())
									.putString("userId", data.getUserid()).putString("username", account_edit.getText().toString()).putInt("role", data.getIsTeacher())
									.commit();
							
							// 跳转到主页面
							Intent intent = new Intent(LoginActivity.this,
									FragmentMainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("flag", "0");
							intent.putExtras(bundle);
							// The dialog is dismissed before the activity finishes, so it is not
							// left attached to a finishing window.
							MyDialog.dismiss();
							startActivity(intent);
							finish();
						}else{
							MyDialog.dismiss();
							// On a failed login the toast text is the raw "msg" field; if that
							// field is missing, JSONObject.get throws and the catch shows the
							// generic toast instead.
							ViewInject.toast(new JSONObject(msg.obj.toString()).get("msg").toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDialog.dismiss();
						ViewInject.toast("登录失败");
					}
					break;
				// Third-party login saves only the token and user id; the username and role keys
				// are left as they were.
				case 2://第三方登陆接口
					ThirdLoginData data_w = new ThirdLoginData();
					try {
						data_w = gson.fromJson((String) msg.obj,
								ThirdLoginData.class);
						if (data_w.isSuccess()) {//登陆成功
							share.edit()
									.putString("sessionkey", data_w.getToken())
									.putString("userId", data_w.getUserid())
									.commit();
							// 跳转到主页面
							Intent intent = new Intent(LoginActivity.this,
									FragmentMainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("flag", "0");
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
				// obj is always a String here, either a fixed callback label, the throwable text,
				// or the HTTP failure message.
				case 3://第三方登陆取消或失败
					MyDialog.dismiss();
					ViewInject.toast(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initWidget() {
		login.setOnClickListener(this);
		registTextView.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		hidpwd.setOnClickListener(this);//显示密码
		Wechat_login.setOnClickListener(this);
		QQ_login.setOnClickListener(this);
		// Must be assigned before the check below and before any login result reaches the handler.
		share = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		
		// Skips login when a user id is stored. For example, "57" jumps straight to the main page,
		// while "0" or a missing key (read as "") keeps this screen.
		if (!(share.getString("userId", "").equals("0") || (share.getString(
				"userId", "").equals("")))) {
			Intent intent = new Intent(MyApplication.getmContext(),
					FragmentMainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "0");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		Intent mintent;
		Intent mmintent;
		switch (v.getId()) {
		case R.id.fanhui:
			//返回
			LoginActivity.this.finish();
			break;
		case R.id.registTextView:
			mmintent = new Intent(MyApplication.getmContext(),
					MailRegisterActivity.class);
			startActivity(mmintent);
			break;
		// Swaps between plain and masked display, then puts the cursor back at the end of the
		// text.
		case R.id.hidpwd:
			//显示密码
			if (!showPassword) {
				showPassword = !showPassword;
				password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				password.setSelection(password.getText().toString().length());
			} else {
				showPassword = !showPassword;
				password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				password.setSelection(password.getText().toString().length());
			}
			break;
		case R.id.login:
			//登陆
			if (CommonMethod.getActiveNetwork(MyApplication.getmContext()) != null) {
				if (!CommonMethod.verification(MyApplication.getmContext(),
						account_edit.getText().toString(), getResources()
								.getString(R.string.useraccount_or_mobile))
						|| !CommonMethod.verificationNotNull(password.getText()
								.toString(), getResources().getString(
								R.string.not_null_pwd),
								MyApplication.getmContext())) {
					return;
				}
				// requestLogin also shows its own progress dialog, so two dialogs are up while the
				// request runs.
				MyDialog = createLoadingDialog(LoginActivity.this, "");
				MyDialog.setCancelable(false);
				MyDialog.show();
				// 登陆
				requestLogin(account_edit.getText().toString().trim(),
						password.getText().toString().trim(), mHandler);
			} else {
				ViewInject.toast(getResources().getString(
						R.string.network_error));
			}
			break;
		case R.id.forget_lable:
			//忘记密码
			mintent = new Intent(MyApplication.getmContext(),
					RetrievePwdActivity.class);
			startActivity(mintent);
			break;
		case R.id.Wechat_login:
			//微信登陆
			wx = ShareSDK.getPlatform(this, Wechat.NAME);
			if (wx == null) {
				ViewInject.toast("无法获取wx信息");
				return;
			}
			MyDialog = createLoadingDialog(LoginActivity.this, "");
			wx.setPlatformActionListener(this);
			wx.SSOSetting(false);
			// The result arrives later through onComplete, onError or onCancel, which post to
			// mHandler.
			wx.showUser(null);//获取用户资料，成功后回调
			MyDialog.setCancelable(false);
			MyDialog.show();
			break;
		case R.id.QQ_login:
			//qq登陆
			if (qq == null) {
				ViewInject.toast("无法获取qq信息");
				return;
			}
			MyDialog = createLoadingDialog(LoginActivity.this, "");
			qq.setPlatformActionListener(this);
			qq.SSOSetting(false);
			qq.showUser(null);//获取用户资料，成功后回调
			MyDialog.setCancelable(false);
			MyDialog.show();
			break;
		}
		super.widgetClick(v);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp arg0) {

	}

	/**
	 * Clears the stored account for the platform and keeps cookies cleared on the next
	 * authorization, so the next login must authorize again.
	 */
	private void authorize(Platform plat) {
		plat.isAuthValid();
		plat.removeAccount(true);
		ShareSDK.removeCookieOnAuthorize(true);
	}

	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.waitDialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}

	/**
	 * 获取公共配置并注册微信
	 */
	private void getCommonInfo() {
		// Fetches the shared config, builds and registers a WeChat API with the returned app id,
		// and, if WeChat opens, passes this activity's intent to it with this activity as the
		// handler.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(LoginActivity.this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		// The cache is cleared so the config is fetched fresh, not served from a cached response.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		kjh.get("https://api.example/app/index/commonality", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				Gson gson = new Gson();
				CommonData data = new CommonData();
				data = gson.fromJson(t, CommonData.class);
				// The app id from the server is used both to create the API and to register it.
				api = WXAPIFactory.createWXAPI(LoginActivity.this,
						data.getAppid(), false);
				api.registerApp(data.getAppid());
				if (data != null) {
					progressDialog.cancel();
					if (api.openWXApp()) {
						api.handleIntent(getIntent(), LoginActivity.this);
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
	 * 获取token网络请求
	 * 
	 * @param userName
	 * @param userPwd
	 * @param mHandler
	 */
	private void requestLogin(String userName, String userPwd, final Handler mHandler) {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(LoginActivity.this, getResources().getString(R.string.login_hint));
		progressDialog.show();//加载动画显示
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("username", userName);
		params.put("password", userPwd);
		kjh.post("https://api.example/app/user/login", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Only the progress dialog is closed here; MyDialog stays up until the handler has
				// parsed the reply.
				progressDialog.dismiss();//加载动画关闭
				Message msg = mHandler.obtainMessage(1, t);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(strMsg);
				progressDialog.dismiss();
				MyDialog.dismiss();
			}

		});
	}

	/**
	 * 微信，qq登陆回调
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Posts what 3 so the handler closes the loading dialog and shows the cancel text.
		if (LoginActivity.this != null
				&& !LoginActivity.this.isFinishing()) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "onCancel CallBack";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// The platform name picks the server endpoint: "QQ" goes to loginQQ and "Wechat" to
		// loginWeiXin. If there is no user id, or the name is anything else, nothing is posted.
		if (arg0.isAuthValid()) {// 判断是否已经存在授权状态，可以使用此方法验证
			String userId = arg0.getDb().getUserId();
			String nikename = arg0.getDb().getUserName();
			String platName = arg0.getName();
			if (userId != null) {// 存在授权，并已获得userId返回验证身份
				if (platName.equals("QQ")) {// QQ登陆
					loginQQ(userId, nikename);
				} else if (platName.equals("Wechat")) {// 微信登陆
					loginWeiXin(userId, nikename);
				}
			}
		} else {// 授权失败
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "onComplete CallBack";
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * Sends the QQ openid and nickname with GET. A failure goes to the handler as what 3, and the
	 * reply body as what 2 for the success check.
	 */
	void loginQQ(String openid, String nikename) {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("openid", openid);
		params.put("nickname", nikename);
		kjh.get("https://api.example/app/user/qqLogin", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(strMsg);
				Message msg = mHandler.obtainMessage(3, strMsg);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// This toast shows on any HTTP success, before the handler reads the reply's
				// success flag.
				ViewInject.toast("登录成功");
				Message msg = mHandler.obtainMessage(2, t);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Same request shape as loginQQ, sent to the WeChat endpoint, without the early toast.
	 */
	void loginWeiXin(String openid, String nikename) {
		HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("openid", openid);
		params.put("nickname", nikename);
		kjh.get("https://api.example/app/user/wxLogin", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast(strMsg);
				Message msg = mHandler.obtainMessage(3, strMsg);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Message msg = mHandler.obtainMessage(2, t);
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		if (LoginActivity.this != null
				&& !LoginActivity.this.isFinishing()) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = arg2.toString();
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = "onError CallBack";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		authorize(wx);
	}
}
