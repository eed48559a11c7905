/*
 * Plays a lesson video at the top of the screen and shows three switchable panels beneath it:
 * lesson details, a chapter list and an evaluation list. onCreate reads the launch bundle, builds
 * a player view chosen by play mode and skin/pano flags, reads the stored user id and session key,
 * then fetches lesson info over HTTP into the shared field data. The chapter adapters, the join
 * flow and the rating listener all read data. The field judgeUI records the selected tab, and tab
 * clicks restyle the views and re-request that panel's list. Two broadcast receivers, registered
 * in onCreate and unregistered in onDestroy, refresh the lists when other screens report changes,
 * and the player follows the activity's resume, pause, destroy and configuration callbacks.
 */
package com.ixviro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.ixviro.R;
import com.ixviro.adapter.EvaluationAdapter;
import com.ixviro.adapter.MaterialAdapter;
import com.ixviro.bean.CourseChapterData;
import com.ixviro.bean.CourseDetailData;
import com.ixviro.bean.CourseEvalutionRetData;
import com.ixviro.bean.VideoDaoImpl;
import com.ixviro.bean.VideoData;
import com.ixviro.util.MyApplication;
import com.ixviro.util.VideoLayoutParams;
import com.ixviro.view.MyScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class PlayActivity extends Activity {
    /**
     * Playback path from the bundle key "path"; when it is null or empty, initView hands the whole
     * bundle to the player as its data source instead.
     */
    private String mPlayUrl;
    /**
     * The one player the activity forwards lifecycle calls to; it stays null until initView runs,
     * which is why every forwarding method checks it.
     */
    private IMediaDataVideoView videoView;
    private boolean mHasSkin;
    private boolean mPano;
    /**
     * Key of the intent extra that carries the launch bundle read by initData and onCreate.
     */
    public static final String DATA = "data";
    /**
     * Set from "playMode" with default -1 when the bundle exists, and left at 0 when it does not;
     * only 10000 selects the on-demand player classes in initView.
     */
    private int mPlayMode;
    private Bundle mBundle;
    RelativeLayout videoContainer;
    RelativeLayout videoContainer1;
    TextView coursedetail_name, course_studycount, pj, yj, vipj, mf, kcgs, kcms;
    TextView tv_detail, tv_examination, tv_material;
    ImageView iv_detail_select, iv_examp_select, iv_material_select;
    RatingBar commentsByMe_ratingBar, ratingBar, ratingBar1;
    RelativeLayout rc1, rc2;
    ListView ptrl_course, ptrl_evaluation;
    MyScrollView myScrollView;
    LinearLayout hpLayout;
    ImageView coursedetail_line;
    ImageView fanhui;
    RelativeLayout total_evaluation;
    /**
     * Passed to every MaterialAdapter built here; the chapter callbacks replace it together with
     * mVideoDaoImpl before building a new adapter.
     */
    private VideoData mVideoData;
    private VideoDaoImpl mVideoDaoImpl;
    /**
     * Read once in onCreate from the "userInfo" preferences; the default "0" is what the join and
     * rating checks treat as not logged in.
     */
    String userId;
    String session_key;
    /**
     * Last parsed lesson info; it stays null until the first LessonInfo response arrives, so
     * chapter callbacks and joinCourse that dereference it depend on that request having
     * completed.
     */
    CourseDetailData data;
    private String lessonId;
    /**
     * Built up front and reused; only joinCourse shows it, for the paid-course confirmation.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is only created here, not shown, so building it before the content view is
        // set is harmless.
        alertDialog = new AlertDialog.Builder(PlayActivity.this).create();
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT on, hence the version check around the first
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.video_play);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        coursedetail_name = (TextView) findViewById(R.id.coursedetail_name);
        course_studycount = (TextView) findViewById(R.id.course_studycount);
        pj = (TextView) findViewById(R.id.pj);
        yj = (TextView) findViewById(R.id.yj);
        vipj = (TextView) findViewById(R.id.vipj);
        mf = (TextView) findViewById(R.id.mf);
        kcms = (TextView) findViewById(R.id.kcms);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_examination = (TextView) findViewById(R.id.tv_examination);
        tv_material = (TextView) findViewById(R.id.tv_material);
        iv_detail_select = (ImageView) findViewById(R.id.iv_detail_select);
        iv_examp_select = (ImageView) findViewById(R.id.iv_exam_select);
        iv_material_select = (ImageView) findViewById(R.id.iv_material_select);
        ptrl_course = (ListView) findViewById(R.id.ptrl_course);
        ptrl_evaluation = (ListView) findViewById(R.id.ptrl_evaluation);
        rc1 = (RelativeLayout) findViewById(R.id.rc1);
        coursedetail_line = (ImageView) findViewById(R.id.coursedetail_line);
        rc2 = (RelativeLayout) findViewById(R.id.rc2);
        hpLayout = (LinearLayout) findViewById(R.id.hpLayout);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        kcgs = (TextView) findViewById(R.id.kcgs);
        commentsByMe_ratingBar = (RatingBar) findViewById(R.id.commentsByMe_ratingBar);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        total_evaluation = (RelativeLayout) findViewById(R.id.total_evaluation);
        // Must run before initView and requestSecondCategoryCourse, since it sets mPlayUrl,
        // mPlayMode, mBundle and lessonId that both of them read.
        initData();
        // The skin and pano flags have to be set before initView, which picks the player class
        // from them.
        mHasSkin = getIntent().getBundleExtra(DATA).getBoolean("hasSkin");
        mPano = getIntent().getBundleExtra(DATA).getBoolean("pano");
        videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        videoContainer1 = (RelativeLayout) findViewById(R.id.videoContainer1);
        initView();
        // Missing preference values fall back to "0", the same sentinel the join and rating logic
        // test for.
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = settings.getString("userId", "0");
        session_key = settings.getString("sessionkey", "0");
        // Fills the detail panel for the initial tab (judgeUI is 0 here).
        requestSecondCategoryCourse(lessonId);
        // With judgeUI still 0 this styles the detail tab as selected and hides both lists.
        CourseDetailTopClick();
        setListener();
        // Broadcast that makes evaluationlistReceiver reload lesson info and evaluations.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.electric.evaluationlist.change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//只收本应用发出的广播
            registerReceiver(evaluationlistReceiver, mFilter, RECEIVER_NOT_EXPORTED);
        } else {
            // Older platforms have no flag argument, so the two-argument registerReceiver is used
            // there.
            registerReceiver(evaluationlistReceiver, mFilter);
        }
        // Broadcast that makes downstatuesReceiver rebuild the chapter list.
        IntentFilter mmFilter = new IntentFilter();
        mmFilter.addAction("com.electric.downloadstatues.change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//只收本应用发出的广播
            registerReceiver(downstatuesReceiver, mmFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downstatuesReceiver, mmFilter);
        }


        fanhui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
        mVideoData = new VideoData();
        mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
        // Any rating change, whether from the user or not, leads here; the bar only routes to
        // EvaluateActivity and does not store the rating itself.
        commentsByMe_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Evaluation is allowed only when logged in, lesson info has loaded and the user
                // has joined. Logged out shows the join-first toast; logged in with data still
                // null matches no branch and does nothing.
                if ((!session_key.equals("0")) && data != null && data.getIsJoinStudy() != 0) {
                    Intent intent = new Intent(PlayActivity.this, EvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("leId", lessonId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (session_key.equals("0")) {
                    ViewInject.toast("请先参加该课程");
                } else if ((!session_key.equals("0")) && data != null && data.getIsJoinStudy() == 0) {
                    ViewInject.toast("请先参加该课程");
                }

            }
        });

    }

    /**
     * When the intent has no DATA bundle it only shows a toast, leaving mPlayUrl and lessonId null
     * and mPlayMode at 0, which sends initView to its default player branch.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);
            if (mBundle == null) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            } else {
                mPlayUrl = mBundle.getString("path");
                // Default -1 is used when the bundle lacks "playMode"; like 0, it falls into the
                // default branch of initView.
                mPlayMode = mBundle.getInt("playMode", -1);
                lessonId = mBundle.getString("leId");
            }
        }
    }

    /**
     * Chooses the player class from mPlayMode, mHasSkin and mPano, attaches it to videoContainer
     * and starts loading. For example playMode 10000 with hasSkin true and pano false gives
     * UIVodVideoView, and any other playMode gives BaseMediaDataVideoView.
     */
    private void initView() {
        switch (mPlayMode) {
            // video on demand
            case 10000:
                if (mHasSkin) {
                    if (mPano) {
                        videoView = new UIPanoVodVideoView(this);
                    } else {
                        videoView = new UIVodVideoView(this);
                    }
                } else {
                    if (mPano) {
                        videoView = new PanoVodVideoView(this);
                    } else {
                        videoView = new VodVideoView(this);
                    }
                }
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }

        // The listener is attached before setDataSource so state events raised after the source is
        // set reach mVideoViewListener.
        videoView.setVideoViewListener(mVideoViewListener);

        // The cast works because every class chosen above is added as a View; the layout params
        // give a 16:9 container computed by VideoLayoutParams.
        videoContainer.addView((View) videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        // A null or empty path falls back to passing the whole bundle, so the player reads its
        // source parameters from the launch extras.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }
    }

    /**
     * Same selection and setup as initView but attached to videoContainer1; it overwrites
     * videoView, so lifecycle forwarding reaches only the newest player afterwards.
     */
    private void initView1() {
        switch (mPlayMode) {
            // video on demand
            case 10000:
                if (mHasSkin) {
                    if (mPano) {
                        videoView = new UIPanoVodVideoView(this);
                    } else {
                        videoView = new UIVodVideoView(this);
                    }
                } else {
                    if (mPano) {
                        videoView = new PanoVodVideoView(this);
                    } else {
                        videoView = new VodVideoView(this);
                    }
                }
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }

        videoView.setVideoViewListener(mVideoViewListener);

        videoContainer1.addView((View) videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    /**
     * Each receiver registered in onCreate is unregistered here exactly once; the player is torn
     * down first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.onDestroy();
        }
        unregisterReceiver(evaluationlistReceiver);
        unregisterReceiver(downstatuesReceiver);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Holds the map most recently passed to onGetVideoRateList; the reference is stored, not
     * copied.
     */
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<>();

    VideoViewListener mVideoViewListener = new VideoViewListener() {
        // Every state event goes to all three handlers in this order; each ignores codes it does
        // not handle.
        @Override
        public void onStateResult(int event, Bundle bundle) {
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);

        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {
            rateMap = rateList;
            for (Map.Entry<String, String> rates : rateMap.entrySet()) {
                if (rates.getValue().equals("高清"))
                    return rates.getKey();
            }
            return "";
        }

    };

    private void handleLiveEvent(int event, Bundle bundle) {

    }


    /**
     * Acts on only two event codes; any other code falls through the switch unchanged.
     */
    private void handlePlayerEvent(int event, Bundle bundle) {
        switch (event) {
            // live action mode
            case 8003:
                // The bundle is read only for this code, so other events may carry a null bundle
                // without harm here.
                boolean usehls = bundle.getBoolean("usehls");
                setActionLiveParameter(usehls);
                break;

            // player prepared
            case 208:
                if (videoView != null) {
                    // Playback begins once the player reports it is prepared, not when the source
                    // is set.
                    videoView.onStart();
                }
                break;
        }
    }

    /**
     * Applies one of two fixed buffer presets. The HLS preset uses watermark 1000/100, max delay
     * 50000, pre-size 1000 and max size 40000; the other uses 500/100, 1000, 200 and 10000.
     */
    private void setActionLiveParameter(boolean usehls) {
        if (usehls) {
            videoView.setCacheWatermark(1000, 100);
            videoView.setMaxDelayTime(50000);
            videoView.setCachePreSize(1000);
            videoView.setCacheMaxSize(40000);
        } else {
            videoView.setCacheWatermark(500, 100);
            videoView.setMaxDelayTime(1000);
            videoView.setCachePreSize(200);
            videoView.setCacheMaxSize(10000);
        }
    }

    private void handleVideoInfoEvent(int event, Bundle bundle) {

    }

    /**
     * Selected tab: 0 shows details, 1 the chapter list (ptrl_course) and 2 the evaluation list
     * (ptrl_evaluation); it starts at 0.
     */
    int judgeUI = 0;

    private void setListener() {

        // The detail tab reacts only when another tab is selected, while the other two tabs reload
        // their list even on a repeat click, since both branches call the same method.
        tv_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (judgeUI != 0) {
                    judgeUI = 0;
                    selectDetail();
                }
            }
        });

        tv_examination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (judgeUI != 1) {
                    judgeUI = 1;
                    selectExamp();
                } else {

                    selectExamp();
                }
            }
        });


        tv_material.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (judgeUI != 2) {
                    judgeUI = 2;
                    selectMaterail();
                } else {

                    selectMaterail();
                }

            }
        });


    }

    /**
     * Styles the tabs from the current judgeUI and loads the matching list for tabs 1 and 2;
     * onCreate calls it while judgeUI is 0, so only the detail styling runs there.
     */
    private void CourseDetailTopClick() {
        if (judgeUI == 0) {
            tv_detail.setTextColor(getResources().getColor(
                    R.color.selected));
            tv_examination.setTextColor(getResources().getColor(
                    R.color.plugin_camera_black));
            tv_material.setTextColor(getResources().getColor(
                    R.color.plugin_camera_black));
            iv_detail_select.setVisibility(View.VISIBLE);
            iv_examp_select.setVisibility(View.GONE);
            iv_material_select.setVisibility(View.GONE);
            ptrl_course.setVisibility(View.GONE);
            ptrl_evaluation.setVisibility(View.GONE);
        } else if (judgeUI == 1) {
            tv_examination.setTextColor(getResources().getColor(
                    R.color.selected));
            tv_detail.setTextColor(getResources().getColor(
                    R.color.plugin_camera_black));
            tv_material.setTextColor(getResources().getColor(
                    R.color.plugin_camera_black));
            iv_detail_select.setVisibility(View.GONE);
            iv_examp_select.setVisibility(View.VISIBLE);
            iv_material_select.setVisibility(View.GONE);
            ptrl_course.setVisibility(View.VISIBLE);
            ptrl_evaluation.setVisibility(View.GONE);
            requestChapterCourse(lessonId);
        } else if (judgeUI == 2) {
            tv_material.setTextColor(getResources().getColor(
                    R.color.selected));
            tv_examination.setTextColor(getResources().getColor(
                    R.color.plugin_camera_black));
            tv_detail.setTextColor(getResources().getColor(
                    R.color.plugin_camera_black));
            iv_detail_select.setVisibility(View.GONE);
            iv_examp_select.setVisibility(View.GONE);
            iv_material_select.setVisibility(View.VISIBLE);
            ptrl_course.setVisibility(View.GONE);
            ptrl_evaluation.setVisibility(View.VISIBLE);
            requestEvalutionCourse(lessonId);
        }
    }

    /**
     * Restores the detail header rows, name, price lines and description, hides both lists, the
     * my-rating bar and the total block, then re-fetches lesson info to refresh those fields.
     */
    private void selectDetail() {
        ptrl_course.setVisibility(View.GONE);
        tv_detail.setTextColor(getResources().getColor(R.color.selected));
        tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        iv_detail_select.setVisibility(View.VISIBLE);
        iv_examp_select.setVisibility(View.GONE);
        iv_material_select.setVisibility(View.GONE);
        coursedetail_name.setVisibility(View.VISIBLE);
        rc1.setVisibility(View.VISIBLE);
        rc2.setVisibility(View.VISIBLE);
        coursedetail_line.setVisibility(View.VISIBLE);
        kcgs.setVisibility(View.VISIBLE);
        kcms.setVisibility(View.VISIBLE);
        ptrl_evaluation.setVisibility(View.GONE);
        ptrl_course.setVisibility(View.GONE);
        commentsByMe_ratingBar.setVisibility(View.GONE);
        total_evaluation.setVisibility(View.GONE);
        requestSecondCategoryCourse(lessonId);
    }

    /**
     * Keeps only the course name from the detail header visible; ptrl_course is shown immediately,
     * and requestChapterCourse fills it once its response arrives.
     */
    private void selectExamp() {
        ptrl_course.setVisibility(View.VISIBLE);
        tv_examination.setTextColor(getResources().getColor(R.color.selected));
        tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        iv_detail_select.setVisibility(View.GONE);
        iv_examp_select.setVisibility(View.VISIBLE);
        iv_material_select.setVisibility(View.GONE);
        coursedetail_name.setVisibility(View.VISIBLE);
        rc1.setVisibility(View.GONE);
        rc2.setVisibility(View.GONE);
        coursedetail_line.setVisibility(View.GONE);
        kcgs.setVisibility(View.GONE);
        kcms.setVisibility(View.GONE);
        ptrl_evaluation.setVisibility(View.GONE);
        commentsByMe_ratingBar.setVisibility(View.GONE);
        total_evaluation.setVisibility(View.GONE);
        requestChapterCourse(lessonId);
    }

    /**
     * Hides the whole detail header including the name, and shows the my-rating bar and total
     * evaluation block above the evaluation list.
     */
    private void selectMaterail() {
        ptrl_course.setVisibility(View.GONE);
        tv_material.setTextColor(getResources().getColor(R.color.selected));
        tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
        iv_detail_select.setVisibility(View.GONE);
        iv_examp_select.setVisibility(View.GONE);
        iv_material_select.setVisibility(View.VISIBLE);
        coursedetail_name.setVisibility(View.GONE);
        rc1.setVisibility(View.GONE);
        rc2.setVisibility(View.GONE);
        coursedetail_line.setVisibility(View.GONE);
        kcgs.setVisibility(View.GONE);
        kcms.setVisibility(View.GONE);
        commentsByMe_ratingBar.setVisibility(View.VISIBLE);
        total_evaluation.setVisibility(View.VISIBLE);
        requestEvalutionCourse(lessonId);
    }

    /**
     * With session_key "0" it prompts login and opens LoginActivity. Otherwise a LESSONCOST other
     * than "0" asks for confirmation in the dialog, while a cost of "0" posts the join
     * immediately. It reads data, so lesson info must have loaded first.
     */
    public void joinCourse() {
        if (session_key.equals("0")) {
            ViewInject.toast("请先登录");
            Intent intent = new Intent(PlayActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (!data.getLESSONCOST().equals("0")) {
                alertDialog.show();
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                // The custom layout is set after show(), because the dialog installs its own
                // content when first shown and would otherwise replace this one.
                window.setContentView(R.layout.reward_join);
                window.setAttributes(lp);
                TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
                // The title carries the course name and the cost from data, e.g. a LESSONCOST of
                // "30" reads "...需支付30币".
                title.setText("参加课程《" + data.getLE_NAME() + "》" + "," + "需支付" + data.getLESSONCOST() + "币");
                TextView confirmTextView = (TextView) window.findViewById(R.id.confirm);
                TextView cancelTextView = (TextView) window.findViewById(R.id.cancle);

                confirmTextView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request is sent, so a slow or failed join
                        // leaves no dialog open; failures produce no message.
                        alertDialog.dismiss();
                        HttpConfig config = new HttpConfig();
                        KJHttp kjh = new KJHttp(config);
                        kjh.cleanCache();
                        HttpParams params = new HttpParams();
                        params.put("leId", getIntent().getExtras().getString("lessonId"));
                        params.put("userid", userId);
                        params.put("token", session_key);
                        kjh.post("https://www.course-portal.example/app/lesson/joinStudy", params, new HttpCallBack() {

                            @Override
                            public void onSuccess(String t) {
                                // After joining, lesson info is reloaded so data's join flag
                                // updates, then the chapter panel is shown.
                                super.onSuccess(t);
                                ViewInject.toast("加入成功");
                                requestSecondCategoryCourse(lessonId);
                                selectExamp();

                            }


                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);

                            }
                        });

                    }
                });
                cancelTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
            } else {
                // Free course: the same join request as the paid path, sent without confirmation.
                HttpConfig config = new HttpConfig();
                KJHttp kjh = new KJHttp(config);
                kjh.cleanCache();
                HttpParams params = new HttpParams();
                params.put("leId", getIntent().getExtras().getString("lessonId"));
                params.put("userid", userId);
                params.put("token", session_key);
                kjh.post("https://www.course-portal.example/app/lesson/joinStudy", params, new HttpCallBack() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        ViewInject.toast("加入成功");
                        requestSecondCategoryCourse(lessonId);
                        selectExamp();

                    }


                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);

                    }
                });

            }

        }
    }

    /**
     * Reads the user id and session key fresh from preferences (these locals hide the fields),
     * posts to LessonInfo, and on success replaces data and fills the detail header.
     */
    public void requestSecondCategoryCourse(String leId) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        String userId = settings.getString("userId", "0");
        String session_key = settings.getString("sessionkey", "0");
        System.out.println(leId);
        params.put("token", session_key);
        params.put("leId", leId);
        params.put("userid", userId);
        kjh.post("https://www.course-portal.example/app/lesson/LessonInfo", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                data = new CourseDetailData();
                // The new instance above is discarded; data becomes whatever Gson parses from the
                // response.
                data = gson.fromJson(t, CourseDetailData.class);
                coursedetail_name.setText(data.getLE_NAME());

                course_studycount.setText(data.getSTUDYNUM() + "人学过");
                pj.setText(data.getCOURSE_REVIEW() + "星评价");
                // Cost "0" shows only the free label; otherwise the original and VIP prices are
                // shown, e.g. cost "120" yields "原价：120".
                if (data.getLESSONCOST().equals("0")) {
                    mf.setVisibility(View.VISIBLE);
                    yj.setVisibility(View.GONE);
                    vipj.setVisibility(View.GONE);
                } else {
                    mf.setVisibility(View.GONE);
                    yj.setVisibility(View.VISIBLE);
                    vipj.setVisibility(View.VISIBLE);
                    yj.setText("原价：" + data.getLESSONCOST());
                    vipj.setText("VIP价：" + data.getDiscountPrice());
                }
                // Both bars are display-only; a nonzero review shows ratingBar1 set to that value,
                // and zero shows the separate ratingBar instead.
                ratingBar1.setEnabled(false);
                ratingBar.setEnabled(false);
                if (data.getCOURSE_REVIEW() != 0) {
                    ratingBar1.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.GONE);
                    ratingBar1.setRating(data.getCOURSE_REVIEW());

                } else {
                    ratingBar1.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                }
                kcms.setText(data.getREMARK());
                // Lets a long description scroll inside its own TextView.
                kcms.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }


    /**
     * Sends a GET to lessonHour and expects a top-level JSON array; a response that is not an
     * array makes getAsJsonArray throw. An empty array leaves the list as it was, neither cleared
     * nor hidden.
     */
    public void requestChapterCourse(String lid) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Final so the callback can capture it for the adapter.
        final String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");
        params.put("token", session_key);
        params.put("leId", lid);
        params.put("userid", userId);
        kjh.get("https://www.course-portal.example/app/lesson/lessonHour", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray Jarray = parser.parse(t).getAsJsonArray();
                List<CourseChapterData> msgData = new ArrayList<CourseChapterData>();
                if (Jarray.size() > 0) {
                    for (JsonElement obj : Jarray) {
                        // Inside the loop data is a local chapter; after the loop the name refers
                        // to the lesson field again, which the adapter arguments read.
                        CourseChapterData data = gson.fromJson(obj, CourseChapterData.class);
                        msgData.add(data);
                    }
                    ptrl_evaluation.setVisibility(View.GONE);
                    ptrl_course.setVisibility(View.VISIBLE);
                    ptrl_course.setDivider(null);
                    mVideoData = new VideoData();
                    mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
                    // The adapter gets the lesson image, name and join flag from the current data,
                    // fresh video objects and false as its last argument (requestChapterCourse2
                    // passes true).
                    ptrl_course.setAdapter(new MaterialAdapter(PlayActivity.this, msgData, mVideoData, mVideoDaoImpl, session_key, data.getLESSONIMG(), data.getLE_NAME(), data.getIsJoinStudy(), false));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }

    /**
     * Fetches chapters for the intent's "lessonId" extra; if the first chapter is type 2 it opens
     * LiveCourseActivity with that chapter's live URL. jduge 1 then shows the list and any other
     * value hides it, so both steps can happen together.
     */
    public void requestChapterCourse1(final int jduge) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        final String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");
        params.put("token", session_key);
        params.put("leId", getIntent().getExtras().getString("lessonId"));
        params.put("userid", userId);
        kjh.get("https://www.course-portal.example/app/lesson/lessonHour", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray Jarray = parser.parse(t).getAsJsonArray();
                List<CourseChapterData> msgData = new ArrayList<CourseChapterData>();
                if (Jarray.size() > 0) {
                    for (JsonElement obj : Jarray) {
                        CourseChapterData data = gson.fromJson(obj, CourseChapterData.class);
                        msgData.add(data);
                    }
                    // type 2 is a live lesson
                    if (msgData.get(0).getKJ_TYPE() == 2) {
                        Intent intent = new Intent(PlayActivity.this, LiveCourseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("content", msgData.get(0).getLiveUrl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    if (jduge == 1) {
                        ptrl_evaluation.setVisibility(View.GONE);
                        ptrl_course.setVisibility(View.VISIBLE);
                        ptrl_course.setDivider(null);
                        mVideoData = new VideoData();
                        mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
                        ptrl_course.setAdapter(new MaterialAdapter(PlayActivity.this, msgData, mVideoData, mVideoDaoImpl, session_key, data.getLESSONIMG(), data.getLE_NAME(), data.getIsJoinStudy(), false));
                    } else {
                        ptrl_course.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }

    /**
     * Same request and list building as requestChapterCourse, except the adapter's last argument
     * is true; the download-status receiver uses it.
     */
    public void requestChapterCourse2(String lid) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        final String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");
        params.put("token", session_key);
        params.put("leId", lid);
        params.put("userid", userId);
        kjh.get("https://www.course-portal.example/app/lesson/lessonHour", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray Jarray = parser.parse(t).getAsJsonArray();
                List<CourseChapterData> msgData = new ArrayList<CourseChapterData>();
                if (Jarray.size() > 0) {
                    for (JsonElement obj : Jarray) {
                        CourseChapterData data = gson.fromJson(obj, CourseChapterData.class);
                        msgData.add(data);
                    }
                    ptrl_evaluation.setVisibility(View.GONE);
                    ptrl_course.setVisibility(View.VISIBLE);
                    ptrl_course.setDivider(null);
                    mVideoData = new VideoData();
                    mVideoDaoImpl = new VideoDaoImpl(MyApplication.getmContext());
                    ptrl_course.setAdapter(new MaterialAdapter(PlayActivity.this, msgData, mVideoData, mVideoDaoImpl, session_key, data.getLESSONIMG(), data.getLE_NAME(), data.getIsJoinStudy(), true));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }


    /**
     * Sends only the token and leId (userId is read but not sent). A non-null, non-empty list
     * switches to the evaluation list whatever tab is selected; an empty or missing list changes
     * nothing.
     */
    public void requestEvalutionCourse(String lId) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");
        params.put("token", session_key);
        params.put("leId", lId);
        kjh.get("https://www.course-portal.example/app/lesson/evalutionList", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                CourseEvalutionRetData courseRetData = new CourseEvalutionRetData();
                // Gson's result replaces the placeholder instance; getList() may be null when the
                // response lacks the list, hence the null test.
                courseRetData = gson.fromJson(t, CourseEvalutionRetData.class);
                if (courseRetData.getList() != null && courseRetData.getList().size() > 0) {
                    ptrl_course.setVisibility(View.GONE);
                    ptrl_evaluation.setVisibility(View.VISIBLE);
                    ptrl_evaluation.setDivider(null);
                    ptrl_evaluation.setAdapter(new EvaluationAdapter(PlayActivity.this, courseRetData.getList()));

                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }

    /**
     * Only with a non-empty list: jduge 0 or 1 hides both lists, jduge 2 shows and fills the
     * evaluation list, and other values change nothing.
     */
    public void requestEvalutionCourse1(final int jduge) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");
        params.put("token", session_key);
        params.put("leId", getIntent().getExtras().getString("lessonId"));
        kjh.get("https://www.course-portal.example/app/lesson/evalutionList", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                CourseEvalutionRetData courseRetData = new CourseEvalutionRetData();
                courseRetData = gson.fromJson(t, CourseEvalutionRetData.class);
                if (courseRetData.getList() != null && courseRetData.getList().size() > 0) {
                    if (jduge == 0) {
                        ptrl_course.setVisibility(View.GONE);
                        ptrl_evaluation.setVisibility(View.GONE);
                    }
                    if (jduge == 1) {
                        ptrl_course.setVisibility(View.GONE);
                        ptrl_evaluation.setVisibility(View.GONE);
                    } else if (jduge == 2) {
                        ptrl_course.setVisibility(View.GONE);
                        ptrl_evaluation.setVisibility(View.VISIBLE);
                        ptrl_evaluation.setDivider(null);
                        ptrl_evaluation.setAdapter(new EvaluationAdapter(PlayActivity.this, courseRetData.getList()));
                    }
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }

    /**
     * Only "what" equal to 1 triggers a refresh of lesson info and evaluations; other values are
     * ignored.
     */
    private BroadcastReceiver evaluationlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("what");
            switch (what) {
                case 1:
                    requestSecondCategoryCourse1(lessonId);
                    requestEvalutionCourse(lessonId);
                    break;
            }
        }
    };

    /**
     * Like requestSecondCategoryCourse, but it sends the session_key field read in onCreate rather
     * than a fresh preference value, and it does not update the description text kcms.
     */
    public void requestSecondCategoryCourse1(String lid) {
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        String userId = settings.getString("userId", "0");
        params.put("token", session_key);
        params.put("leId", lid);
        params.put("userid", userId);
        kjh.post("https://www.course-portal.example/app/lesson/LessonInfo", params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                data = new CourseDetailData();
                data = gson.fromJson(t, CourseDetailData.class);
                coursedetail_name.setText(data.getLE_NAME());

                course_studycount.setText(data.getSTUDYNUM() + "人学过");
                pj.setText(data.getCOURSE_REVIEW() + "星评价");
                if (data.getLESSONCOST().equals("0")) {
                    mf.setVisibility(View.VISIBLE);
                    yj.setVisibility(View.GONE);
                    vipj.setVisibility(View.GONE);
                } else {
                    mf.setVisibility(View.GONE);
                    yj.setVisibility(View.VISIBLE);
                    vipj.setVisibility(View.VISIBLE);
                    yj.setText("原价：" + data.getLESSONCOST());
                    vipj.setText("VIP价：" + data.getDiscountPrice());
                }
                ratingBar1.setEnabled(false);
                ratingBar.setEnabled(false);
                if (data.getCOURSE_REVIEW() != 0) {
                    ratingBar1.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.GONE);
                    ratingBar1.setRating(data.getCOURSE_REVIEW());

                } else {
                    ratingBar1.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }

    /**
     * Only "what" equal to 1 rebuilds the chapter list, through requestChapterCourse2 with the
     * adapter flag set to true.
     */
    private BroadcastReceiver downstatuesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getExtras().getInt("what");
            switch (what) {
                case 1:
                    requestChapterCourse2(lessonId);

                    break;
            }
        }

    };

}
