/*
 * Robolectric tests that drive the main screen's tabs, the home page, the category screens,
 * search, tag lists and the web tabs against a Backend that StandIn starts for each test. They
 * check what the views show and which activities start with which extras. setUp starts the
 * backend, and noCleartext reads its cleartext list after each test. Helpers read lists through
 * the unwrapped adapter, join row texts with "|" and compare them with names that pick() takes
 * from CODING. Tests poll with waitFor until screens have filled in. pullUp calls the
 * pull-to-refresh listener by reflection instead of simulating a drag.
 */
package com.ixviro;

import static com.ixviro.StandIn.inPage;
import static com.ixviro.StandIn.next;
import static com.ixviro.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixviro.activity.CourseCategoryIndexActivity;
import com.ixviro.activity.FragmentMainActivity;
import com.ixviro.activity.LessonTagListActivity;
import com.ixviro.activity.LoginActivity1;
import com.ixviro.activity.NoticeDetailActivity;
import com.ixviro.activity.SecondLessonCategoryActivity;
import com.ixviro.activity.SecondLessonCategoryDetailActivity;
import com.ixviro.fragment.OrganizationFragment;
import com.ixviro.fragment.StudyCircleFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Browsing jobs (JOBS.md B1 to B6), run from sign-in or the main screen, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Base of every page the web tabs load; tests append a page path and, when signed in, the
     * session query built from the stored session key.
     */
    private static final String PORTAL = "http://www.edu-portal.example/app/";
    /**
     * The six lessons of the first category, in the order the unfiltered list shows them; pick()
     * indexes into this order.
     */
    private static final String CODING = "Java 零基础入门|Java 并发编程实战|Python 数据分析|Python 爬虫入门|Vue 前端工程化|HTML 与 CSS 基础";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    /** Every API request the test made went through TLS. */
    @After
    public void noCleartext() {
        assertEquals(Collections.emptyList(), backend.cleartext);
    }

    private int count(String path) {
        // Counts log entries that equal path exactly, working on a copy of the backend's request
        // log.
        return Collections.frequency(new ArrayList<String>(backend.requests), path);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The lessons of 编程开发 (CODING) at these indices, as the list shows them. */
    private static String pick(String indices) {
        StringBuilder b = new StringBuilder();
        // Each character is a digit index into CODING: for pick("23"), c - '0' turns '2' into 2
        // and '3' into 3, giving the third and fourth names joined by "|". Only the digits 0 to 5
        // fall inside the six names; any other character throws.
        for (char c : indices.toCharArray()) b.append(b.length() > 0 ? "|" : "").append(CODING.split("\\|")[c - '0']);
        return b.toString();
    }

    private static ListAdapter adapter(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A ListView with header views wraps its adapter in a HeaderViewListAdapter; unwrapping
        // makes position 0 the first data row rather than the header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i as the list's adapter makes it (pull-to-refresh header left out). */
    private static View row(ListView lv, int i) {
        // Each call builds a fresh row with no recycled view, so the result does not depend on
        // which rows are laid out on screen.
        return adapter(lv).getView(i, null, lv);
    }

    private static String names(ListView lv, int nameId) {
        StringBuilder b = new StringBuilder();
        // Returns an empty string while the list has no adapter, so a waitFor condition that
        // compares names stays false until data arrives instead of throwing.
        for (int i = 0; adapter(lv) != null && i < adapter(lv).getCount(); i++) b.append(i > 0 ? "|" : "").append(text(row(lv, i), nameId));
        return b.toString();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // check starts in order; if nothing was started, the result is null and getComponent
        // throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void opensLesson(Activity from, String lessonId) {
        assertEquals(lessonId, started(from, SecondLessonCategoryDetailActivity.class).getStringExtra("lessonId"));
    }

    /** Pull-up released at the list's end: the view calls the listener the screen set. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void pullUp(Activity a, int id) throws Exception {
        PullToRefreshBase view = (PullToRefreshBase) a.findViewById(id);
        // The listener lives in a private field of the library view; reading it by reflection and
        // calling onPullUpToRefresh runs the screen's load-more code without the gesture or the
        // view's refresh state.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(view)).onPullUpToRefresh(view);
    }

    /** The web engine's part: the page last asked for loads into the history and reports it finished. */
    private static String loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Recording each loaded URL in the shadow's history is what lets the back-press checks
        // below step back to an earlier page.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return url;
    }

    private static int icon(Activity a, int id) {
        // Returns the resource id the shadow recorded for the image's drawable, so tab icons can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchAndWebTabsLoadTheirPageAndStepBack() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        // tabs, texts, imgs and selected are parallel arrays: index t gives one tab's layout, its
        // label, its icon view and its selected icon.
        int[] tabs = {R.id.indexlayout, R.id.courselayout, R.id.examLayout, R.id.melayout};
        int[] texts = {R.id.index_text, R.id.coursetext, R.id.exam_text, R.id.metext};
        int[] imgs = {R.id.index_img, R.id.course_img, R.id.exam_img, R.id.meimg};
        int[] selected = {R.drawable.tab_home_selected, R.drawable.tab_qbkc_selected, R.drawable.tab_xz_selected, R.drawable.tab_wdxx_selected};
        int blue = main.getResources().getColor(R.color.ql);
        // Tabs are clicked in the order 3, 1, 2, 0, so each check follows a switch from a
        // different tab; after each click only tab t may have the blue label and the selected
        // icon.
        for (int t : new int[] {3, 1, 2, 0}) {
            main.findViewById(tabs[t]).performClick();
            assertEquals(t, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals(i == t, ((TextView) main.findViewById(texts[i])).getCurrentTextColor() == blue);
                assertEquals(i == t, icon(main, imgs[i]) == selected[i]);
            }
        }
        // Signed-in web tabs must load their page with this query, whose token is the sessionkey
        // stored in userInfo at sign-in; an absent key gives an empty token.
        String session = "?userid=1001&token=" + main.getSharedPreferences("userInfo", 0).getString("sessionkey", "");
        for (String page : new String[] {"business/businessJsp", "forum/StudyCommunityJsp"}) {
            // Pages starting with "b" belong to the course tab's OrganizationFragment and the
            // other page to the exam tab's StudyCircleFragment; both expose their WebView through
            // a static field.
            main.findViewById(page.startsWith("b") ? R.id.courselayout : R.id.examLayout).performClick();
            WebView web = page.startsWith("b") ? OrganizationFragment.mWebView : StudyCircleFragment.mWebView;
            waitFor(() -> shadowOf(web).getWebViewClient() != null);
            assertEquals(PORTAL + page + session, loaded(web));
            // A link under PORTAL loads in the same WebView. An outside link, tried next, leaves
            // the loaded URL unchanged and starts an activity with that URL as its data.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PORTAL + "lesson/shareJsp?leId=101");
            assertEquals(PORTAL + "lesson/shareJsp?leId=101", loaded(web));
            assertTrue(!web.getSettings().getAllowFileAccess());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
            assertEquals(PORTAL + "lesson/shareJsp?leId=101", shadowOf(web).getLastLoadedUrl());
            assertEquals("https://elsewhere.example/", shadowOf(main).getNextStartedActivity().getDataString());
            // With the lesson page on top of the history, back returns the WebView to the tab's
            // page and the activity keeps running; the back press after the loop, with no page
            // left to step back to, finishes it.
            main.onBackPressed();
            assertEquals(PORTAL + page + session, web.getUrl());
            assertTrue(!main.isFinishing());
        }
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedOutWebTabsAndTheCirclesLoginPageOpensLogin() throws Exception {
        // Built with flag "1" and no sign-in; the screen is expected to open on page 2, the exam
        // tab, and the waits below check this.
        FragmentMainActivity guest = Robolectric.buildActivity(FragmentMainActivity.class, new Intent().putExtra("flag", "1")).setup().get();
        waitFor(() -> icon(guest, R.id.exam_img) == R.drawable.tab_xz_selected);
        assertEquals(2, ((ViewPager) guest.findViewById(R.id.viewpager)).getCurrentItem());
        WebView circle = StudyCircleFragment.mWebView;
        waitFor(() -> shadowOf(circle).getWebViewClient() != null && shadowOf(OrganizationFragment.mWebView).getWebViewClient() != null);
        // Signed out, both tab URLs carry no session query.
        assertEquals(PORTAL + "business/businessJsp", shadowOf(OrganizationFragment.mWebView).getLastLoadedUrl());
        assertEquals(PORTAL + "forum/StudyCommunityJsp", loaded(circle));
        // Loading the portal's login page inside the circle tab starts LoginActivity1 and finishes
        // the main screen.
        shadowOf(circle).getWebViewClient().shouldOverrideUrlLoading(circle, PORTAL + "user/H5LoginJsp");
        loaded(circle);
        next(guest, LoginActivity1.class);
        assertTrue(guest.isFinishing());
    }

    /** Live threads waiting in a scheduled executor's queue (the banner timer is one). */
    private static long timers() {
        // Counts threads named pool-* that are parked in a ScheduledThreadPoolExecutor's delay
        // queue. Other threads of that shape also count, so the test compares against a count
        // taken before the screen starts, not against zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue")) && t.getName().startsWith("pool-")).count();
    }

    @Test
    public void bannerTimerStopsWhenTheHomePageCloses() throws Exception {
        long before = timers();
        ActivityController<FragmentMainActivity> main = Robolectric.buildActivity(FragmentMainActivity.class,
                new Intent().putExtra("flag", "0")).setup();
        // Starting the home page adds exactly one such thread; after destroy, the count must
        // return to its earlier value, which means that thread has ended.
        waitFor(() -> timers() == before + 1);
        main.destroy();
        waitFor(() -> timers() == before);
    }

    @Test
    public void homeShowsBannersCategoriesLessonsAndTagsAndRefreshes() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        View home = inPage(main, R.id.scrollview, R.id.scrollview);
        ViewPager ad = (ViewPager) home.findViewById(R.id.vp);
        ViewGroup cats = (ViewGroup) home.findViewById(R.id.list);
        ViewGroup fresh = (ViewGroup) home.findViewById(R.id.list2);
        GridView tags = (GridView) home.findViewById(R.id.gridview);
        // Waits until the banner adapter is set and each of the three containers has four
        // children, that is, until the home data has loaded.
        waitFor(() -> ad.getAdapter() != null && cats.getChildCount() == 4 && fresh.getChildCount() == 4 && tags.getChildCount() == 4);
        assertEquals(3, ad.getAdapter().getCount());
        // The current item reaching 1 without any input shows that the banner timer advances the
        // pager by itself.
        waitFor(() -> ad.getCurrentItem() == 1);
        ad.getChildAt(0).performClick();
        NoticeDetailActivity notice = next(main, NoticeDetailActivity.class);
        // The notice screen gets its HTML through loadDataWithBaseURL, so the check reads the data
        // the shadow recorded.
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Java 并发编程实战"));

        cats.getChildAt(1).performClick();
        Intent category = started(main, SecondLessonCategoryActivity.class);
        assertEquals("20", category.getStringExtra("kId"));
        assertEquals("外语学习", category.getStringExtra("kName"));
        assertEquals("Java 零基础入门", text(home, R.id.zr_text));
        home.findViewById(R.id.zr_img).performClick();
        opensLesson(main, "101");
        home.findViewById(R.id.zx_img).performClick();
        opensLesson(main, "102");
        fresh.getChildAt(0).performClick();
        opensLesson(main, "116");
        tags.getChildAt(2).findViewById(R.id.finditem).performClick();
        assertEquals("3", started(main, LessonTagListActivity.class).getStringExtra("aid"));

        // Each pass presses at y 10, then moves and releases at y 810 with x fixed at 50: an
        // 800-pixel drag down. The pass then waits for a different banner adapter instance, since
        // each refresh sets a new one, and checks that it still has three pages.
        int[] pull = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int refresh = 0; refresh < 2; refresh++) {
            Object shown = ad.getAdapter();
            for (int i = 0; i < 3; i++) home.onTouchEvent(MotionEvent.obtain(0, 0, pull[i], 50, i == 0 ? 10 : 810, 0));
            waitFor(() -> ad.getAdapter() != shown);
            assertEquals(3, ad.getAdapter().getCount());
        }
    }

    @Test
    public void allCategoriesAndTheCategoryPopup() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        inPage(main, R.id.scrollview, R.id.index_back).performClick();
        CourseCategoryIndexActivity all = next(main, CourseCategoryIndexActivity.class);
        ListView list = (ListView) all.findViewById(R.id.category_listView);
        waitFor(() -> adapter(list) != null);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            // Joins each group's name with the cell count of its grid, for example "编程开发3" for the
            // first group.
            shown.append(text(row(list, i), R.id.moresub_sub_bigtype_txt)).append(((GridView) row(list, i).findViewById(R.id.moresub_sub_gv)).getCount());
        }
        assertEquals("编程开发3外语学习2职业考试2兴趣生活3", shown.toString());
        row(list, 1).findViewById(R.id.moresub_sub_ll).performClick();
        SecondLessonCategoryActivity lang = next(all, SecondLessonCategoryActivity.class);
        // Tapping a group header starts the category with int flag 0. A grid cell tap, below,
        // passes flag 1 and the cell's kId, and that screen hides its own third-level grid.
        assertEquals(0, lang.getIntent().getIntExtra("flag", -1));
        waitFor(() -> ((GridView) lang.findViewById(R.id.moresub_sub_gv)).getCount() == 3
                && names(lessons(lang), R.id.second_course_name).startsWith("英语口语每日练|"));

        ((GridView) row(list, 0).findViewById(R.id.moresub_sub_gv)).getAdapter().getView(1, null, list)
                .findViewById(R.id.moresub_sub_grid_txt).performClick();
        // Cell 1 of the first group carries kId "12" and shows the lessons at CODING indices 2 and
        // 3.
        SecondLessonCategoryActivity sub = next(all, SecondLessonCategoryActivity.class);
        assertEquals("12", sub.getIntent().getStringExtra("kId"));
        assertEquals(1, sub.getIntent().getIntExtra("flag", -1));
        waitFor(() -> names(lessons(sub), R.id.second_course_name).equals(pick("23")));
        assertEquals(View.GONE, sub.findViewById(R.id.moresub_sub_gv).getVisibility());

        sub.findViewById(R.id.flt).performClick();
        // The popup is reached through the application shadow, which records the latest
        // PopupWindow shown.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView popList = (ListView) pop.getContentView().findViewById(R.id.pop_category_list);
        assertEquals("编程开发|外语学习|职业考试|兴趣生活", names(popList, R.id.moresub_sub_bigtype_txt));
        // Tapping the fourth group's name in the popup starts another category screen with that
        // group's kId, "40".
        row(popList, 3).findViewById(R.id.moresub_sub_bigtype_txt).performClick();
        assertEquals("40", started(sub, SecondLessonCategoryActivity.class).getStringExtra("kId"));
    }

    /** Opens the home's first category (编程开发) and waits for its lessons and third-level grid. */
    private static SecondLessonCategoryActivity coding() throws Exception {
        SecondLessonCategoryActivity cat = codingOpened();
        // Waits for both the full unfiltered list and the third-level grid's adapter, because
        // callers tap into both.
        waitFor(() -> CODING.equals(names(lessons(cat), R.id.second_course_name))
                && ((GridView) cat.findViewById(R.id.moresub_sub_gv)).getAdapter() != null);
        return cat;
    }

    /** Signs in and taps the home's first category (编程开发); returns its screen as soon as it starts. */
    private static SecondLessonCategoryActivity codingOpened() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        ViewGroup cats = (ViewGroup) inPage(main, R.id.scrollview, R.id.list);
        waitFor(() -> cats.getChildCount() == 4);
        cats.getChildAt(0).performClick();
        // Returns without waiting for data, so a caller can seed its own lessons and do its own
        // waiting.
        return next(main, SecondLessonCategoryActivity.class);
    }

    private static ListView lessons(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.courselistView)).getRefreshableView();
    }

    /** Taps the view, waits for the lesson list to be reloaded and checks what it shows. */
    private static void shows(Activity a, View tap, String expected) throws Exception {
        // This relies on each reload setting a new adapter; a reload that only refreshed the same
        // adapter would never satisfy the wait.
        ListAdapter before = adapter(lessons(a));
        tap.performClick();
        waitFor(() -> adapter(lessons(a)) != before);
        assertEquals(expected, names(lessons(a), R.id.second_course_name));
    }

    @Test
    public void categoryFiltersAndSearch() throws Exception {
        SecondLessonCategoryActivity cat = coding();
        assertEquals("编程开发", ((TextView) cat.findViewById(R.id.secondcategory_name)).getText());
        assertEquals("326人学过", text(row(lessons(cat), 0), R.id.second_course_count));
        assertEquals("好评度100%", text(row(lessons(cat), 0), R.id.second_course_goodpoint));
        int[] taps = {R.id.all_free, R.id.all_doc, R.id.all_latest, R.id.all_cost, R.id.all_live, R.id.all_mycourse, R.id.all_hot};
        // Each string is a set of CODING indices: "034" gives the first, fourth and fifth names
        // joined by "|". Filters run one after another on the same screen, and "205314" is the
        // order the hot filter shows.
        String[] lists = {"034", "3", "3", "5", "1", "012345", "205314"};
        for (int i = 0; i < taps.length; i++) shows(cat, cat.findViewById(taps[i]), pick(lists[i]));
        // After the hot filter, row 0 is CODING index 2, which opens lesson 103.
        row(lessons(cat), 0).findViewById(R.id.second_course_item).performClick();
        opensLesson(cat, "103");

        cat.findViewById(R.id.searchmycourse).performClick();
        // Typing into the search field searches on its own, with no button tap; the wait shows the
        // results list appearing.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_edit)).setText("python");
        ListView found = (ListView) search.findViewById(R.id.search_list);
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
        // The query matches the two Python lessons; row 1 of the results opens lesson 104.
        assertEquals(pick("23"), names(found, R.id.search_course_name));
        row(found, 1).findViewById(R.id.search_course_item).performClick();
        opensLesson(cat, "104");
        ((EditText) search.findViewById(R.id.search_edit)).setText("钢琴");
        // A query with no matches hides the results list.
        waitFor(() -> found.getVisibility() == View.GONE);
    }

    @Test
    public void pullUpAtTheEndThenThirdLevelCellsChangeTheList() throws Exception {
        SecondLessonCategoryActivity cat = coding();
        // The request count is taken before the pull-up; when all lessons are already shown, a
        // toast appears and the count is unchanged, so no further page was asked for.
        int asked = count("/app/lesson/FindAllOpenLessons");
        pullUp(cat, R.id.courselistView);
        waitFor(() -> "已无更新的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asked, count("/app/lesson/FindAllOpenLessons"));
        GridView grid = (GridView) cat.findViewById(R.id.moresub_sub_gv);
        // cells and lists are parallel: cell 1 shows "01", cell 3 shows "45" and cell 0 shows all
        // six.
        int[] cells = {1, 3, 0};
        String[] lists = {"01", "45", "012345"};
        for (int i = 0; i < 3; i++) {
            shows(cat, grid.getAdapter().getView(cells[i], null, grid).findViewById(R.id.moresub_sub_grid_txt), pick(lists[i]));
            // The cell is rebuilt from the adapter after the tap, so its colour comes from the
            // adapter's selection state, not from the view that was clicked.
            TextView cell = (TextView) grid.getAdapter().getView(cells[i], null, grid).findViewById(R.id.moresub_sub_grid_txt);
            assertEquals(cat.getResources().getColor(R.color.selected), cell.getCurrentTextColor());
        }
        // Cell 1 gives "01"; the free filter then narrows it to "0", so cell and filter combine.
        // Cell 0 with free still on gives "034", the free lessons of the whole category.
        shows(cat, grid.getAdapter().getView(1, null, grid).findViewById(R.id.moresub_sub_grid_txt), pick("01"));
        shows(cat, cat.findViewById(R.id.all_free), pick("0"));
        shows(cat, grid.getAdapter().getView(0, null, grid).findViewById(R.id.moresub_sub_grid_txt), pick("034"));
    }

    /** With 18 lessons, a filter tapped after the pull-up to page 2 shows the filter's first page. */
    @Test
    public void filterAfterPullUpShowsItsFirstPage() throws Exception {
        // Adds twelve lessons with ids 910 to 921 ("9" + (10 + i)) in category 13. With the six
        // CODING lessons that makes 18: 15 show on the first page and 18 after one pull-up.
        for (int i = 0; i < 12; i++) {
            StandIn.add(backend, "lessons", "{\"id\":\"9" + (10 + i) + "\",\"cat\":\"13\",\"name\":\"前端进阶 " + i
                    + "\",\"type\":2,\"cost\":\"50\",\"vip\":\"0\",\"date\":\"2024-01-01\",\"img\":\"/files/lesson-105.png\"}");
        }
        SecondLessonCategoryActivity cat = codingOpened();
        waitFor(() -> adapter(lessons(cat)) != null && adapter(lessons(cat)).getCount() == 15);
        pullUp(cat, R.id.courselistView);
        waitFor(() -> adapter(lessons(cat)).getCount() == 18);
        // After page 2 is loaded, the free filter must start again from its own first page and
        // show only "034".
        shows(cat, cat.findViewById(R.id.all_free), pick("034"));
    }

    @Test
    public void tagListShowsItsLessons() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        GridView tags = (GridView) inPage(main, R.id.scrollview, R.id.gridview);
        waitFor(() -> tags.getChildCount() == 4);
        tags.getChildAt(3).findViewById(R.id.finditem).performClick();
        LessonTagListActivity tag = next(main, LessonTagListActivity.class);
        ListView list = ((PullToRefreshListView) tag.findViewById(R.id.lessontag_listView)).getRefreshableView();
        // Four lessons carry this tag; row 1 shows its study count and a 0% rating and opens
        // lesson 111.
        waitFor(() -> adapter(list).getCount() == 4);
        assertEquals("考研英语阅读精讲|初级会计实务|会计基础面授班|教师资格证面试", names(list, R.id.tv_lessonname));
        View card = row(list, 1);
        assertEquals("290人学过", text(card, R.id.shuliang));
        assertEquals("好评度0%", text(card, R.id.goodPoint));
        card.findViewById(R.id.rl_mycouse_item).performClick();
        opensLesson(tag, "111");
    }
}
