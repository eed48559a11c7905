/*
 * Declares the two sides of a presenter and view pairing. The presenter is asked to start
 * watching, playback or a broadcast and to check input. The view supplies a token, id, key and
 * stream settings, and moves to the next step with a Param.
 */
package com.ixviro.adapter;

import com.ixviro.bean.BasePresenter;
import com.ixviro.bean.BaseView;
import com.ixviro.bean.Param;

public class MainContract {
	public interface Presenter extends BasePresenter {
		public void watchPlayback();

		public void startWatch();

		public void startBroadcast(int action);

		boolean checkInput(boolean zhibo);

	}

	/**
	 * Package-private, so only types in this package can implement the view side.
	 */
	interface View extends BaseView<Presenter> {

		public void skipPlayback(Param params);

		public void skipWatch(Param params);

		public void showErrorMsg(String errorMsg);

		public void skipStart(Param params);

		public String getToken();

		public String getID();

		public String getK();

		public int getvideoBitrate();

		public int getFrameRate();

		public int getBufferSecond();

		public int getdpi();

	}
}
