package com.ixviro;

import static com.ixviro.StandIn.next;
import static com.ixviro.StandIn.type;
import static com.ixviro.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixviro.activity.BindEmailActivity;
import com.ixviro.activity.BindPhoneActivity;
import com.ixviro.activity.FragmentMainActivity;
import com.ixviro.activity.LoginActivity;
import com.ixviro.activity.LoginActivity1;
import com.ixviro.activity.MailRegisterActivity;
import com.ixviro.activity.ModifyNameActivity;
import com.ixviro.activity.ModifyPwdActivity;
import com.ixviro.activity.RetrievePwdActivity;
import com.ixviro.activity.SettingActivity;
import com.ixviro.util.PicUtil;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Account jobs (JOBS.md A1 to A6), run from LoginActivity as the app starts it, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    /** Every API request the test made went through TLS. */
    @After
    public void noCleartext() {
        assertEquals(Collections.emptyList(), backend.cleartext);
    }

    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until no dialog that was shown still shows. */
    private static void dialogsClosed() throws Exception {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private static LoginActivity login(String account, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, account);
        type(login, R.id.password, pwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedWithoutRequest() {
        LoginActivity login = login("", "secret");
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.useraccount_or_mobile), ShadowToast.getTextOfLatestToast());
        login = login("zhangsan", "");
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.not_null_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void signInStoresSessionAndOpensMainScreen() throws Exception {
        LoginActivity login = login("zhangsan", "123456");
        Intent main = next(login, FragmentMainActivity.class).getIntent();
        assertTrue(login.isFinishing());
        dialogsClosed();
        assertEquals("0", main.getStringExtra("flag"));
        assertEquals("1001", user().getString("userId", ""));
        assertEquals("zhangsan", user().getString("username", ""));
        assertEquals(0, user().getInt("role", -1));
        assertEquals(32, user().getString("sessionkey", "").length());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = login("zhangsan", "bad");
        toast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedSignInRequestClosesTheLoadingDialog() throws Exception {
        String port = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            for (int button : new int[] {R.id.login, R.id.QQ_login}) {
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
                type(login, R.id.account_edit, "zhangsan");
                type(login, R.id.password, "123456");
                login.findViewById(button).performClick();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                dialogsClosed();
                ShadowDialog.reset();
            }
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void storedSessionSkipsTheForm() {
        user().edit().putString("userId", "1001").putString("sessionkey", "k").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(FragmentMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eyeIconShowsThenHidesPassword() {
        for (Class<? extends Activity> type : Arrays.asList(LoginActivity.class, LoginActivity1.class)) {
            Activity login = Robolectric.buildActivity(type).setup().get();
            EditText pwd = (EditText) login.findViewById(R.id.password);
            login.findViewById(R.id.hidpwd).performClick();
            assertTrue(!(pwd.getTransformationMethod() instanceof PasswordTransformationMethod));
            login.findViewById(R.id.hidpwd).performClick();
            assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void studyCircleSignInLandsOnStudyCircleTab() throws Exception {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        type(login, R.id.account_edit, "lisi");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        FragmentMainActivity main = next(login, FragmentMainActivity.class);
        assertTrue(login.isFinishing());
        dialogsClosed();
        assertEquals("1", main.getIntent().getStringExtra("flag"));
        assertEquals(1, user().getInt("role", -1));
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void qqAndWechatSignInKeepTheirAccounts() throws Exception {
        String[] ids = new String[3];
        int[] buttons = {R.id.QQ_login, R.id.QQ_login, R.id.Wechat_login};
        for (int i = 0; i < 3; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(buttons[i]).performClick();
            next(login, FragmentMainActivity.class);
            ids[i] = user().getString("userId", "");
            assertEquals(32, user().getString("sessionkey", "").length());
            user().edit().clear().commit();
        }
        assertEquals(ids[0], ids[1]);
        assertNotEquals(ids[0], ids[2]);
        assertTrue(backend.requests.contains("/app/user/qqLogin") && backend.requests.contains("/app/user/wxLogin"));
    }

    @Test
    public void registerByMailThenSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registTextView).performClick();
        MailRegisterActivity reg = next(login, MailRegisterActivity.class);
        type(reg, R.id.mail_editText, "zhangsan@example.com");
        reg.findViewById(R.id.get_mailyzm).performClick();
        toast("该邮箱已注册");
        type(reg, R.id.mail_editText, "new@example.com");
        reg.findViewById(R.id.get_mailyzm).performClick();
        toast("验证码已发送至邮箱,请登录邮箱查收");
        String code = backend.outbox.get("new@example.com");
        type(reg, R.id.yzm_editText, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.next_step).performClick();
        type(reg, R.id.pwd_editText, "pass99");
        reg.findViewById(R.id.finish_step).performClick();
        toast("验证码错误");
        type(reg, R.id.yzm_editText, code);
        reg.findViewById(R.id.finish_step).performClick();
        toast("注册成功");
        next(reg, LoginActivity.class);
        next(login("new@example.com", "pass99"), FragmentMainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetByMailCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_lable).performClick();
        RetrievePwdActivity retrieve = next(login, RetrievePwdActivity.class);
        type(retrieve, R.id.retrieve_mail_edit, "zhangsan@example.com");
        retrieve.findViewById(R.id.retrieve_get_code).performClick();
        waitFor(() -> backend.outbox.containsKey("zhangsan@example.com"));
        type(retrieve, R.id.retrieve_code_edit, backend.outbox.get("zhangsan@example.com"));
        type(retrieve, R.id.retrieve_pwd_edit, "fresh1");
        retrieve.findViewById(R.id.retrieve_submit).performClick();
        waitFor(retrieve::isFinishing);
        login("zhangsan", "123456");
        toast("用户名或密码错误");
        next(login("zhangsan", "fresh1"), FragmentMainActivity.class);
    }

    /** Signs in, opens the me tab and its menu icon: the settings screen. */
    private SettingActivity settings() throws Exception {
        return settings("zhangsan", "123456");
    }

    private SettingActivity settings(String account, String password) throws Exception {
        FragmentMainActivity main = StandIn.signIn(account, password);
        main.findViewById(R.id.melayout).performClick();
        waitFor(() -> !user().getString("nickname", "").isEmpty());
        StandIn.inPage(main, R.id.my_baseinfo, R.id.back).performClick();
        return next(main, SettingActivity.class);
    }

    /** Opens the me tab on a new main screen and returns the photo URL it stores from the reloaded profile. */
    private static String reloadPhoto() throws Exception {
        user().edit().putString("photo", "").commit();
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class,
                new Intent().putExtra("flag", "0")).setup().get();
        main.findViewById(R.id.melayout).performClick();
        waitFor(() -> !user().getString("photo", "").isEmpty());
        return user().getString("photo", "");
    }

    @Test
    public void settingsShowProfileAndChangeSex() throws Exception {
        SettingActivity settings = settings();
        assertEquals("张三", text(settings, R.id.nick_name));
        assertEquals("男", text(settings, R.id.student_sexinfo));
        assertEquals("13800000001", text(settings, R.id.bindphone_info));
        assertEquals("zhangsan@example.com", text(settings, R.id.bind_emailinfo));
        for (int[] choice : new int[][] {{R.id.fmale_btn, 2}, {R.id.male_btn, 1}}) {
            ShadowToast.reset();
            settings.findViewById(R.id.student_sex_layout).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pop.getContentView().findViewById(choice[0]).performClick();
            toast("修改性别成功");
            assertEquals(choice[1] == 2 ? "女" : "男", text(settings, R.id.student_sexinfo));
            assertTrue(!pop.isShowing());
        }
    }

    @Test
    public void changeNameAndPassword() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.studentreal_name_layout).performClick();
        ModifyNameActivity name = next(settings, ModifyNameActivity.class);
        assertEquals("张三", text(name, R.id.modify_name_edit));
        type(name, R.id.modify_name_edit, "张小三");
        name.findViewById(R.id.save_name).performClick();
        waitFor(name::isFinishing);
        assertEquals("张小三", user().getString("nickname", ""));

        settings.findViewById(R.id.modifypwdRelativeLayout).performClick();
        ModifyPwdActivity pwd = next(settings, ModifyPwdActivity.class);
        type(pwd, R.id.old_pwd_edit, "wrong");
        type(pwd, R.id.new_pwd_edit, "abc123");
        type(pwd, R.id.confirm_pwd_edit, "abc123");
        pwd.findViewById(R.id.save_pwd).performClick();
        toast("原密码错误");
        type(pwd, R.id.old_pwd_edit, "123456");
        pwd.findViewById(R.id.save_pwd).performClick();
        waitFor(pwd::isFinishing);
        user().edit().clear().commit();
        next(login("zhangsan", "abc123"), FragmentMainActivity.class);
    }

    private int uploads() {
        return Collections.frequency(new ArrayList<String>(backend.requests), "/app/account/uploadUserImg");
    }

    /** Taps the avatar, picks button in the picture popup and answers each picker the screen starts (by request code). */
    private void choosePicture(SettingActivity settings, int button, int... requests) throws Exception {
        settings.findViewById(R.id.sculpture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        int before = uploads();
        for (int request : requests) {
            ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(request, asked.requestCode);
            try (FileOutputStream out = new FileOutputStream(PicUtil.picPath)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        }
        waitFor(() -> uploads() > before);
    }

    @Test
    public void avatarFromAlbumAndCameraIsUploaded() throws Exception {
        SettingActivity settings = settings();
        choosePicture(settings, R.id.pick_album_btn, 22);
        assertTrue(reloadPhoto().endsWith("/files/photo-1001-1.png"));
        choosePicture(settings, R.id.pick_camera_btn, 2, 3);
        assertTrue(reloadPhoto().endsWith("/files/photo-1001-2.png"));
        while (shadowOf(settings).getNextStartedActivityForResult() != null);
        settings.findViewById(R.id.sculpture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_camera_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2, camera.requestCode);
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void bindPhoneAndMailWithCodes() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.bindphoneRelativeLayout).performClick();
        BindPhoneActivity phone = next(settings, BindPhoneActivity.class);
        type(phone, R.id.bindphone_editText, "13900000009");
        phone.findViewById(R.id.verification).performClick();
        toast("短信验证码已发送");
        String code = backend.outbox.get("13900000009");
        type(phone, R.id.verification_phoneinput, code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.saveTextView).performClick();
        toast("验证码错误");
        type(phone, R.id.verification_phoneinput, code);
        phone.findViewById(R.id.saveTextView).performClick();
        waitFor(phone::isFinishing);

        settings.findViewById(R.id.bindemailRelativeLayout).performClick();
        BindEmailActivity mail = next(settings, BindEmailActivity.class);
        type(mail, R.id.bindemail_editText, "zs@example.com");
        mail.findViewById(R.id.verification).performClick();
        waitFor(() -> backend.outbox.containsKey("zs@example.com"));
        type(mail, R.id.verification_emailinput, backend.outbox.get("zs@example.com"));
        mail.findViewById(R.id.saveEmail).performClick();
        waitFor(mail::isFinishing);

        reloadPhoto();
        SettingActivity shown = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("13900000009", text(shown, R.id.bindphone_info));
        assertEquals("zs@example.com", text(shown, R.id.bind_emailinfo));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        SettingActivity settings = settings("lisi", "654321");
        assertEquals(1, user().getInt("role", 0));
        settings.findViewById(R.id.exit_mybtn).performClick();
        next(settings, LoginActivity.class);
        assertEquals("0", user().getString("userId", ""));
        assertEquals("0", user().getString("sessionkey", ""));
        assertEquals(0, user().getInt("role", 1));
    }
}
