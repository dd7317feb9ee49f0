/*
 * Exercises the first tab of MainActivity and the screens it opens: daily practice, the label
 * bank, label and part paper lists, search, and paper detail. Each test reads and edits the shared
 * Server state and opens the tab with openTab. It follows started intents with next, which asserts
 * the target class before the next activity is built from that intent. layout measures the window
 * so that RecyclerView and ListView rows exist to be read and clicked, and AppTestRunner.await
 * polls until asynchronous loads land. Tests that add papers or labels remove them in finally
 * blocks so that later tests see the same base data.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.download.DownloadDatabaseHelper;
import cn.drasato.ispeaking.download.DownloadQue;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.ui.questionbank.ArticeDetailActivity;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;
import com.drasato.ispeaking.tools.CacheManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The high-frequency tab (MainActivity's first tab): daily practice, label bank, part lists, search. */
@RunWith(AppTestRunner.class)
public class HighFrequencyTest {
    /**
     * Set by openTab, or directly by a test, and read by shown and the assertions, so openTab must
     * run before shown.
     */
    private MainActivity main;
    private HighFrequencyFragment tab;

    @Before
    public void setUp() {
        // Hiding the server's notice keeps its popup from appearing over the tab when the main
        // screen opens. The isShowHigh preference is written false before every test so each test
        // starts from the same stored value.
        Server.update(s -> s.notice.show = false);
        TeacherIdSPUtils.put(RuntimeEnvironment.getApplication(), ConstantConfig.isShowHigh, false);
    }

    /** Opens the app on its first tab and waits for the daily practice of IELTS. */
    private View openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = (HighFrequencyFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // lastShowFragment is the page currently shown in the tab. The daily practice list having
        // items is the sign that its first load finished.
        View page = tab.lastShowFragment.getView();
        AppTestRunner.await(() -> adapterCount(page, R.id.everyday_recycleview) > 0);
        return page;
    }

    /** The page of the tab that shows now. */
    private View shown() {
        return tab.lastShowFragment.getView();
    }

    /**
     * Returns 0 for a missing root or for a RecyclerView with no adapter yet, so await conditions
     * can poll before the page exists instead of throwing.
     */
    private static int adapterCount(View root, int id) {
        if (root == null) {
            return 0;
        }
        RecyclerView.Adapter a = ((RecyclerView) root.findViewById(id)).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the whole window at an exact 480 by 1600 pixels so the lists create
     * child views. getChildAt and performClick on rows need this, and it is repeated after data
     * changes so new rows are bound.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /**
     * What a completed pull-down does: the layout asks its PtrHandler to refresh. (Its scroll
     * animation re-posts itself and never ends on a paused looper, so it is not played.)
     */
    private static void pull(PtrFrameLayout layout) throws Exception {
        // mPtrHandler is a private field of the pull-to-refresh library, read by reflection. If
        // the library renames it, getDeclaredField throws NoSuchFieldException.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(layout)).onRefreshBegin(layout);
    }

    /**
     * Takes the next started intent off the activity's queue, so each call consumes one start; it
     * fails when nothing was started or a different class was.
     */
    private Intent next(Activity a, Class<?> target) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void selectDialogSwitchesExamToToefl() throws Exception {
        openTab();
        // The title's left area opens the exam selection dialog held by the tab.
        main.findViewById(R.id.left_title_ll).performClick();
        assertTrue(tab.highFreSelectDialog.isShowing());
        // Choosing TOEFL must close the dialog, retitle the bar and the second tile, and reload
        // the daily practice with the two TOEFL items.
        tab.highFreSelectDialog.getContentView().findViewById(R.id.toefl).performClick();
        assertFalse(tab.highFreSelectDialog.isShowing());
        assertEquals("TOEFL", text(main.getWindow().getDecorView(), R.id.left_title));
        assertEquals("模拟题库", text(main.getWindow().getDecorView(), R.id.high_fre_item2));
        AppTestRunner.await(() -> adapterCount(shown(), R.id.everyday_recycleview) == 2);
        View page = shown();
        assertEquals("更多机经", text(page, R.id.days_highfre));
        // The Part 2 tile is hidden for TOEFL, so its third part tile is the one used next.
        assertEquals(View.GONE, page.findViewById(R.id.part2_ll).getVisibility());

        page.findViewById(R.id.part3_ll).performClick();
        Intent task = next(main, LableListActivity.class);
        // The TOEFL part tile opens a label list with taskType "2" and puseType 6. The label route
        // further down uses puseType 5.
        assertEquals("2", task.getStringExtra("taskType"));
        assertEquals(6, task.getIntExtra("puseType", 0));
        Activity list = Robolectric.buildActivity(LableListActivity.class, task).setup().get();
        AppTestRunner.await(() -> rows(list) == 1);
        assertEquals("Campus announcement", ((MeCollectionData) list(list).getItemAtPosition(0)).getName());
    }

    @Test
    public void dailyPracticeListsPapersByPartWithBannerAndPullReloads() throws Exception {
        View page = openTab();
        assertEquals("2024年9-12月题库", text(page, R.id.days_highfre));
        assertEquals("王丽老师", text(page, R.id.live_name));
        // The live row opens the article whose id the server gives for it.
        page.findViewById(R.id.live_ll).performClick();
        assertEquals("l601", next(main, ArticeDetailActivity.class).getStringExtra("articleId"));
        layout(main);
        RecyclerView cards = (RecyclerView) page.findViewById(R.id.everyday_recycleview);
        // After layout, three paper cards are laid out, with the part 1 and part 2 papers first.
        assertEquals(3, cards.getChildCount());
        assertEquals("Hometown", text(cards.getChildAt(0), R.id.high_fre_item_text));
        assertEquals("Describe a person who helped you", text(cards.getChildAt(1), R.id.high_fre_item_text));
        AppTestRunner.await(() -> ((IeltsItemOneFragment) tab.lastShowFragment).addPage.getCount() == 3);

        // A part 1 IELTS paper practised one minute ago is newer than the existing one, so after a
        // reload it must take over the first card from Hometown.
        State.Paper p = new State.Paper();
        p.id = "p1099";
        p.name = "Daily routine";
        p.exam = "IELTS";
        p.part = 1;
        p.practiceTime = System.currentTimeMillis() - 60000;
        Server.update(s -> s.papers.add(p));
        try {
            pull(((IeltsItemOneFragment) tab.lastShowFragment).swipeLayout);
            // The layout runs inside the polled condition because new data only becomes child
            // views after another measure and layout pass.
            AppTestRunner.await(() -> {
                layout(main);
                return "Daily routine".equals(text(cards.getChildAt(0), R.id.high_fre_item_text));
            });
        } finally {
            // Runs even when the wait times out, so the extra paper never leaks into later tests.
            Server.update(s -> s.papers.removeIf(x -> x.id.equals("p1099")));
        }
    }

    /** A paper scheduled for tomorrow, listed first, does not hide today's practice of its part. */
    @Test
    public void dailyPracticeShowsTheLatestPastPaperNotAFutureOne() throws Exception {
        State.Paper p = new State.Paper();
        p.id = "p1098";
        p.name = "Tomorrow's paper";
        p.exam = "IELTS";
        p.part = 1;
        // 86400000 ms is 24 hours, so the paper is dated a day ahead. Adding it at index 0 puts it
        // first in the server's list, and the first card must still show Hometown.
        p.practiceTime = System.currentTimeMillis() + 86400000L;
        Server.update(s -> s.papers.add(0, p));
        try {
            View page = openTab();
            layout(main);
            RecyclerView cards = (RecyclerView) page.findViewById(R.id.everyday_recycleview);
            assertEquals("Hometown", text(cards.getChildAt(0), R.id.high_fre_item_text));
        } finally {
            Server.update(s -> s.papers.removeIf(x -> x.id.equals("p1098")));
        }
    }

    /** Recreating the screen (e.g. on rotation) keeps one daily-practice page, not two stacked. */
    @Test
    public void recreatedTabShowsOneDailyPracticePage() throws Exception {
        // setup().recreate() rebuilds MainActivity as a rotation would. Idling the main looper
        // runs the fragment work that recreation posts before the container's children are
        // counted.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        tab = (HighFrequencyFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) tab.getView().findViewById(R.id.answer_container)).getChildCount());
    }

    @Test
    public void bannerTapOpensPaperWebPageOrArticle() throws Exception {
        openTab();
        IeltsItemOneFragment daily = (IeltsItemOneFragment) tab.lastShowFragment;
        AppTestRunner.await(() -> daily.addPage.getCount() == 3);
        // The order matches the three banner pages: a paper's detail, a web page, then an article.
        Class<?>[] targets = {AnswerDetailActivity.class, AdWebActivity.class, ArticeDetailActivity.class};
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // Without smooth scrolling the pager jumps straight to the page. After layout, the
            // child whose left edge equals the pager's scroll offset is the page on screen, and
            // only that one is clicked.
            daily.viewpager.setCurrentItem(i, false);
            layout(main);
            for (int c = 0; c < daily.viewpager.getChildCount(); c++) {
                View child = daily.viewpager.getChildAt(c);
                if (child.getLeft() == daily.viewpager.getScrollX()) {
                    child.performClick();
                }
            }
            // next also checks that page i opened its expected class from targets.
            opened[i] = next(main, targets[i]);
        }
        assertEquals("p2001", opened[0].getStringExtra("pid"));
        assertEquals("Describe a person who helped you", opened[0].getStringExtra("name"));
        assertEquals("https://www.app.example/ielts/exam-dates.html", opened[1].getStringExtra("url"));
        assertEquals("a1", opened[2].getStringExtra("articleId"));
        assertEquals("https://www.app.example/articles/a1.html", opened[2].getStringExtra("linkAddress"));
    }

    /** A card opens the paper's detail (the same paper the answer screens know), whose download unpacks it. */
    @Test
    public void paperCardOpensAnswerDetailThatDownloadsThePaper() throws Exception {
        View page = openTab();
        layout(main);
        ((RecyclerView) page.findViewById(R.id.everyday_recycleview)).getChildAt(2).performClick();
        // The third card opens the detail with the paper's pid, name and tid as string extras.
        Intent open = next(main, AnswerDetailActivity.class);
        assertEquals("p3001", open.getStringExtra("pid"));
        assertEquals("Technology and society", open.getStringExtra("name"));
        assertEquals("11", open.getStringExtra("tid"));

        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, open).setup().get();
        View shown = detail.getWindow().getDecorView();
        // The teacher's name showing marks the end of the detail load, before the download is
        // started.
        AppTestRunner.await(() -> "王丽".equals(text(shown, R.id.teacher_name)));
        assertEquals("Technology and society", text(shown, R.id.center_view));
        detail.findViewById(R.id.dowanload_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestRunner.await(() -> detail.findViewById(R.id.has_download_ll).getVisibility() == View.VISIBLE);
        // A config.json inside a folder named after the pid in the file cache shows that the
        // downloaded zip was unpacked.
        assertTrue(new File(CacheManager.getInstance().getFileCachePath(), "p3001/config.json").isFile());
    }

    /** Opens the label bank and taps the label tile with the given name. */
    private Intent tapLabel(String name) throws Exception {
        // Opens the tab, switches to the label bank through the second title tile, and waits for
        // the Part 1 row of labels. Every tile whose text equals name is clicked, and the first
        // intent that was started is returned.
        openTab();
        main.findViewById(R.id.high_fre_item2).performClick();
        AppTestRunner.await(() -> adapterCount(shown(), R.id.part1_recycleview) > 0);
        View page = shown();
        assertEquals("Part 2", text(page, R.id.part2));
        layout(main);
        RecyclerView row = (RecyclerView) page.findViewById(R.id.part1_recycleview);
        for (int c = 0; c < row.getChildCount(); c++) {
            if (text(row.getChildAt(c), R.id.hight_fre_item_text).equals(name)) {
                row.getChildAt(c).performClick();
            }
        }
        return next(main, LableListActivity.class);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.bottom_load_more);
    }

    private static int rows(Activity a) {
        ListView l = list(a);
        // 0 while the adapter is not yet set, so await can poll from the start; otherwise the
        // count without footer views.
        return l.getAdapter() == null ? 0 : l.getCount() - l.getFooterViewsCount();
    }

    @Test
    public void labelOpensItsPapersPagedTwentyAtATime() throws Exception {
        // 23 papers are one full page of 20 plus a second page of 3.
        addLabelOf23Papers("l109", "Paging", "pg");
        try {
            Intent open = tapLabel("Paging");
            assertEquals("l109", open.getStringExtra("labelIdsData"));
            // Labels opened from the label bank pass puseType 5 and the label's id in
            // labelIdsData.
            assertEquals(5, open.getIntExtra("puseType", 0));
            Activity list = Robolectric.buildActivity(LableListActivity.class, open).setup().get();
            AppTestRunner.await(() -> rows(list) == 20);
            // The list screen's title is the label's name.
            assertEquals("Paging", text(list.getWindow().getDecorView(), R.id.center_view));
            layout(list);
            // Selecting row 19, the last of the first page, and laying out again brings the list's
            // end into view, which is expected to load the remaining 3.
            list(list).setSelection(19);
            layout(list);
            AppTestRunner.await(() -> rows(list) == 23);
        } finally {
            removeLabel("l109", "pg");
        }
    }

    /** Adds an IELTS Part 1 label named name with 23 papers, their ids the prefix and 0 to 22. */
    private static void addLabelOf23Papers(String labelId, String name, String paperPrefix) {
        // Papers get ids prefix0 to prefix22 and carry the label id in their labels list. No
        // practiceTime is set, so they do not enter daily practice.
        Server.update(s -> {
            State.Label l = new State.Label();
            l.id = labelId;
            l.name = name;
            l.exam = "IELTS";
            l.part = 1;
            s.labels.add(l);
            for (int i = 0; i < 23; i++) {
                State.Paper p = new State.Paper();
                p.id = paperPrefix + i;
                p.name = name + " paper " + i;
                p.exam = "IELTS";
                p.part = 1;
                p.labels = Arrays.asList(labelId);
                s.papers.add(p);
            }
        });
    }

    /**
     * Removes every paper whose id starts with the prefix, so the prefix must not begin any id in
     * the base data.
     */
    private static void removeLabel(String labelId, String paperPrefix) {
        Server.update(s -> {
            s.labels.removeIf(x -> x.id.equals(labelId));
            s.papers.removeIf(x -> x.id.startsWith(paperPrefix));
        });
    }

    /** A failed pull and a failed page load neither stop paging nor load page 1 again. */
    @Test
    public void pagingGoesOnAfterFailedLoads() throws Exception {
        addLabelOf23Papers("l108", "Failing", "pf");
        try {
            Activity list = Robolectric.buildActivity(LableListActivity.class, tapLabel("Failing")).setup().get();
            AppTestRunner.await(() -> rows(list) == 20);
            LableListFragment f = (LableListFragment) ((FragmentActivity) list).getSupportFragmentManager()
                    .findFragmentById(R.id.lable_container);
            State.Paper broken = new State.Paper(); // no exam: the server answers the list with an error
            broken.id = "pf-broken";
            Server.update(s -> s.papers.add(broken));
            // The pull reload fails because of the broken paper and must show exactly one toast.
            pull(f.swipeLayout);
            AppTestRunner.await(() -> ShadowToast.shownToastCount() == 1);
            layout(list);
            // Scrolling to the end then tries the next page, which also fails and shows a further
            // toast.
            list(list).setSelection(19);
            layout(list);
            AppTestRunner.await(() -> ShadowToast.shownToastCount() >= 2);
            // With the broken paper gone, the same scroll loads page 2. A total of 23 shows that
            // paging went on from page 2, since reloading page 1 would leave 20.
            Server.update(s -> s.papers.removeIf(x -> x.id.equals("pf-broken")));
            layout(list);
            list(list).setSelection(19);
            layout(list);
            AppTestRunner.await(() -> rows(list) == 23);
        } finally {
            removeLabel("l108", "pf");
        }
    }

    @Test
    public void partOpensThreeTabsOfPapers() throws Exception {
        View page = openTab();
        // The Part 1 tile opens PartActivity with partX set to 1.
        page.findViewById(R.id.part1_ll).performClick();
        Intent open = next(main, PartActivity.class);
        assertEquals(1, open.getIntExtra("partX", 0));
        PartActivity part = Robolectric.buildActivity(PartActivity.class, open).setup().get();
        // Tab titles carry their paper counts and appear only after the load, so the first title
        // is awaited. String.valueOf turns the CharSequence title into a String for equals.
        AppTestRunner.await(() -> "高频(1)".equals(String.valueOf(part.partAdapter.getPageTitle(0))));
        assertEquals("预测(1)", part.partAdapter.getPageTitle(1));
        assertEquals("2024年9-12月(1)", part.partAdapter.getPageTitle(2));
        assertEquals("Part1", text(part.getWindow().getDecorView(), R.id.center_view));
        AppTestRunner.await(() -> rows(part) == 1);
        assertEquals("Hometown", ((MeCollectionData) list(part).getItemAtPosition(0)).getName());
    }

    @Test
    public void downloadButtonStartsThePaperZipDownload() throws Exception {
        // The Hometown & Living label lists two papers, and p1001 is in the first row.
        Activity list = Robolectric.buildActivity(LableListActivity.class, tapLabel("Hometown & Living")).setup().get();
        AppTestRunner.await(() -> rows(list) == 2);
        layout(list);
        View row = list(list).getChildAt(0);
        try {
            row.findViewById(R.id.lable_download_bt).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("当前为移动蜂窝网络\n\nHometown.zip(1.3KB)",
                    ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            // Confirming the cellular-network dialog queues p1001 and sets the static is3GDownload
            // flag.
            ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
            AppTestRunner.await(() -> DownloadQue.getQue().ContainsDownloadStatePid("p1001"));
            assertTrue(ConstantConfig.is3GDownload);
            // The queued download fetches the paper's zip (the answering screens own the rest).
            AppTestRunner.await(() -> DownloadQue.getQue().get("p1001") == null);
            assertTrue(new DownloadDatabaseHelper(list).hasDownload("p1001"));
        } finally {
            // is3GDownload is static, so it is reset for the tests that follow.
            ConstantConfig.is3GDownload = false;
        }
    }

    @Test
    public void answeredAndDownloadedPapersShowSo() throws Exception {
        // User u-hf1 has one exam on p1001. Storing that uid below makes it the current user, so
        // the p1001 row must show the answered mark.
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = "u-hf1";
            s.users.put(u.uid, u);
            State.Exam e = new State.Exam();
            e.exId = "e-hf1";
            e.uid = u.uid;
            e.pid = "p1001";
            e.createTime = System.currentTimeMillis();
            s.exams.put(e.exId, e);
        });
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", "u-hf1");
        Intent open = tapLabel("Hometown & Living");
        FileUtils.deleteDownload("https://api.host-a.example/upload/paperzip/p1001.zip"); // other tests download it
        // Clearing the queue state keeps p1001 from showing as downloading after other tests.
        DownloadQue.getQue().clearDownloadState();
        // A folder named after p1003 in the file cache is enough for that paper to count as
        // downloaded, so its row hides the download control. mkdirs returns false if the folder
        // already exists.
        assertTrue(new File(CacheManager.getInstance().getFileCachePath(), "p1003").mkdirs());
        Activity list = Robolectric.buildActivity(LableListActivity.class, open).setup().get();
        AppTestRunner.await(() -> rows(list) == 2);
        layout(list);
        View answered = list(list).getChildAt(0);
        View downloaded = list(list).getChildAt(1);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.has_answer).getVisibility());
        assertEquals(View.VISIBLE, answered.findViewById(R.id.lable_download_fl).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(R.id.has_answer).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(R.id.lable_download_fl).getVisibility());

        // Clicking the answered row opens the detail with the pid and isHot 1.
        list(list).performItemClick(answered, 0, 0);
        Intent detail = next(list, AnswerDetailActivity.class);
        assertEquals("p1001", detail.getStringExtra("pid"));
        assertEquals(1, detail.getIntExtra("isHot", 0));
    }

    @Test
    public void searchFindsPapersByNameAndKeepsHistory() throws Exception {
        openTab();
        main.findViewById(R.id.high_fre_item2).performClick();
        AppTestRunner.await(() -> shown() != null);
        shown().findViewById(R.id.et_lable_seach).performClick();
        Intent open = next(main, LableSearchActivity.class);
        // The search box on the label bank opens search with type "2".
        assertEquals("2", open.getStringExtra("type"));

        LableSearchActivity search = Robolectric.buildActivity(LableSearchActivity.class, open).setup().get();
        TextView box = (TextView) search.findViewById(R.id.et_post_seach);
        box.setText("describe");
        // onEditorAction with the done action runs the search as the keyboard's done key would.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestRunner.await(() -> rows(search) == 2);
        // The header states how many papers matched and the query in quotes; the first match is
        // the Describe paper.
        assertEquals("2个\"describe\"的相关试卷", text(search.getWindow().getDecorView(), R.id.lable_search));
        assertEquals("Describe a person who helped you", ((MeCollectionData) list(search).getItemAtPosition(0)).getName());

        // A new search screen built from the same intent must show the stored history with
        // "describe" first.
        LableSearchActivity again = Robolectric.buildActivity(LableSearchActivity.class, open).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history);
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals("describe", history.getItemAtPosition(0));
        layout(again);
        // Tapping the history entry runs the same search again and gives the same two rows.
        history.performItemClick(history.getChildAt(0), 0, 0);
        AppTestRunner.await(() -> rows(again) == 2);
        layout(again);
        list(again).performItemClick(list(again).getChildAt(1), 1, 1);
        // The second result row opens the detail of p2002.
        assertEquals("p2002", next(again, AnswerDetailActivity.class).getStringExtra("pid"));
    }

    /** In the search list a paper's star collects it, uncollects it, and collects it again. */
    @Test
    public void searchRowStarCollectsUncollectsAndCollectsAgain() throws Exception {
        Accounts.loggedIn("hf-star", "小韩");
        LableSearchActivity search = Robolectric.buildActivity(LableSearchActivity.class, new Intent().putExtra("type", "2")).setup().get();
        TextView box = (TextView) search.findViewById(R.id.et_post_seach);
        box.setText("describe");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestRunner.await(() -> rows(search) == 2);
        layout(search);
        // The star and the row's MeCollectionData are taken once, and each click updates that same
        // object's isCollect.
        MeCollectionData paper = (MeCollectionData) list(search).getItemAtPosition(0);
        View star = list(search).getChildAt(0).findViewById(R.id.collection_delete);
        star.performClick();
        // Each click is awaited before the next, because every toggle is a server request and its
        // result flips isCollect between "1" and "0".
        AppTestRunner.await(() -> "1".equals(paper.getIsCollect()));
        star.performClick();
        AppTestRunner.await(() -> "0".equals(paper.getIsCollect()));
        star.performClick();
        // The third click must add the paper to the user's collection on the server again after it
        // was removed.
        AppTestRunner.await(() -> Server.state().paperCollects.get("hf-star").contains(paper.getPAPER_ID()));
    }
}
