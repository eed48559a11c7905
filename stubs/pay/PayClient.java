/* Billing stand-in (package pay) for the recharge screen: there is no payment service here, so it
 * never takes payment and always answers unpaid. Not any vendor's code. */
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayClient {

	public interface Callback {
		void onResult(boolean paid, String msg);
	}

	/** Always answers unpaid, on the main looper. */
	public static void pay(Activity activity, int amount, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(false, "未支付：此环境没有支付服务");
			}
		});
	}
}
