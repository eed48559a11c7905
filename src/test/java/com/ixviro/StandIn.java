package com.ixviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixviro.activity.FragmentMainActivity;
import com.ixviro.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.StandInServer;

/** Test harness: starts the backend stand-in once, routes every host to it, waits for callbacks. */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the stand-in (once), points the proxies at it, trusts its key and gives it fresh seed data. */
    public static Backend start() throws Exception {
        if (server == null) {
            server = new StandInServer(0, new Backend());
            String port = String.valueOf(server.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(StandInServer.KEYSTORE)) {
                keys.load(in, StandInServer.KEYSTORE_PASSWORD);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
        server.backend.reset();
        return server.backend;
    }

    /** Adds an entry, given as seed JSON, to the list with this name in the stand-in's data (reset puts the seed back). */
    @SuppressWarnings("unchecked")
    public static void add(Backend backend, String list, String json) throws Exception {
        Field data = Backend.class.getDeclaredField("data");
        data.setAccessible(true);
        Field field = data.getType().getDeclaredField(list);
        field.setAccessible(true);
        Type entry = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        synchronized (backend) {
            ((List<Object>) field.get(data.get(backend))).add(new Gson().fromJson(json, entry));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the activity that from starts next, checks its class and runs it with that intent. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into the EditText with this id. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in from the launcher as a user would and returns the main screen it opens. */
    public static FragmentMainActivity signIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        return next(login, FragmentMainActivity.class);
    }

    /** The view with this id on the main screen's pager page that holds the view marker. */
    public static View inPage(Activity main, int marker, int id) {
        View page = main.findViewById(marker);
        for (ViewParent p = page.getParent(); !(p instanceof android.support.v4.view.ViewPager); p = p.getParent()) {
            page = (View) p;
        }
        return page.findViewById(id);
    }
}
