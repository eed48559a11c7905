/*
 * Lets the user pick one of three top-up amounts and hands it to PayClient.pay. The callback's
 * message is shown both in the result text and as a toast. No network or storage work happens in
 * this class.
 */
package com.ixviro.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixviro.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

import pay.PayClient;

/**
 * 充值中心: an amount is chosen and paid through the billing client. The balance itself is kept
 * by the server; this screen only shows the billing answer.
 */
public class RechargeActivity extends BaseActivity {

    @BindView(id = R.id.fanhui, click = true)
    ImageView fanhui;
    @BindView(id = R.id.recharge_amount_group)
    RadioGroup recharge_amount_group;// 充值金额
    @BindView(id = R.id.recharge_pay, click = true)
    Button recharge_pay;// 立即支付
    @BindView(id = R.id.recharge_result)
    TextView recharge_result;// 支付结果

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_recharge);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.recharge_pay:
                // The amount is read at click time, so whichever button is checked then decides
                // it.
                pay(getAmount());
                break;
            default:
                break;
        }
    }

    /** 选中的金额(元) */
    private int getAmount() {
        // Any id other than the 50 and 100 buttons, including -1 when nothing is checked, gives
        // 10.
        switch (recharge_amount_group.getCheckedRadioButtonId()) {
            case R.id.recharge_amount_50:
                return 50;
            case R.id.recharge_amount_100:
                return 100;
            default:
                return 10;
        }
    }

    private void pay(int amount) {
        // Cleared first so a message from an earlier payment isn't left on screen while this one
        // runs.
        recharge_result.setText("");
        PayClient.pay(this, amount, new PayClient.Callback() {
            @Override
            public void onResult(boolean paid, String msg) {
                recharge_result.setText(msg);
                ViewInject.toast(msg);
            }
        });
    }
}
