/* Stand-in for KJFrame's KJActivity (org.kymjs.kjframe), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base screen: onCreate runs setRootView(), binds the @BindView fields, runs initDataFromThread()
 * on a worker thread (then threadDataInited() on the main thread), then initData() and initWidget().
 */
public class KJActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInject.setAppContext(getApplicationContext());
		setRootView();
		bindViews();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDataFromThread();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						threadDataInited();
					}
				});
			}
		}).start();
		initData();
		initWidget();
	}

	private void bindViews() {
		for (Class<?> c = getClass(); c != null && c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("cannot bind field " + field.getName(), e);
				}
				if (bind.click() && view != null) {
					view.setOnClickListener(this);
				}
			}
		}
	}

	public void setRootView() {
	}

	public void initDataFromThread() {
	}

	protected void threadDataInited() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
