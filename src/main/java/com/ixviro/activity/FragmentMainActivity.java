/*
 * Hosts the app's four main pages in a pager driven only by a custom bottom tab bar. setRootView
 * makes the status bar translucent, builds the four fragments in a fixed order and gives them to
 * FragmentAdapter, and blocks touch so swiping cannot change the page. Each tab click calls a
 * select method that repaints the tab icons and labels, then sets the pager to that tab's index.
 * The list order, the indices in widgetClick and threadDataInited, and the WebView checks in
 * onBackPressed all depend on the same mapping from page to index.
 */
package com.ixviro.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixviro.R;
import com.ixviro.adapter.FragmentAdapter;
import com.ixviro.adapter.MyViewPager;
import com.ixviro.fragment.IndexFragment;
import com.ixviro.fragment.MeFragment;
import com.ixviro.fragment.OrganizationFragment;
import com.ixviro.fragment.StudyCircleFragment;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Fragment主界面
 */
public class FragmentMainActivity extends BaseActivity {

    /**
     * Pager positions 0 to 3 follow the order of the fragments list built in setRootView.
     */
    private MyViewPager vp;

    @BindView(id = R.id.index_img)
    ImageView index_img;
    @BindView(id = R.id.course_img)
    ImageView course_img;
    @BindView(id = R.id.exam_img)
    ImageView exam_img;
    @BindView(id = R.id.meimg)
    ImageView meimg;


    @BindView(id = R.id.index_text)
    TextView index_text;
    @BindView(id = R.id.coursetext)
    TextView coursetext;
    @BindView(id = R.id.exam_text)
    TextView exam_text;
    @BindView(id = R.id.metext)
    TextView metext;

    /**
     * These four layouts act as the tab buttons, and their ids are the cases that widgetClick
     * switches on.
     */
    @BindView(id = R.id.courselayout, click = true)
    RelativeLayout courselayout;// 课程
    @BindView(id = R.id.melayout, click = true)
    RelativeLayout melayout;// 我的
    /**
     * Although the field is named QALayout, it is bound to the examLayout id, which widgetClick
     * maps to the study circle page at index 2.
     */
    @BindView(id = R.id.examLayout, click = true)
    RelativeLayout QALayout;// 学习圈
    @BindView(id = R.id.indexlayout, click = true)
    RelativeLayout indexlayout;// 首页


    private FragmentAdapter adapter;


    Fragment indexFragment;// 首页页面
    OrganizationFragment courseFragment;// 课程页面
    Fragment studyCircleFragment;//学习圈
    Fragment meFragment;// 我的页面

    /**
     * The list order fixes the page indices: 0 home, 1 course, 2 study circle, 3 me.
     */
    List<Object> fragments;


    @BindView(id = R.id.back, click = true)
    ImageView back;
    @BindView(id = R.id.tit_menu, click = true)
    ImageView tit_menu;
    @BindView(id = R.id.title_text, click = true)
    TextView title_text;

    @Override
    public void setRootView() {
        // The translucent status bar flag exists only from API 19 (KITKAT), so older devices keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();// 透明状态栏
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setFlags(bits, bits);
        }
        // The layout has to be inflated before findViewById, or vp would be null.
        setContentView(R.layout.aty_fragment_main);
        vp = (MyViewPager) findViewById(R.id.viewpager);


        indexFragment = new IndexFragment();// 首页
        courseFragment = new OrganizationFragment();// 课程
        studyCircleFragment = new StudyCircleFragment();// 学习圈
        meFragment = new MeFragment();// 我的
        fragments = new ArrayList<Object>();
        fragments.add(indexFragment);
        fragments.add(courseFragment);
        fragments.add(studyCircleFragment);
        fragments.add(meFragment);

        // The support fragment manager lets the adapter attach the fragments to the pager pages.
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // disable swiping between pages
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so the pager never sees a swipe and
                // pages change only through setCurrentItem.
                return true;
            }
        });


    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        back.setOnClickListener(this);

        indexlayout.setOnClickListener(this);
        courselayout.setOnClickListener(this);
        QALayout.setOnClickListener(this);
        melayout.setOnClickListener(this);

        tit_menu.setOnClickListener(this);
        title_text.setOnClickListener(this);
    }

    @Override
    protected void threadDataInited() {
        //如果传过来的是1，为学习圈
        if (getIntent().getExtras().getString("flag").equals("1")) {
            // The tab bar is repainted before the page switch so that the highlighted tab and the
            // visible page agree when the screen first opens.
            selctExampLayout();
            vp.setCurrentItem(2);
        } else {
            // Any flag value other than "1" lands on the home page at index 0.
            selectIndexDataLayout();
            vp.setCurrentItem(0);
        }
        super.threadDataInited();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Every case pairs a tab repaint with setCurrentItem, and each index must match the
        // fragment's position in the list.
        switch (v.getId()) {
            case R.id.indexlayout:// 首页
                selectIndexDataLayout();
                vp.setCurrentItem(0);
                break;
            case R.id.courselayout:// 课程
                selectCourseLayout();
                vp.setCurrentItem(1);
                break;
            case R.id.examLayout:// 学习圈
                selctExampLayout();
                vp.setCurrentItem(2);
                break;
            case R.id.melayout:// 我的
                selectMeLayout();
                vp.setCurrentItem(3);
                break;
            default: break;
        }
    }




    // 页卡1 首页的响应函数
    private void selectIndexDataLayout() {
        // Both title bar icons are hidden. The selected tab takes R.color.ql, and the other three
        // labels fall back to gray rgb(153, 153, 153).
        tit_menu.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tab_qbkc);
        index_img.setImageResource(R.drawable.tab_home_selected);
        exam_img.setImageResource(R.drawable.tab_xz);
        meimg.setImageResource(R.drawable.tab_wdxx);

        index_text.setTextColor(getResources().getColor(R.color.ql));
        coursetext.setTextColor(Color.rgb(153, 153, 153));
        exam_text.setTextColor(Color.rgb(153, 153, 153));
        metext.setTextColor(Color.rgb(153, 153, 153));

    }

    // 页卡2 课程选中的响应函数
    private void selectCourseLayout() {
        tit_menu.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        // The back and search images are set here while both views stay hidden.
        back.setImageResource(R.drawable.fanhui);
        tit_menu.setImageResource(R.drawable.search);
        course_img.setImageResource(R.drawable.tab_qbkc_selected);
        index_img.setImageResource(R.drawable.tab_home);
        exam_img.setImageResource(R.drawable.tab_xz);
        meimg.setImageResource(R.drawable.tab_wdxx);

        coursetext.setTextColor(getResources().getColor(R.color.ql));
        index_text.setTextColor(Color.rgb(153, 153, 153));
        exam_text.setTextColor(Color.rgb(153, 153, 153));
        metext.setTextColor(Color.rgb(153, 153, 153));

    }

    // 页卡3 学习圈选中时的响应函数
    private void selctExampLayout() {
        tit_menu.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        back.setImageResource(R.drawable.fanhui);
        course_img.setImageResource(R.drawable.tab_qbkc);
        index_img.setImageResource(R.drawable.tab_home);
        exam_img.setImageResource(R.drawable.tab_xz_selected);
        meimg.setImageResource(R.drawable.tab_wdxx);

        exam_text.setTextColor(getResources().getColor(R.color.ql));
        coursetext.setTextColor(Color.rgb(153, 153, 153));
        index_text.setTextColor(Color.rgb(153, 153, 153));
        metext.setTextColor(Color.rgb(153, 153, 153));

    }

    // 页卡4 我的选中时的响应函数
    private void selectMeLayout() {
        // Unlike the other three select methods, this one leaves tit_menu's visibility as the
        // previous selection left it.
        back.setVisibility(View.GONE);
        course_img.setImageResource(R.drawable.tab_qbkc);
        index_img.setImageResource(R.drawable.tab_home);
        exam_img.setImageResource(R.drawable.tab_xz);
        meimg.setImageResource(R.drawable.tab_wdxx_selected);
        metext.setTextColor(getResources().getColor(R.color.ql));
        coursetext.setTextColor(Color.rgb(153, 153, 153));
        exam_text.setTextColor(Color.rgb(153, 153, 153));
        index_text.setTextColor(Color.rgb(153, 153, 153));

    }

    @Override
    public void onBackPressed() {
        // The current pager index decides which page's WebView handles the back key.
        int pageId = vp.getCurrentItem();
        // Pages 1 and 2 reach their WebViews through static mWebView fields on the fragment
        // classes, so these fields must already be set when back is pressed on those pages.
        if (pageId==1) {
            // 如果可以回调，回调上一个界面。不可以回调关闭界面
            if (OrganizationFragment.mWebView.canGoBack()) {
                OrganizationFragment.mWebView.goBack();
            } else {
                finish();
            }
        }else if (pageId==2){
            // 如果可以回调，回调上一个界面。不可以回调关闭界面
            if (StudyCircleFragment.mWebView.canGoBack()) {
                StudyCircleFragment.mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * This static URL is shared process-wide and starts empty.
     */
    public static String myChatPhotoUrl = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
