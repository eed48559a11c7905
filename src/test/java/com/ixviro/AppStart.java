/*
 * Launches the app's manifest launcher activity under Robolectric with native graphics and lays
 * out its window at a fixed 480 by 800 size. It then prints the visible text of the view tree and
 * saves a PNG render of the screen. start() drives the run, and print() walks the tree depth
 * first.
 */
package com.ixviro;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start command: starts the backend stand-in, runs the manifest's launcher, prints the screen's texts and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The backend is started before the activity is built, so any requests the launcher sends
        // while it is created have somewhere to go.
        StandIn.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is looked up through the package manager, not named in code; get(0) takes
        // the first match and throws if the manifest declares none.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        String name = launchers.get(0).activityInfo.name;
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(android.app.Activity.class)).setup().get();
        // Runs tasks that setup posted to the main looper, so the screen reflects them before it
        // is measured.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out with EXACTLY 480 by 800 gives the decor view a real size;
        // without this the tree stays at zero size and draw paints nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + name);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/start.png");
    }

    private static void print(View v) {
        // A view that is invisible or gone is skipped together with its whole subtree, because the
        // recursion below is never reached.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint, so an empty EditText prints its hint; a view with
            // neither text nor hint prints nothing.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println("  " + v.getClass().getSimpleName() + ": " + s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
