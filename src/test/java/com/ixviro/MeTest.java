/*
 * Robolectric tests drive the me tab through the real activities, against a backend that
 * StandIn.start() brings up before each test and whose request log (backend.requests) and
 * cleartext log (backend.cleartext) the tests read. Each test signs in or reuses a stored session,
 * taps through the screens, and checks views, the "userInfo" preferences, toasts and which API
 * paths were requested. The helpers split the work: me() signs in and waits for the profile,
 * rows() waits for a list to settle and then reads its lesson names, pullUp() triggers load-more
 * as a gesture would, and open() taps a row and returns the lessonId handed on. The lists seen
 * here show five rows first and add the next three on a pull-up.
 */
package com.ixviro;

import static com.ixviro.StandIn.next;
import static com.ixviro.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixviro.activity.FragmentMainActivity;
import com.ixviro.activity.LoginActivity;
import com.ixviro.activity.MyCourseActivity;
import com.ixviro.activity.RechargeActivity;
import com.ixviro.activity.SpeakCourseActivity;
import com.ixviro.activity.SecondLessonCategoryDetailActivity;
import com.ixviro.fragment.MeFragment;
import com.ixviro.service.VersionUpdateService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Me-tab jobs (JOBS.md M1 to M4), run from sign-in as a user would, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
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

    /**
     * The same preferences file, opened in private mode (0), that the app fills after sign-in;
     * tests read profile fields from it and one test writes a session into it.
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    /** Signs in and opens the me tab; returns the main screen once the profile is shown. */
    private static FragmentMainActivity me(String account, String pwd) throws Exception {
        FragmentMainActivity main = StandIn.signIn(account, pwd);
        // The profile is only filled once the me tab is chosen.
        main.findViewById(R.id.melayout).performClick();
        // The name text stays empty until the profile response has been applied, so a non-empty
        // name marks the end of the load.
        waitFor(() -> ((TextView) view(main, R.id.myname)).getText().length() > 0);
        return main;
    }

    private static View view(Activity main, int id) {
        return StandIn.inPage(main, R.id.my_baseinfo, id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * When a ListView has header or footer views, as pull-to-refresh lists do, getAdapter()
     * returns a HeaderViewListAdapter whose count includes them; unwrapping it leaves only the
     * lesson rows, so a count of 5 means five lessons.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The lesson names the list shows, waiting until it shows count rows. */
    private static List<String> rows(PullToRefreshListView ptr, int count) throws Exception {
        ListView list = ptr.getRefreshableView();
        // Waiting for the count alone is not enough: the check also needs the refresh to have
        // finished, so that a page still loading is not read halfway.
        waitFor(() -> adapter(list).getCount() == count && !ptr.isRefreshing());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Passing null as convertView makes the adapter build a new row view each time, so no
            // recycled view carries text from another row.
            names.add(text(adapter(list).getView(i, null, list).findViewById(R.id.tv_lessonname)));
        }
        return names;
    }

    /** Pulls the list up as a finger would: refreshing state, then the listener the screen set. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView ptr) throws Exception {
        // Passing false puts the view into its refreshing state without the scroll animation, as a
        // finished pull would leave it, before the listener runs.
        ptr.setRefreshing(false);
        // The listeners are private fields of PullToRefreshBase, so they are read by reflection; a
        // screen sets either the two-way listener or the single one.
        Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        two.setAccessible(true);
        one.setAccessible(true);
        // With the two-way listener only its pull-up callback is called, which is the load-more
        // path; the single listener has just onRefresh.
        if (two.get(ptr) != null) {
            ((PullToRefreshBase.OnRefreshListener2<ListView>) two.get(ptr)).onPullUpToRefresh(ptr);
        } else {
            ((PullToRefreshBase.OnRefreshListener<ListView>) one.get(ptr)).onRefresh(ptr);
        }
    }

    /** Taps row i of the list and returns the lesson id the detail screen it opens gets. */
    private static String open(Activity from, PullToRefreshListView ptr, int i) throws Exception {
        ListView list = ptr.getRefreshableView();
        adapter(list).getView(i, null, list).performClick();
        // next() returns the activity the tap started, so the id comes from the real Intent extras
        // and not from the adapter's data.
        return next(from, SecondLessonCategoryDetailActivity.class).getIntent().getExtras().getString("lessonId");
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, so callers reset ShadowToast first when an earlier
        // toast had the same text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PullToRefreshListView myLessons(Activity main) {
        return (PullToRefreshListView) view(main, R.id.mylessonListView);
    }

    @Test
    public void meTabShowsProfileAndPagesBoughtLessons() throws Exception {
        FragmentMainActivity main = me("xiaoyu", "333333");
        assertEquals("小雨", text(view(main, R.id.myname)));
        assertEquals("普通用户", text(view(main, R.id.user_indetify)));
        assertEquals("金额：35币", text(view(main, R.id.leave_money)));
        assertEquals(View.GONE, view(main, R.id.speakcourse_relativeLayout).getVisibility());
        assertEquals(View.GONE, view(main, R.id.tcoursedetail_line).getVisibility());
        // Only the path's end is checked, since the front comes from the server address the app is
        // set up with.
        assertTrue(user().getString("photo", "").endsWith("/files/avatar-1005.png"));
        assertEquals("小雨", user().getString("nickname", ""));
        assertEquals("xiaoyu@example.com", user().getString("email", ""));
        assertEquals("女", user().getString("sex", ""));
        PullToRefreshListView ptr = myLessons(main);
        // The first load shows one page of five rows.
        assertEquals(Arrays.asList("Python 爬虫入门", "吉他弹唱入门", "手机摄影技巧", "初级会计实务", "英语口语每日练"), rows(ptr, 5));
        pullUp(ptr);
        // A pull-up adds the next three, for eight in total, and the older rows keep their order.
        assertEquals(Arrays.asList("Java 并发编程实战", "Python 数据分析", "Java 零基础入门"), rows(ptr, 8).subList(5, 8));
        pullUp(ptr);
        // A second pull-up finds nothing left: the toast appears and the refreshing state is
        // cleared.
        toast("已无更新的数据");
        assertTrue(!ptr.isRefreshing());
        assertEquals("104", open(main, ptr, 0));
        // Leaving the me tab and coming back reloads the list from its first page: five rows
        // again, then eight after one pull-up.
        main.findViewById(R.id.indexlayout).performClick();
        main.findViewById(R.id.melayout).performClick();
        PullToRefreshListView again = myLessons(main);
        assertEquals("Python 爬虫入门", rows(again, 5).get(0));
        pullUp(again);
        assertEquals("Java 零基础入门", rows(again, 8).get(7));
    }

    /** Exactly one full page: a pull-up asks nothing more and says so at once. */
    @Test
    public void exactlyOnePageAsksNoSecondPage() throws Exception {
        for (String lesson : new String[] {"102", "104", "105"}) {
            // This user already has two lessons, as the signed-out test shows; three more give
            // exactly five, one full page.
            StandIn.add(backend, "joins", "{\"user\":\"1001\",\"lesson\":\"" + lesson + "\"}");
        }
        FragmentMainActivity main = me("zhangsan", "123456");
        PullToRefreshListView ptr = myLessons(main);
        rows(ptr, 5);
        // The count is taken before the pull-up, so the final check proves the pull-up made no
        // further getMyLesson request.
        int asked = Collections.frequency(backend.requests, "/app/account/getMyLesson");
        ShadowToast.reset();
        pullUp(ptr);
        toast("已无更新的数据");
        assertEquals(asked, Collections.frequency(backend.requests, "/app/account/getMyLesson"));
    }

    /** The update notice's confirm downloads the new version from the server. */
    @Test
    public void updateNoticeConfirmDownloadsTheNewVersion() throws Exception {
        FragmentMainActivity main = me("zhangsan", "123456");
        // The dialog is opened directly through the static method, without a version check first.
        MeFragment.showNoticeDialog(main, "http://www.app-server.example/files/avatar-1001.png");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The service start from the button's handler is only recorded once the main looper has
        // run.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built and
        // given onStartCommand (flags 0, start id 1) by hand.
        Robolectric.buildService(VersionUpdateService.class, intent).create().startCommand(0, 1);
        // The download lands in the app's files directory under the URL's last path segment.
        File file = new File(main.getFilesDir(), "avatar-1001.png");
        byte[] served = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
        // Waiting for the full length first keeps the byte comparison from reading a file still
        // being written.
        waitFor(() -> file.length() == served.length);
        assertTrue(Arrays.equals(served, Files.readAllBytes(file.toPath())));
    }

    /** After paging the all tab, each type tab starts again at its own first page. */
    @Test
    public void typeTabsListTheirTypeFromTheFirstPage() throws Exception {
        FragmentMainActivity main = me("xiaoyu", "333333");
        PullToRefreshListView ptr = myLessons(main);
        rows(ptr, 5);
        pullUp(ptr);
        // The all tab is paged to eight rows first, so that the type tabs must start over rather
        // than carry on from page two.
        rows(ptr, 8);
        view(main, R.id.all_live).performClick();
        // The live tab lists its three lessons from page one.
        assertEquals(Arrays.asList("吉他弹唱入门", "英语口语每日练", "Java 并发编程实战"), rows(ptr, 3));
        view(main, R.id.all_cost).performClick();
        assertEquals(Arrays.asList("手机摄影技巧", "初级会计实务", "Python 数据分析", "Java 零基础入门"), rows(ptr, 4));
        ShadowToast.reset();
        // A type tab with fewer than five rows (four here) already holds its whole list, so a
        // pull-up only shows the no-more toast.
        pullUp(ptr);
        toast("已无更新的数据");
        view(main, R.id.all_my).performClick();
        // Going back to the all tab starts again from page one.
        assertEquals("Python 爬虫入门", rows(ptr, 5).get(0));
    }

    /** Signed out, the me tab prompts to sign in; after signing in there and coming back, its tabs list the user's lessons. */
    @Test
    public void signedOutMeTabShowsLoginPrompt() throws Exception {
        // setup() runs create, start and resume; no one has signed in, so the main screen opens
        // signed out.
        ActivityController<FragmentMainActivity> c = Robolectric.buildActivity(FragmentMainActivity.class,
                new Intent().putExtra("flag", "0")).setup();
        FragmentMainActivity main = c.get();
        main.findViewById(R.id.melayout).performClick();
        // Runs the posted work so that the tab switch is laid out before the views are read.
        ShadowLooper.idleMainLooper();
        // In the signed-out page the prompt is its own anchor, and the profile block found through
        // it is hidden.
        View prompt = StandIn.inPage(main, R.id.uloginTextView, R.id.uloginTextView);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, StandIn.inPage(main, R.id.uloginTextView, R.id.my_baseinfo).getVisibility());
        prompt.performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // Signed out, the me tab never asked for lessons.
        assertTrue(!backend.requests.contains("/app/account/getMyLesson"));
        StandIn.type(login, R.id.account_edit, "zhangsan");
        StandIn.type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        next(login, FragmentMainActivity.class);
        // The original main screen is paused and resumed, so it picks up the session that the
        // login screen saved.
        c.pause().resume();
        view(main, R.id.all_my).performClick();
        // This user has two lessons in the all tab.
        rows(myLessons(main), 2);
        view(main, R.id.all_live).performClick();
        // With no live lessons the list is hidden instead of showing zero rows.
        waitFor(() -> myLessons(main).getRefreshableView().getVisibility() == View.GONE);
    }

    @Test
    public void myCoursesTabsPagingAndSearch() throws Exception {
        FragmentMainActivity main = me("xiaoyu", "333333");
        view(main, R.id.mycourse_relativeLayout).performClick();
        MyCourseActivity my = next(main, MyCourseActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) my.findViewById(R.id.mylessonListView);
        // This screen shows all eight lessons at first load, so a pull-up only says there is no
        // more.
        rows(ptr, 8);
        ShadowToast.reset();
        pullUp(ptr);
        toast("已无更新的数据");
        my.findViewById(R.id.all_doc).performClick();
        assertEquals(Arrays.asList("Python 爬虫入门"), rows(ptr, 1));
        my.findViewById(R.id.all_facetoface).performClick();
        // No face-to-face lessons: the list view is hidden.
        waitFor(() -> ptr.getRefreshableView().getVisibility() == View.GONE);
        my.findViewById(R.id.all_video).performClick();
        assertEquals("手机摄影技巧", rows(ptr, 4).get(0));
        // Switching to a type with lessons shows the list again.
        assertEquals(View.VISIBLE, ptr.getRefreshableView().getVisibility());

        my.findViewById(R.id.searchmycourse).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView found = (ListView) search.findViewById(R.id.search_list);
        ((EditText) search.findViewById(R.id.search_edit)).setText("python");
        // The search list updates as the text changes: two matches for the first query, the list
        // hidden when nothing matches, and one match for the last.
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 2);
        ((EditText) search.findViewById(R.id.search_edit)).setText("无此课程");
        waitFor(() -> found.getVisibility() == View.GONE);
        ((EditText) search.findViewById(R.id.search_edit)).setText("摄影");
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).performClick();
        // Tapping a search result opens the same detail screen, with that lesson's id.
        assertEquals("114", next(my, SecondLessonCategoryDetailActivity.class).getIntent().getExtras().getString("lessonId"));
    }

    @Test
    public void teacherSeesSpeakCourseWithOwnLessons() throws Exception {
        FragmentMainActivity main = me("lisi", "654321");
        // This account has a different level and balance, and its phone is stored at sign-in.
        assertEquals("vip用户", text(view(main, R.id.user_indetify)));
        assertEquals("金额：20币", text(view(main, R.id.leave_money)));
        assertEquals("13800000002", user().getString("phone", ""));
        View row = view(main, R.id.speakcourse_relativeLayout);
        // For this account the speak-course row is shown; for the account in the first test it is
        // gone.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        SpeakCourseActivity speak = next(main, SpeakCourseActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) speak.findViewById(R.id.speakcourse_listView);
        // The speak-course list shows six lessons in one load.
        assertEquals(Arrays.asList("Java 零基础入门", "Java 并发编程实战", "Python 数据分析", "考研英语阅读精讲",
                "初级会计实务", "手机摄影技巧"), rows(ptr, 6));
        ShadowToast.reset();
        pullUp(ptr);
        toast("已无更新的数据");
        // Row 3 of this list opens lesson 108.
        assertEquals("108", open(speak, ptr, 3));
    }

    /** A session the server no longer knows: the lists stay empty, the loading dialogs close, the teacher is told. */
    @Test
    public void expiredSessionClosesLoadingAndSaysSo() throws Exception {
        // A session the server does not know, stored as if from an earlier sign-in, with role 1.
        user().edit().putString("sessionkey", "expired").putString("userId", "1002").putInt("role", 1).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen skips the form when a session is stored and goes straight to the main
        // screen.
        FragmentMainActivity main = next(login, FragmentMainActivity.class);
        main.findViewById(R.id.melayout).performClick();
        // Done once the lesson request has been made and its loading dialog is closed again.
        waitFor(() -> backend.requests.contains("/app/account/getMyLesson") && !ShadowDialog.getLatestDialog().isShowing());
        // The refused request leaves the list empty.
        assertEquals(0, adapter(myLessons(main).getRefreshableView()).getCount());
        view(main, R.id.speakcourse_relativeLayout).performClick();
        SpeakCourseActivity speak = next(main, SpeakCourseActivity.class);
        // The speak-course screen reports the refused session with a toast and closes its own
        // loading dialog.
        toast("请重新登录");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, adapter(((PullToRefreshListView) speak.findViewById(R.id.speakcourse_listView)).getRefreshableView()).getCount());
    }

    @Test
    public void rechargeIsRefusedAsUnpaidAndBalanceStays() throws Exception {
        FragmentMainActivity main = me("zhangsan", "123456");
        view(main, R.id.recharge).performClick();
        RechargeActivity recharge = next(main, RechargeActivity.class);
        ((RadioButton) recharge.findViewById(R.id.recharge_amount_100)).setChecked(true);
        // With 100 selected, paying is refused: the same message appears as a toast and in the
        // result view.
        recharge.findViewById(R.id.recharge_pay).performClick();
        toast("未支付：此环境没有支付服务");
        assertEquals("未支付：此环境没有支付服务", text(recharge.findViewById(R.id.recharge_result)));
        recharge.findViewById(R.id.fanhui).performClick();
        // The back button finishes the recharge screen.
        assertTrue(recharge.isFinishing());
        // A new main screen, reached from a new login screen that reuses the stored session, loads
        // the profile again from the server.
        FragmentMainActivity again = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), FragmentMainActivity.class);
        again.findViewById(R.id.melayout).performClick();
        // The balance text is empty until the new profile arrives, so the wait comes before the
        // value is compared.
        waitFor(() -> text(view(again, R.id.leave_money)).length() > 0);
        assertEquals("金额：100币", text(view(again, R.id.leave_money)));
    }
}
