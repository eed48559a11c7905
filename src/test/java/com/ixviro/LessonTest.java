/*
 * Robolectric tests of the lesson detail screen and what it opens: the info, chapters and
 * evaluations tabs, joining free and paid lessons, chapter playback, live rooms and documents,
 * sharing, offline download and the player screen. Each test starts a Backend through StandIn, and
 * noCleartext reads its cleartext list afterwards. Helpers open a detail with a lessonId extra and
 * wait for its name, switch tabs and wait for a new adapter that has been laid out, and read rows
 * by on-screen position. Waits poll because toasts, lists and started activities appear after
 * background work.
 */
package com.ixviro;

import static com.ixviro.StandIn.next;
import static com.ixviro.StandIn.type;
import static com.ixviro.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.circularbrogressbar.RoundProgressBar;
import com.example.pdfreadertest.MainActivity;
import com.gensee.fastsdk.ui.LiveActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixviro.activity.EvaluateActivity;
import com.ixviro.activity.FragmentMainActivity;
import com.ixviro.activity.LiveCourseActivity;
import com.ixviro.activity.LoginActivity;
import com.ixviro.activity.OfflineDownActivity;
import com.ixviro.activity.PlayActivity;
import com.ixviro.activity.SecondLessonCategoryDetailActivity;
import com.ixviro.bean.VideoDaoImpl;
import com.ixviro.bean.VideoData;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Lesson jobs (JOBS.md L1 to L7): detail, join, chapters, evaluate, share, download, play, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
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

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void toast(String text) throws Exception {
        // Any earlier toast with the same text also satisfies the wait, which is why several tests
        // call ShadowToast.reset first.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int served(String path) {
        // Counts log entries that equal path exactly, working on a copy of the backend's request
        // log.
        return Collections.frequency(new ArrayList<String>(backend.requests), path);
    }

    /** Opens the lesson detail with the extra the app's lesson lists put, and waits for its info. */
    private static SecondLessonCategoryDetailActivity detail(String lessonId) throws Exception {
        SecondLessonCategoryDetailActivity d = Robolectric.buildActivity(SecondLessonCategoryDetailActivity.class,
                new Intent().putExtra("lessonId", lessonId)).setup().get();
        // The name field stays empty until the lesson info arrives, so a non-empty name marks the
        // screen as loaded.
        waitFor(() -> text(d, R.id.coursedetail_name).length() > 0);
        return d;
    }

    /** Joins a free lesson (no dialog); waits for the reloaded info and the chapters it opens. */
    private static SecondLessonCategoryDetailActivity joinFree(String lessonId) throws Exception {
        SecondLessonCategoryDetailActivity d = detail(lessonId);
        // For a free lesson the attend tap joins with no dialog. The helper then waits for the
        // attend bar to be gone and the chapter list to get an adapter, and checks that the
        // chapter list and exam-select icon are visible.
        d.findViewById(R.id.attend_layout).performClick();
        toast("加入成功");
        ListView chapters = (ListView) d.findViewById(R.id.ptrl_course);
        waitFor(() -> d.findViewById(R.id.attend_layout).getVisibility() == View.GONE && chapters.getAdapter() != null);
        assertEquals(View.VISIBLE, chapters.getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_exam_select).getVisibility());
        return d;
    }

    /** Taps a tab and returns its list once a new adapter is shown and laid out. */
    private static ListView tab(Activity a, int tab, int listId) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        ListAdapter before = list.getAdapter();
        a.findViewById(tab).performClick();
        return shown(list, before);
    }

    private static ListView shown(ListView list, ListAdapter before) throws Exception {
        // Requires a different adapter instance and at least one laid-out child, so row() can read
        // children straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before && list.getChildCount() > 0);
        return list;
    }

    /** Taps the title of the chapter at position on the chapters tab. */
    private static void openChapter(Activity a, int position) throws Exception {
        row(tab(a, R.id.tv_examination, R.id.ptrl_course), position).findViewById(R.id.resource_title).performClick();
    }

    /** Taps the title of the chapter at position on the list that joining showed, without tapping the tab again. */
    private static void openJoinedChapter(Activity a, int position) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.ptrl_course);
        // Waits until the row at position has been laid out, because row() reads children, not
        // adapter views.
        waitFor(() -> list.getChildCount() > position);
        row(list, position).findViewById(R.id.resource_title).performClick();
    }

    private static View row(ListView list, int position) {
        // Positions are adapter positions; subtracting the first visible position maps them to
        // child indices, and a row that is not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Intent started(Activity a, Class<?> type) throws Exception {
        // peek leaves the intent in the queue, so the get below takes the same one; the wait
        // covers starts that happen only after a request returns.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static BaseMediaDataVideoView player(PlayActivity p) {
        // The player is taken as the first child of videoContainer; the cast fails if that child
        // is another type of view.
        return (BaseMediaDataVideoView) ((ViewGroup) p.findViewById(R.id.videoContainer)).getChildAt(0);
    }

    /** Stars on the evaluations tab, then score and text in EvaluateActivity; checks the reloaded list. */
    private static EvaluateActivity evaluate(Activity lesson, String content) throws Exception {
        ListView list = (ListView) lesson.findViewById(R.id.ptrl_evaluation);
        ListAdapter before = list.getAdapter();
        ((RatingBar) lesson.findViewById(R.id.commentsByMe_ratingBar)).setRating(4);
        EvaluateActivity e = next(lesson, EvaluateActivity.class);
        ((RatingBar) e.findViewById(R.id.evaluate_ratingBar)).setRating(0);
        e.findViewById(R.id.submit_evaluate).performClick();
        toast("请选择评分");
        ((RatingBar) e.findViewById(R.id.evaluate_ratingBar)).setRating(5);
        e.findViewById(R.id.submit_evaluate).performClick();
        toast("请输入评价内容");
        type(e, R.id.evaluate_content, content);
        e.findViewById(R.id.submit_evaluate).performClick();
        toast("评价成功");
        assertTrue(e.isFinishing());
        // The detail reloads its evaluations after the submit. The user's own entry is expected at
        // row 0 with today's date and the 5 stars given in EvaluateActivity, not the 4 set on the
        // detail.
        shown(list, before);
        View mine = row(list, 0);
        assertEquals("张三", text(mine, R.id.evau_name));
        assertEquals(content, text(mine, R.id.evau_content));
        assertEquals(LocalDate.now().toString(), text(mine, R.id.evau_time));
        assertEquals(5f, ((RatingBar) mine.findViewById(R.id.ratingbar)).getRating(), 0f);
        return e;
    }

    @Test
    public void boughtLessonShowsInfoChaptersAndEvaluations() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        main.findViewById(R.id.melayout).performClick();
        ListView bought = ((PullToRefreshListView) StandIn.inPage(main, R.id.my_baseinfo, R.id.mylessonListView)).getRefreshableView();
        // Waits until the first child is a lesson row that has a name view.
        waitFor(() -> bought.getChildCount() > 0 && bought.getChildAt(0).findViewById(R.id.tv_lessonname) != null);
        bought.getChildAt(0).findViewById(R.id.rl_mycouse_item).performClick();
        SecondLessonCategoryDetailActivity d = next(main, SecondLessonCategoryDetailActivity.class);
        waitFor(() -> "Python 数据分析".equals(text(d, R.id.coursedetail_name)));
        assertEquals("412人学过", text(d, R.id.course_studycount));
        assertEquals("4星评价", text(d, R.id.pj));
        // For this paid lesson the free marker is gone, and the original and VIP prices show.
        assertEquals(View.GONE, d.findViewById(R.id.mf).getVisibility());
        assertEquals("原价：30", text(d, R.id.yj));
        assertEquals("VIP价：20", text(d, R.id.vipj));
        assertEquals("用 pandas 与 matplotlib 完成数据清洗、统计和可视化。", text(d, R.id.kcms));

        ListView chapters = tab(d, R.id.tv_examination, R.id.ptrl_course);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("3", text(row(chapters, 2), R.id.chapter_num));
        assertEquals("可视化", text(row(chapters, 2), R.id.resource_title));

        // Evaluations are listed newest first, so row 0 is the latest.
        View newest = row(tab(d, R.id.tv_material, R.id.ptrl_evaluation), 0);
        assertEquals("小雨", text(newest, R.id.evau_name));
        assertEquals("可视化部分有点快。", text(newest, R.id.evau_content));
        assertEquals("2025-03-12", text(newest, R.id.evau_time));
        assertEquals(3f, ((RatingBar) newest.findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    @Test
    public void paidLessonTakesCoinsAfterDialogAndIsRefusedWhenTooFew() throws Exception {
        StandIn.signIn("zhangsan", "123456");
        // This controller is kept so that pause and resume can make the me tab load the balance
        // again: 100 coins before the join, 20 after lesson 108's price of 80.
        ActivityController<FragmentMainActivity> main = Robolectric.buildActivity(FragmentMainActivity.class,
                new Intent().putExtra("flag", "0")).setup();
        main.get().findViewById(R.id.melayout).performClick();
        TextView money = (TextView) StandIn.inPage(main.get(), R.id.my_baseinfo, R.id.leave_money);
        waitFor(() -> "金额：100币".equals(money.getText().toString()));

        SecondLessonCategoryDetailActivity d = detail("108");
        d.findViewById(R.id.attend_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("参加课程《考研英语阅读精讲》,需支付80币", "" + ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText());
        // Cancel closes the dialog. The second attend tap is expected to show the same dialog
        // again, because confirm is clicked on the object taken before.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        d.findViewById(R.id.attend_layout).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        toast("加入成功");
        waitFor(() -> d.findViewById(R.id.attend_layout).getVisibility() == View.GONE);
        // Exactly one join request means cancel sent none.
        assertEquals(1, served("/app/lesson/joinStudy"));
        main.pause().resume();
        waitFor(() -> "金额：20币".equals(money.getText().toString()));

        ShadowToast.reset();
        // Lesson 111 is joined with only 20 coins left. The request is sent (the count reaches 2)
        // but refused: the balance stays 20, no toast appears and the attend bar stays visible.
        SecondLessonCategoryDetailActivity poor = detail("111");
        poor.findViewById(R.id.attend_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> served("/app/lesson/joinStudy") == 2);
        int infos = served("/app/user/info");
        main.pause().resume();
        waitFor(() -> served("/app/user/info") > infos);
        // Runs any pending UI work after the info request, so the balance check sees its final
        // text.
        ShadowLooper.idleMainLooper();
        assertEquals("金额：20币", money.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, poor.findViewById(R.id.attend_layout).getVisibility());
    }

    @Test
    public void signedOutJoinChapterAndDownloadGoToLogin() throws Exception {
        SecondLessonCategoryDetailActivity d = detail("101");
        d.findViewById(R.id.attend_layout).performClick();
        toast("请先登录");
        started(d, LoginActivity.class);
        ListView chapters = tab(d, R.id.tv_examination, R.id.ptrl_course);
        // Signed out, both the chapter title and the download icon toast and start LoginActivity;
        // the reset stops the previous toast from satisfying the wait.
        for (int id : new int[] {R.id.resource_title, R.id.download_img}) {
            ShadowToast.reset();
            row(chapters, 0).findViewById(id).performClick();
            toast("请先登录");
            started(d, LoginActivity.class);
        }
        // No join request is sent while signed out.
        assertEquals(0, served("/app/lesson/joinStudy"));
    }

    @Test
    public void joinedChaptersOpenReplayLiveAndDocument() throws Exception {
        StandIn.signIn("zhangsan", "123456");
        SecondLessonCategoryDetailActivity d = detail("101");
        // Lesson 101 is already joined for this user, so chapter 1 opens PlayActivity directly
        // with its uuid, video URL and lesson id in the DATA bundle, and the detail finishes.
        openChapter(d, 1);
        Bundle replay = started(d, PlayActivity.class).getBundleExtra(PlayActivity.DATA);
        assertEquals("uu10102", replay.getString("uuid"));
        assertEquals("http://www.lessons.example/video/10102.mp4", replay.getString("vuid"));
        assertEquals("101", replay.getString("leId"));
        assertTrue(d.isFinishing());

        // Lesson 105's chapter 0 goes through LiveCourseActivity, which starts the live room with
        // a number, a nickname and the publish flag.
        SecondLessonCategoryDetailActivity live = joinFree("105");
        openJoinedChapter(live, 0);
        Intent room = started(next(live, LiveCourseActivity.class), LiveActivity.class);
        assertEquals("YOUR_ROOM_NUMBER", room.getStringExtra(LiveActivity.EXTRA_NUMBER));
        assertEquals("admin", room.getStringExtra(LiveActivity.EXTRA_NICKNAME));
        assertTrue(room.getBooleanExtra(LiveActivity.EXTRA_PUBLISH, false));

        // Lesson 104's chapter 1 is a document; its URL reaches the PDF reader's MainActivity as
        // the pdfurl extra.
        SecondLessonCategoryDetailActivity doc = joinFree("104");
        openJoinedChapter(doc, 1);
        assertEquals("http://www.lessons.example/doc/10402.pdf", started(doc, MainActivity.class).getStringExtra("pdfurl"));
    }

    @Test
    public void notJoinedLessonOpensNothing() throws Exception {
        StandIn.signIn("zhangsan", "123456");
        SecondLessonCategoryDetailActivity d = detail("108");
        // undo_top, which later tests tap to start PlayActivity on a joined lesson, is gone for
        // this lesson.
        assertEquals(View.GONE, d.findViewById(R.id.undo_top).getVisibility());
        ListView chapters = tab(d, R.id.tv_examination, R.id.ptrl_course);
        // The title tap and the download tap both lead only to the same toast; nothing is started.
        row(chapters, 0).findViewById(R.id.resource_title).performClick();
        row(chapters, 0).findViewById(R.id.download_img).performClick();
        toast("请先参加该课程");
        ShadowToast.reset();
        tab(d, R.id.tv_material, R.id.ptrl_evaluation);
        ((RatingBar) d.findViewById(R.id.commentsByMe_ratingBar)).setRating(4);
        toast("请先参加该课程");
        ShadowLooper.idleMainLooper();
        // After idling, no tap in this test may have started an activity.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void evaluationFromDetailShowsAfterBroadcast() throws Exception {
        StandIn.signIn("zhangsan", "123456");
        SecondLessonCategoryDetailActivity d = detail("101");
        // Three evaluations before; evaluate adds the user's own, giving 4. The EvaluateActivity's
        // leId extra matches the detail's lesson.
        assertEquals(3, tab(d, R.id.tv_material, R.id.ptrl_evaluation).getAdapter().getCount());
        assertEquals("101", evaluate(d, "第二遍看更有收获").getIntent().getStringExtra("leId"));
        assertEquals(4, ((ListView) d.findViewById(R.id.ptrl_evaluation)).getAdapter().getCount());
    }

    @Test
    public void shareShowsTitleAndHandsUrlToChooser() throws Exception {
        SecondLessonCategoryDetailActivity d = detail("101");
        d.findViewById(R.id.sharecontent).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Java 零基础入门", text(pop.getContentView(), R.id.share_title));
        String url = "http://www.edu-portal.example/app/lesson/shareJsp?leId=101";
        assertEquals(url, text(pop.getContentView(), R.id.share_url));
        pop.getContentView().findViewById(R.id.share_btn).performClick();
        // The share button closes the popup and starts a chooser; the wrapped send intent's text
        // is the title, a space, then the share URL.
        assertFalse(pop.isShowing());
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Java 零基础入门 " + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens Offline downloads from the me tab. */
    private static OfflineDownActivity offline(FragmentMainActivity main) throws Exception {
        main.findViewById(R.id.melayout).performClick();
        StandIn.inPage(main, R.id.my_baseinfo, R.id.offlinedown_relativeLayout).performClick();
        return next(main, OfflineDownActivity.class);
    }

    @Test
    public void downloadedReplayIsListedOfflineAndPlays() throws Exception {
        FragmentMainActivity main = StandIn.signIn("zhangsan", "123456");
        // The offline list starts empty.
        assertEquals(View.VISIBLE, offline(main).findViewById(R.id.offlinedown_empty).getVisibility());
        SecondLessonCategoryDetailActivity d = detail("101");
        ListView chapters = tab(d, R.id.tv_examination, R.id.ptrl_course);
        ListAdapter before = chapters.getAdapter();
        ShadowToast.reset();
        // On a joined lesson the download tap shows no toast; the chapter list is rebuilt with a
        // download indicator on the row.
        row(chapters, 0).findViewById(R.id.download_img).performClick();
        shown(chapters, before);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(chapters, 0).findViewById(R.id.zq_dwd).getVisibility());
        // RoundProgressBar keeps its progress in a private field, read here by reflection for each
        // visible row.
        Field progress = RoundProgressBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        int[] first = new int[chapters.getChildCount()];
        for (int i = 0; i < first.length; i++) first[i] = progress.getInt(chapters.getChildAt(i).findViewById(R.id.pb));
        // Waits until every visible row's progress has grown by more than 2 from its first
        // reading, so all shown rows are downloading, not just the tapped one.
        waitFor(() -> {
            for (int i = 0; i < first.length; i++) {
                if (progress.getInt(chapters.getChildAt(i).findViewById(R.id.pb)) <= first[i] + 2) return false;
            }
            return true;
        });
        // The download is simulated: about 50 s of progress, then each shown row's chapter is saved.
        VideoDaoImpl dao = new VideoDaoImpl(d);
        int rows = chapters.getChildCount();
        // Waits up to waitLong's 90 seconds until at least as many videos are saved as rows were
        // visible, then requires exactly that many.
        waitLong(() -> dao.findAll().size() >= rows);
        List<VideoData> saved = dao.findAll();
        assertEquals(rows, saved.size());
        int at = -1;
        // Finds the single saved entry with video id 10101; the assert inside fails on a second
        // match, and if there is none, at stays -1 and get(-1) throws.
        for (int i = 0; i < saved.size(); i++) {
            if ("10101".equals(saved.get(i).getVideoId())) {
                assertEquals(-1, at);
                at = i;
            }
        }
        assertEquals("开发环境搭建", saved.get(at).getChapterName());

        // Offline rows are expected in the saved order, so at indexes both; clicking that row
        // plays the saved chapter's video URL.
        OfflineDownActivity offline = offline(main);
        ListView list = (ListView) offline.findViewById(R.id.offlinedown_listView);
        waitFor(() -> list.getChildCount() == rows);
        assertEquals("开发环境搭建", text(row(list, at), R.id.offline_chapter_name));
        assertEquals("Java 零基础入门", text(row(list, at), R.id.offline_lesson_name));
        list.performItemClick(row(list, at), at, at);
        PlayActivity p = next(offline, PlayActivity.class);
        assertEquals("http://www.lessons.example/video/10101.mp4", player(p).getSource());
        waitFor(player(p)::isPlaying);
    }

    /** StandIn.waitFor with room for the simulated download (about 50 s). */
    private static void waitLong(Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms, idling the main looper each round so posted UI work runs, and fails
        // after 90 seconds.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Tabs, share and stars tapped while the lesson's info is still on its way (the stand-in held) break nothing. */
    @Test
    public void tapsBeforeTheLessonArrives() throws Exception {
        StandIn.signIn("zhangsan", "123456");
        SecondLessonCategoryDetailActivity d;
        // The taps inside run while the test holds the backend object's monitor; afterwards the
        // name must still arrive, showing that no early tap broke the loading.
        synchronized (backend) {
            d = Robolectric.buildActivity(SecondLessonCategoryDetailActivity.class, new Intent().putExtra("lessonId", "103")).setup().get();
            d.findViewById(R.id.sharecontent).performClick();
            d.findViewById(R.id.tv_material).performClick();
            ((RatingBar) d.findViewById(R.id.commentsByMe_ratingBar)).setRating(4);
            d.findViewById(R.id.tv_detail).performClick();
        }
        waitFor(() -> "Python 数据分析".equals(text(d, R.id.coursedetail_name)));
        d.findViewById(R.id.undo_top).performClick();
        Intent intent = started(d, PlayActivity.class);
        PlayActivity p;
        synchronized (backend) {
            // The player screen is built the same way, with stars set before its lesson info is
            // in.
            p = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
            ((RatingBar) p.findViewById(R.id.commentsByMe_ratingBar)).setRating(4);
        }
        waitFor(() -> "Python 数据分析".equals(text(p, R.id.coursedetail_name)));
    }

    @Test
    public void playerStartsBesideLessonAndEvaluatesIt() throws Exception {
        StandIn.signIn("zhangsan", "123456");
        SecondLessonCategoryDetailActivity d = detail("103");
        // For joined lesson 103, undo_top starts PlayActivity and finishes the detail. Robolectric
        // does not launch started activities, so the test builds the player from that intent
        // itself.
        d.findViewById(R.id.undo_top).performClick();
        Intent intent = started(d, PlayActivity.class);
        assertTrue(d.isFinishing());
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity p = c.get();
        BaseMediaDataVideoView v = player(p);
        assertTrue(v instanceof UIVodVideoView);
        // The source string joins the bundle's uuid and vuid.
        assertEquals("uuid=uu10301 vuid=http://www.lessons.example/video/10301.mp4", v.getSource());
        waitFor(v::isPlaying);
        waitFor(() -> "Python 数据分析".equals(text(p, R.id.coursedetail_name)));
        assertEquals(3, tab(p, R.id.tv_examination, R.id.ptrl_course).getAdapter().getCount());
        assertEquals(2, tab(p, R.id.tv_material, R.id.ptrl_evaluation).getAdapter().getCount());
        assertEquals("103", evaluate(p, "边看边评").getIntent().getStringExtra("leId"));
        // Pause leaves the video in STATE_PAUSED and resume plays it again; pause, stop and
        // destroy end in STATE_DESTROYED.
        c.pause();
        assertEquals(BaseMediaDataVideoView.STATE_PAUSED, v.getState());
        c.resume();
        assertTrue(v.isPlaying());
        c.pause().stop().destroy();
        assertEquals(BaseMediaDataVideoView.STATE_DESTROYED, v.getState());
    }
}
