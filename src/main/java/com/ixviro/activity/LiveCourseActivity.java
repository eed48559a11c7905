/*
 * Starts a GenSee live session directly from onCreate. onCreate opens the activity's private
 * preferences and calls initWidget, which builds mode and type label lists and then calls
 * joinBtnOnClick. That method fills an InitParam with the domain, room number, login and join
 * credentials, nickname and the TRAINING service type. It then passes the InitParam, with a
 * publish-enabled GSFastConfig, to GenseeLive.startLive.
 */
package com.ixviro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.ixviro.R;
import com.ixviro.bean.GenseeLive;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播
 */
public class LiveCourseActivity extends Activity {

    public static final String PARAMS_NUMBER = "PARAMS_NUMBER";
    public static final String PARAMS_ACCOUNT = "PARAMS_ACCOUNT";
    public static final String PARAMS_PWD = "PARAMS_PWD";
    public static final String PARAMS_NICKNAME = "PARAMS_NICKNAME";
    public static final String PARAMS_JOINPWD = "PARAMS_JOINPWD";
    public static final String PARAMS_DOMAIN = "PARAMS_DOMAIN";
    public static final String PARAMS_SERVICE_TYPE = "PARAMS_SERVICE_TYPE";

    public static final String PARAMS_TYPE = "PARAMS_TYPE";
    public static final String PARAMS_LIVE_MODE = "PARAMS_LIVE_MODE";

    private SharedPreferences preferences;
    /**
     * The service type defaults to TRAINING and is copied into InitParam in joinBtnOnClick.
     */
    private ServiceType serviceType = ServiceType.TRAINING;
    private TextView tvVersion;

    private String liveMode;
    private Button mBtnJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With MODE_PRIVATE, getPreferences returns a preferences file owned by this activity and
        // readable only by this app.
        preferences = getPreferences(MODE_PRIVATE);
        initWidget();
    }

    private void initWidget() {


        List<String> liveModeList = new ArrayList<String>();
        liveModeList.add(getString(R.string.watch_mode));
        liveModeList.add(getString(R.string.publish_mode));
        ArrayAdapter<String> liveModeAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, liveModeList);


        List<String> typeList = new ArrayList<String>();
        typeList.add(getString(R.string.webcast_type));
        typeList.add(getString(R.string.training_type));

        // The join is called directly rather than from a button listener, so creating the activity
        // starts the live session without any user action.
        joinBtnOnClick();
    }




    protected void joinBtnOnClick() {
        String domain = "live.example";
        String number = "YOUR_ROOM_NUMBER";
        String account = "user@example.com";
        String pwd = "YOUR_LOGIN_PASSWORD";
        String nickName = "admin";
        String joinPwd = "YOUR_JOIN_PASSWORD";

        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(number);
        param.setLoginAccount(account);
        param.setLoginPwd(pwd);
        param.setNickName(nickName);
        param.setJoinPwd(joinPwd);
        param.setServiceType(serviceType);
        GSFastConfig gSFastConfig = new GSFastConfig();
        // setPublish(true) configures the session to publish rather than only watch.
        gSFastConfig.setPublish(true);
        // The activity is passed as the context that GenseeLive uses to launch the session.
        GenseeLive.startLive(this, gSFastConfig, param);



    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
