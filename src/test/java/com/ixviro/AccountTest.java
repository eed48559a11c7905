package com.ixviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixviro.activity.FragmentMainActivity;
import com.ixviro.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account jobs (JOBS.md A1 to A6), run from LoginActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private LoginActivity signIn(String account, String pwd) throws Exception {
        StandIn.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void signInStoresSessionAndOpensMainScreen() throws Exception {
        final LoginActivity login = signIn("zhangsan", "123456");
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("flag"));
        SharedPreferences user = login.getSharedPreferences("userInfo", 0);
        assertEquals("1001", user.getString("userId", ""));
        assertEquals("zhangsan", user.getString("username", ""));
        assertEquals(0, user.getInt("role", -1));
        assertEquals(32, user.getString("sessionkey", "").length());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final LoginActivity login = signIn("zhangsan", "bad");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyAccountIsRefusedWithoutRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.useraccount_or_mobile), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
