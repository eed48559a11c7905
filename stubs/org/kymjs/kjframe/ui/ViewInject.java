/* Stand-in for KJFrame's ViewInject (org.kymjs.kjframe.ui), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe.ui;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ViewInject {

	private static Context appContext;

	/** Called by KJActivity.onCreate with the application context. */
	public static void setAppContext(Context context) {
		appContext = context;
	}

	/** Short toast on the application context. */
	public static void toast(String msg) {
		Toast.makeText(appContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private static Context appContext() {
		if (appContext == null) {
			// No KJActivity has started yet (e.g. a plain Activity opened first): ask the process for its Application.
			try {
				appContext = (Application) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException("no application context for toast", e);
			}
		}
		return appContext;
	}
}
