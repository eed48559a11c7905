/*
 * Runs a profile settings screen. On setup it fills the nickname, sex, phone, email and avatar
 * from the private "userInfo" preferences. On each resume it fetches the user info again to
 * refresh the nickname. Row clicks open another screen with the avatar URL and nickname as extras,
 * open a sex picker whose buttons post the choice, or post a logout that resets the stored session
 * values and returns to login. Avatar changes go through PicUtil's picker, come back through
 * onActivityResult and are posted as a file. The logout, sex, avatar and info requests all send
 * the "sessionkey" and "userId" values from those preferences, where "0" marks an unset value.
 */
package com.ixviro.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixviro.R;
import com.ixviro.bean.MyInfoData;
import com.ixviro.pop.SelectSexPopupWindow;
import com.ixviro.util.PicUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Click handling is split: view clicks arrive in widgetClick, and the sex popup's buttons go to
 * the separate itemsOnClick listener.
 */
public class SettingActivity extends BaseActivity {
	@BindView(click = true, id = R.id.fanhui)
	ImageView fanhui;
	@BindView(click = true, id = R.id.sculpture)
	RelativeLayout sculpture;
	@BindView(click = true, id = R.id.student_sex_layout)
	RelativeLayout student_sex_layout;
	@BindView(click = true, id = R.id.modifypwdRelativeLayout)
	RelativeLayout modifypwdRelativeLayout;
	@BindView(click = true, id = R.id.bindemailRelativeLayout)
	RelativeLayout bindemailRelativeLayout;
	@BindView(click = true, id = R.id.studentreal_name_layout)
	RelativeLayout studentreal_name_layout;
	@BindView(click = true, id = R.id.exit_mybtn)
	Button exit_mybtn;
	@BindView(click = true, id = R.id.bindphoneRelativeLayout)
	RelativeLayout bindphoneRelativeLayout;
	@BindView(id = R.id.my_studentheadphoto)
	ImageView my_studentheadphoto;
	@BindView(id = R.id.nick_name)
	TextView nick_name;
	@BindView(id = R.id.student_sexinfo)
	TextView student_sexinfo;
	@BindView(id = R.id.bindphone_info)
	TextView bindphone_info;
	@BindView(id = R.id.bind_emailinfo)
	TextView bind_emailinfo;
	/**
	 * Created in initWidget. The photo path used later comes from the static PicUtil.picPath, not
	 * from this instance.
	 */
	private PicUtil picUtil;
	/**
	 * Set in initWidget and again in onResume. widgetClick and the logout callback read it, so
	 * both rely on initWidget having run first.
	 */
	private SharedPreferences share;
	Bitmap bitmap = null;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Kept between results. Case 22 of onActivityResult chooses its source depending on whether an
	 * earlier result already set it.
	 */
	Uri uri;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must come before setContentView, which is why the layout is set as
		// the last step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices skip this
		// block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.settings);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The same preference file is read by every request in this class and written by the
		// logout and sex-change callbacks.
		share = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		picUtil = new PicUtil(this, this);
		fanhui.setOnClickListener(this);
		student_sex_layout.setOnClickListener(this);
		sculpture.setOnClickListener(this);
		exit_mybtn.setOnClickListener(this);
		bindphoneRelativeLayout.setOnClickListener(this);
		bindemailRelativeLayout.setOnClickListener(this);
		modifypwdRelativeLayout.setOnClickListener(this);
		studentreal_name_layout.setOnClickListener(this);
		// The two defaults differ: a missing sex shows as an empty label, while a missing nickname
		// shows "0".
		student_sexinfo.setText(share.getString("sex", ""));
		nick_name.setText(share.getString("nickname", "0"));
		// A missing key (default "0") and a stored empty string count the same. For example, if
		// "phone" was never saved, getString returns "0" and the placeholder text is shown instead
		// of a number.
		if (share.getString("phone", "0").equals("0") || share.getString("phone", "0").equals("")) {
			bindphone_info.setText("未绑定");
		} else {
			bindphone_info.setText(share.getString("phone", "0"));
		}
		if (share.getString("email", "0").equals("0") || share.getString("email", "0").equals("")) {
			bind_emailinfo.setText("未绑定");
		} else {
			bind_emailinfo.setText(share.getString("email", "0"));
		}
		// The stored avatar URL is handed to ImageLoader. When no photo was saved, the literal "0"
		// is passed as the URI.
		ImageLoader.getInstance().displayImage(share.getString("photo", "0"), my_studentheadphoto);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.sculpture:
			// The picker is anchored to the root layout. Its outcome comes back through
			// onActivityResult.
			picUtil.showPicturePicker(findViewById(R.id.student_root));
			break;
		// Each of the four navigation rows passes the same two extras: "photoUrl" from preferences
		// and "nickName" from the label as it stands now. That label may already hold the server
		// value loaded in onResume.
		case R.id.studentreal_name_layout:
			Intent pIntent = new Intent(SettingActivity.this, ModifyNameActivity.class);
			Bundle tmbundle = new Bundle();
			tmbundle.putString("photoUrl", share.getString("photo", "0"));
			tmbundle.putString("nickName", nick_name.getText().toString());
			pIntent.putExtras(tmbundle);
			SettingActivity.this.startActivity(pIntent);
			break;
		case R.id.student_sex_layout:
			// A new popup is built on each click and kept in sexPopupWindow, because itemsOnClick
			// dismisses it through that field.
			sexPopupWindow = new SelectSexPopupWindow(SettingActivity.this, itemsOnClick);
			sexPopupWindow.showAtLocation((View) SettingActivity.this.findViewById(R.id.student_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.modifypwdRelativeLayout:
			Intent mmintent = new Intent(SettingActivity.this, ModifyPwdActivity.class);
			Bundle mmbundle = new Bundle();
			mmbundle.putString("photoUrl", share.getString("photo", "0"));
			mmbundle.putString("nickName", nick_name.getText().toString());
			mmintent.putExtras(mmbundle);
			SettingActivity.this.startActivity(mmintent);
			break;
		case R.id.bindphoneRelativeLayout:
			Intent intent = new Intent(SettingActivity.this, BindPhoneActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("photoUrl", share.getString("photo", "0"));
			bundle.putString("nickName", nick_name.getText().toString());
			intent.putExtras(bundle);
			SettingActivity.this.startActivity(intent);
			break;
		case R.id.bindemailRelativeLayout:
			Intent mintent = new Intent(SettingActivity.this, BindEmailActivity.class);
			Bundle mbundle = new Bundle();
			mbundle.putString("photoUrl", share.getString("photo", "0"));
			mbundle.putString("nickName", nick_name.getText().toString());
			mintent.putExtras(mbundle);
			SettingActivity.this.startActivity(mintent);
			break;
		case R.id.exit_mybtn:
			requestLoginOut();

			break;
		default:
			break;
		}
	}

	/** 注销登录 */
	private void requestLoginOut() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// The cache is cleared before the logout post.
		kjh.cleanCache();
		SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpParams params = new HttpParams();
		params.put("userid", userId);
		params.put("token", session_key);

		kjh.post("https://www.app-server.example/app/user/logout", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					boolean flag = jsonObject.getBoolean("success");
					// On a true "success" flag, four keys are reset to their unset values ("0", or
					// 0 for role). The phone, email, photo, nickname and sex entries are left as
					// they are.
					if (flag) {
						share.edit().putString("sessionkey", "0").putString("userId", "0").putString("username", "0")
								.putInt("role", 0).commit();
						Intent intent = new Intent();
						// NEW_TASK together with CLEAR_TASK removes every activity in the task
						// before login opens, so Back cannot return to this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setClass(SettingActivity.this, LoginActivity.class);
						SettingActivity.this.startActivity(intent);
						SettingActivity.this.finish();

					} else {
						// When the server reports failure, its "msg" is shown and the stored
						// session stays intact.
						ViewInject.toast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					// A malformed or incomplete response only prints a stack trace; the user gets
					// no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Network or HTTP errors show the library's message text.
				ViewInject.toast(strMsg);
			}
		});
	}

	/**
	 * Holds the popup created in widgetClick. It is null until the sex row has been clicked once.
	 */
	SelectSexPopupWindow sexPopupWindow;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HttpConfig config = new HttpConfig();
			// Cache time is set to zero for this request.
			config.cacheTime = 0;
			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
			final String session_key = settings.getString("sessionkey", "0");
			String userId = settings.getString("userId", "0");
			// Both sex buttons send the same request and differ only in the "sex" code: 1 for
			// male_btn, 2 for fmale_btn.
			switch (v.getId()) {
			case R.id.male_btn:
				params.put("token", session_key);
				params.put("userid", userId);
				params.put("sex", 1);
				kjh.post("https://www.app-server.example/app/account/updateUserSex", params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							boolean flag = jsonObject.getBoolean("success");
							// On success, the label is updated first and then its text is saved
							// under "sex", so initWidget shows the same text the next time the
							// screen opens.
							if (flag) {
								ViewInject.toast("修改性别成功");
								student_sexinfo.setText("男");
								SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
								settings.edit().putString("sex", student_sexinfo.getText().toString()).commit();
								sexPopupWindow.dismiss();
							} else {
								// When success is false, the message is shown and the popup stays
								// open; it is dismissed only on success or on a network failure.
								ViewInject.toast(jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// A failed request closes the popup without changing the label or the
						// stored sex.
						sexPopupWindow.dismiss();
					}
				});
				break;
			case R.id.fmale_btn:
				params.put("token", session_key);
				params.put("userid", userId);
				params.put("sex", 2);

				kjh.post("https://www.app-server.example/app/account/updateUserSex", params, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							boolean flag = jsonObject.getBoolean("success");
							if (flag) {

								ViewInject.toast("修改性别成功");
								student_sexinfo.setText("女");
								SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
								settings.edit().putString("sex", student_sexinfo.getText().toString()).commit();
								sexPopupWindow.dismiss();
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
						sexPopupWindow.dismiss();
					}
				});
				break;
			// Cancel only closes the popup and sends nothing.
			case R.id.cancel_sex:
				sexPopupWindow.dismiss();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {//拍照、选图或裁剪被取消
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Any request code other than 2, 3 and 22 falls through to the super call at the end.
		switch (requestCode) {
		case 2:
			// Nothing happens unless PicUtil.picPath is set. The photo at that path is then
			// cropped to 300 by 300, and request code 3 is passed so that case 3 handles the
			// crop's result.
			if (PicUtil.picPath != null) {
				uri = Uri.parse("file://" + PicUtil.picPath);
				picUtil.cropImage(uri, 300, 300, 3);
			}
			break;
		// This is the result of the crop started in case 2, with request code 3. The image is read
		// back from the same picPath.
		case 3:
			try {
				uri = Uri.parse("file://" + PicUtil.picPath);
				ContentResolver resolver = getContentResolver();
				// Decoding is used only as a check: the post below sends the file at picPath, not
				// this bitmap. A missing or unreadable file throws and is caught below, so nothing
				// is posted.
				bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
				if (bitmap != null) {

					HttpConfig config = new HttpConfig();
					KJHttp kjh = new KJHttp(config);
					kjh.cleanCache();
					HttpParams params = new HttpParams();
					SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
					final String session_key = settings.getString("sessionkey", "0");
					final String userId = settings.getString("userId", "0");
					params.put("userid", userId);
					params.put("token", session_key);
					params.put("file", new File(PicUtil.picPath));
					kjh.post("https://www.app-server.example/app/account/uploadUserImg", params, new HttpCallBack() {});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 22:

			// Like case 2, this does nothing when PicUtil.picPath is null.
			if (PicUtil.picPath != null) {
				try {
					if (uri == null) {
						uri = Uri.parse("file://" + PicUtil.picPath);
					} else {
						uri = data.getData();
					}
					ContentResolver resolver = getContentResolver();
					getRealFilePath(SettingActivity.this, uri);
					SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
					final String session_key = settings.getString("sessionkey", "0");
					final String userId = settings.getString("userId", "0");
					// If getBitmap returns null, nothing is posted. A decode exception skips the
					// post and only prints a stack trace.
					bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
					if (bitmap != null) {
						HttpConfig config = new HttpConfig();
						KJHttp kjh = new KJHttp(config);
						kjh.cleanCache();
						HttpParams params = new HttpParams();
						// As in case 3, the upload sends the file at picPath together with the
						// stored user id and token.
						params.put("file", new File(PicUtil.picPath));
						params.put("userid", userId);
						params.put("token", session_key);
						kjh.post("https://www.app-server.example/app/account/uploadUserImg", params, new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// On a successful result, super is called after the handling above. Cancelled results
		// reach it through the early return.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadFile(String uid, String token, String srcPath) {
		String uploadUrl = "https://www.app-server.example/app/account/uploadUserImg?userid=" + uid + "&token=" + token;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"file\"; filename=\"" + srcPath + "\"" + end);
			dos.writeBytes(end);
			FileInputStream fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			System.out.println("file send to server............");
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String result = br.readLine();
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			dos.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			setTitle(e.getMessage());
		}
	}

	public static String getRealFilePath(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// For content URIs, only the first row is read. An empty cursor, a null cursor or a
			// missing column all leave data as null. The cursor is closed whenever one was
			// returned.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null,
					null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Fetches the user's profile and shows its name in the nickname label. The response is not
	 * written back to preferences, so initWidget still starts from the stored nickname.
	 */
	private void requestMyInfo(final String sessionkey, String userId) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("token", sessionkey);
		params.put("userid", userId);
		kjh.get("https://www.app-server.example/app/user/info", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// With an unset session key ("0" or empty), the response body is ignored and
					// the label keeps its current text.
					if (sessionkey.equals("0") || sessionkey.equals("")) {
					} else {
						MyInfoData myInfoData = new MyInfoData();
						Gson gson = new Gson();
						// Gson maps the whole response onto MyInfoData. A parse error is caught
						// below and leaves the label unchanged.
						myInfoData = gson.fromJson(t, MyInfoData.class);
						if (myInfoData != null) {
							nick_name.setText(myInfoData.getNAME());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onResume() {
		share = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		String session_key = share.getString("sessionkey", "0");
		String userId = share.getString("userId", "0");
		requestMyInfo(session_key, userId);
		super.onResume();
	}

}
