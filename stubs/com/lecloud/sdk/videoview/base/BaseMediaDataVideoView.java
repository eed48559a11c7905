/* Stand-in for the LeCloud BaseMediaDataVideoView (com.lecloud.sdk.videoview.base), written from this app's callers
 * (not the vendor's code). Nothing is decoded: a TextView names the source and the state; after a data source is set
 * it reports event 208 (prepared) to the listener; start/pause/resume/destroy only move the state. */
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseMediaDataVideoView extends FrameLayout implements IMediaDataVideoView {

	public static final int EVENT_PREPARED = 208;

	public static final String STATE_IDLE = "idle";
	public static final String STATE_PREPARED = "prepared";
	public static final String STATE_PLAYING = "playing";
	public static final String STATE_PAUSED = "paused";
	public static final String STATE_DESTROYED = "destroyed";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final TextView label;
	private VideoViewListener listener;
	private String source = "";
	private String state = STATE_IDLE;

	public BaseMediaDataVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showState();
	}

	@Override
	public void setVideoViewListener(VideoViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDataSource(String path) {
		prepare(path);
	}

	@Override
	public void setDataSource(Bundle bundle) {
		prepare("uuid=" + bundle.getString("uuid") + " vuid=" + bundle.getString("vuid"));
	}

	private void prepare(String src) {
		source = src;
		setState(STATE_PREPARED);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !STATE_DESTROYED.equals(state)) {
					listener.onStateResult(EVENT_PREPARED, new Bundle());
				}
			}
		});
	}

	@Override
	public void onStart() {
		setState(STATE_PLAYING);
	}

	@Override
	public void onResume() {
		if (STATE_PAUSED.equals(state)) {
			setState(STATE_PLAYING);
		}
	}

	@Override
	public void onPause() {
		if (STATE_PLAYING.equals(state)) {
			setState(STATE_PAUSED);
		}
	}

	@Override
	public void onDestroy() {
		setState(STATE_DESTROYED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean isPlaying() {
		return STATE_PLAYING.equals(state);
	}

	/** One of the STATE_ names. */
	public String getState() {
		return state;
	}

	public String getSource() {
		return source;
	}

	/** No stream, so the buffer settings are accepted and unused. */
	@Override
	public void setCacheWatermark(int high, int low) {
	}

	@Override
	public void setMaxDelayTime(int ms) {
	}

	@Override
	public void setCachePreSize(int size) {
	}

	@Override
	public void setCacheMaxSize(int size) {
	}

	private void setState(String newState) {
		state = newState;
		showState();
	}

	private void showState() {
		label.setText(getClass().getSimpleName() + "（播放器替身）\n来源: " + source + "\n状态: " + state);
	}
}
