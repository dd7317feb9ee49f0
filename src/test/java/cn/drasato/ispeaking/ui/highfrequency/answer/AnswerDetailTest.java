/*
 * Tests AnswerDetailActivity and the screens it opens: related papers, favourites, downloads, the
 * analysis pages, and the lists of more papers and more shares. open builds the screen from pid
 * and name extras and waits until teacherIntroduceData is set, which the tests treat as the end of
 * loading. Helpers seed the shared Server state with users, papers and shared exams, log in by
 * writing uid, token and nickname through SPUtils, and confirm dialogs; download confirms the
 * latest dialog and waits for the downloaded section. Tests that add papers or exams remove them
 * in finally blocks.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasato.ispeaking.tools.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.download.DownloadActivity;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.questionbank.ArticeCommentActivity;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.teltetra.autoload.AutoLoadListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paper detail screen: the paper, its tabs and related papers, favourites, the download. */
@RunWith(AppTestRunner.class)
public class AnswerDetailTest {

    /** Opens the detail screen as the paper lists do (extras pid, name) and waits for it to load. */
    static AnswerDetailActivity open(String pid, String name) throws Exception {
        Intent intent = new Intent().putExtra("pid", pid).putExtra("name", name);
        AnswerDetailActivity a = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();
        AppTestRunner.await(() -> a.teacherIntroduceData != null);
        return a;
    }

    /** A logged-in user, known to the server, as the login screens store it. */
    static void login(String uid, String nickname) {
        // The user must exist both on the server and in the stored preferences for requests to be
        // made as that user. The token is derived from the uid, for example "token-u-fav".
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = uid;
            u.nickname = nickname;
            s.users.put(uid, u);
        });
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "token-" + uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "nickname", nickname);
    }

    /** Downloads the paper from its detail screen (the download button, then 确认). */
    static void download(AnswerDetailActivity a) throws Exception {
        // Expects the paper not to be downloaded yet, since it clicks the download button and then
        // confirms the dialog that follows.
        a.findViewById(R.id.dowanload_bt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestRunner.await(() -> a.findViewById(R.id.has_download_ll).getVisibility() == View.VISIBLE);
    }

    /**
     * Uses whichever dialog showed last and casts it to AlertDialog, so any other kind throws.
     * Idling the main looper runs the work the click posts before the caller checks results.
     */
    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 2); // the last row (the loading footer is not selectable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays it out
    }

    @Test
    public void showsPaperWithTabsAndRelatedPapers() throws Exception {
        // The title shows the name extra, and the two tabs are the teacher introduction and the
        // share centre.
        AnswerDetailActivity a = open("p1001", "Hometown");
        assertEquals("Hometown", ((TextView) a.findViewById(R.id.center_view)).getText().toString());
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.answer_tab);
        assertEquals("名师介绍", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("分享中心", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("王丽", ((TextView) a.findViewById(R.id.teacher_name)).getText().toString());

        RecyclerView related = (RecyclerView) a.findViewById(R.id.other_answer_recycleview);
        // Only the related card titled Work or Study is clicked, and it must open p1002.
        for (int i = 0; i < related.getChildCount(); i++) {
            View card = related.getChildAt(i);
            if ("Work or Study".equals(((TextView) card.findViewById(R.id.answer_title)).getText().toString())) {
                card.performClick();
            }
        }
        assertEquals("p1002", shadowOf(a).getNextStartedActivity().getStringExtra("pid"));
    }

    /** A paper of teacher t-more, for the tests that need many papers or shares. */
    static State.Paper paper(String pid) {
        State.Paper p = new State.Paper();
        p.id = pid;
        p.name = "Paper " + pid;
        p.subject = "练习";
        p.exam = "IELTS";
        p.part = 1;
        p.teacherId = "t-more";
        p.speakType = "1";
        p.pusetype = "5";
        p.isTherejx = "0";
        return p;
    }

    /**
     * createTime is a fixed base plus the numeric exId, so a higher id is newer; for example
     * "9101" gives 1700000009101. A non-numeric exId throws NumberFormatException.
     */
    static State.Exam share(String exId, String uid, String pid, String name) {
        State.Exam e = new State.Exam();
        e.exId = exId;
        e.uid = uid;
        e.pid = pid;
        e.name = name;
        e.createTime = 1700000000000L + Integer.parseInt(exId);
        e.inShareCentre = true;
        return e;
    }

    @Test
    public void favouritesAndUnfavouritesThePaper() throws Exception {
        login("u-fav", "收藏者");
        AnswerDetailActivity a = open("p1001", "Hometown");
        TextView count = (TextView) a.findViewById(R.id.answer_collectedsize);
        // The number is read by stripping the "人收藏" suffix, so the check holds whatever count the
        // server starts with.
        int before = Integer.parseInt(count.getText().toString().replace("人收藏", ""));
        tapAndReload(a, R.id.answer_collected);
        assertEquals((before + 1) + "人收藏", count.getText().toString());
        assertTrue(Server.state().paperCollects.get("u-fav").contains("p1001"));
        tapAndReload(a, R.id.answer_collected);
        assertEquals(before + "人收藏", count.getText().toString());
        // getOrDefault is used because the user's collection entry may be absent once the paper is
        // uncollected.
        assertFalse(Server.state().paperCollects.getOrDefault("u-fav", new ArrayList<>()).contains("p1001"));
    }

    /** Taps the view and waits until the page has reloaded, its teacher section last. */
    private static void tapAndReload(AnswerDetailActivity a, int id) throws Exception {
        // Clearing the field first means the await sees the reload that the tap caused, not the
        // value left from the earlier load.
        a.teacherIntroduceData = null;
        a.findViewById(id).performClick();
        AppTestRunner.await(() -> a.teacherIntroduceData != null);
    }

    @Test
    public void favouriteAsksToLogInFirst() throws Exception {
        // Without a stored uid, the favourite tap starts LoginActivity.
        AnswerDetailActivity a = open("p1001", "Hometown");
        a.findViewById(R.id.answer_collected).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadUnpacksAndShowsInMyDownloads() throws Exception {
        String zip = "https://api.host-a.example/upload/paperzip/p1002.zip";
        // Removing any earlier download makes the download button visible for p1002.
        FileUtils.deleteDownload(zip);
        AnswerDetailActivity a = open("p1002", "Work or Study");
        assertEquals(View.VISIBLE, a.findViewById(R.id.dowanload_bt).getVisibility());
        try (InputStream in = new URL(zip).openStream()) { // an interrupted download left the zip's first bytes
            // Keeping only the first 200 bytes of the real zip leaves a partial file, which the
            // download must complete and unpack.
            Files.write(new File(CacheManager.getInstance().getFileCachePath(), "p1002.zip").toPath(), Arrays.copyOf(in.readAllBytes(), 200));
        }
        download(a);
        File folder = new File(CacheManager.getInstance().getFileCachePath(), "p1002");
        assertTrue(new File(folder, "config.json").isFile());
        assertTrue(new File(folder, "q1.wav").isFile());

        // The downloads screen lists the paper. Clicking it opens the paper, and a long click
        // followed by confirmation deletes the folder and shows the empty view.
        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) d.findViewById(R.id.download_listview);
        assertEquals("Work or Study", ((TextView) list.getChildAt(0).findViewById(R.id.collection_title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0); // opens the paper
        assertEquals("p1002", shadowOf(d).getNextStartedActivity().getStringExtra("pid"));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE); // deletes it
        assertEquals(View.VISIBLE, d.findViewById(R.id.me_lv_empty).getVisibility());
        assertFalse(folder.exists());
    }

    /** A download resumed on the kept start of the paper's older zip (the paper changed since) fails; the next try gets it whole. */
    @Test
    public void resumedDownloadOfAChangedPaperFailsThenDownloadsAnew() throws Exception {
        // The first 100 bytes of dz01's zip are kept before a question is added. Adding the
        // question changes the zip on the server, so resuming on the kept bytes gives a zip that
        // fails.
        Server.update(s -> s.papers.add(paper("dz01")));
        try (InputStream in = new URL("https://api.host-a.example/upload/paperzip/dz01.zip").openStream()) {
            Files.write(new File(CacheManager.getInstance().getFileCachePath(), "dz01.zip").toPath(), Arrays.copyOf(in.readAllBytes(), 100));
        }
        State.Question q = new State.Question();
        q.order = "1";
        q.seconds = 1;
        Server.update(s -> s.paper("dz01").questions.add(q));
        try {
            AnswerDetailActivity a = open("dz01", "Paper dz01");
            a.findViewById(R.id.dowanload_bt).performClick();
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            AppTestRunner.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast, the download button is back, and the second download gets
            // the whole zip with q1.wav.
            assertEquals(View.VISIBLE, a.findViewById(R.id.dowanload_bt).getVisibility());
            download(a);
            assertTrue(new File(CacheManager.getInstance().getFileCachePath(), "dz01/q1.wav").isFile());
        } finally {
            Server.update(s -> s.papers.removeIf(p -> p.id.equals("dz01")));
        }
    }

    @Test
    public void seesAnalysisAndExamplePagesWithTheirAudio() throws Exception {
        // Every media source reports a duration of 3000 ms, which drives the 00:03 shown below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        login("u-jx", "听解析");
        AnswerDetailActivity d = open("p1001", "Hometown");
        // p1001 may already be downloaded by an earlier test, so the download runs only when the
        // downloaded section is hidden.
        if (d.findViewById(R.id.has_download_ll).getVisibility() != View.VISIBLE) {
            download(d);
        }
        d.findViewById(R.id.seea_answer).performClick();
        ActivityController<SeeaParsingActivity> c = Robolectric.buildActivity(SeeaParsingActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        SeeaParsingActivity a = c.get();
        ViewPager pages = (ViewPager) a.findViewById(R.id.view_page);
        // Two pages, analysis then example; the title follows the current page.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("解析", ((TextView) a.findViewById(R.id.center_view)).getText().toString());
        pages.setCurrentItem(1);
        assertEquals("范例", ((TextView) a.findViewById(R.id.center_view)).getText().toString());

        // The paper's analysis thread: no reply yet, then one written on its comment screen.
        TextView count = (TextView) a.findViewById(R.id.pase_comment_size);
        // "抢沙发" is shown while the analysis thread has no replies.
        AppTestRunner.await(() -> "抢沙发".equals(count.getText().toString()));
        a.findViewById(R.id.pase_comment).performClick();
        ArticeCommentActivity comments = Robolectric.buildActivity(ArticeCommentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        AppTestRunner.await(() -> comments.findViewById(R.id.article_reply_empty).getVisibility() == View.VISIBLE);
        ((TextView) comments.findViewById(R.id.et_bottom_comments)).setText("解析很清楚");
        comments.findViewById(R.id.tv_bottom_publish).performClick();
        ExpandableListView replies = (ExpandableListView) comments.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> replies.getExpandableListAdapter().getGroupCount() == 1);
        // Pausing and resuming the analysis screen reloads the reply count, which becomes 1 after
        // the published reply.
        c.pause().resume();
        AppTestRunner.await(() -> "1".equals(count.getText().toString()));

        a.findViewById(R.id.jx_audio_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms of playback of a 3000 ms source, the label shows 00:01 of 00:03.
        assertEquals("00:01/00:03", ((TextView) a.findViewById(R.id.audio_zize)).getText().toString());
        c.destroy(); // reports how far the user listened
        // The server must record a listened length of 1 for this user.
        AppTestRunner.await(() -> Long.valueOf(1).equals(Server.state().resolveLengths.get("u-jx")));
    }

    @Test
    public void moreTeacherPapersListAndPage() throws Exception {
        Server.update(s -> {
            // Ids tm01 to tm25 come from the %02d format, 25 papers of teacher t-more.
            for (int i = 1; i <= 25; i++) {
                s.papers.add(paper(String.format("tm%02d", i)));
            }
            // One share gives the share tab data to load before switching back.
            s.exams.put("9101", share("9101", "u-tm", "tm01", "一次分享"));
        });
        try {
            AnswerDetailActivity a = open("tm01", "Paper tm01");
            ((ViewGroup) a.findViewById(R.id.answer_tab)).getChildAt(1).performClick(); // 分享中心
            AppTestRunner.await(() -> a.shareData != null);
            ((ViewGroup) a.findViewById(R.id.answer_tab)).getChildAt(0).performClick(); // 名师介绍
            a.findViewById(R.id.me_lv_footer_bt).performClick(); // 查看更多试卷, before the tab reloads
            MoreTeacherAnswerActivity m = Robolectric.buildActivity(MoreTeacherAnswerActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            AutoLoadListView list = (AutoLoadListView) m.findViewById(R.id.bottom_load_more);
            // The first page gives 21 adapter entries; after scrolling to the end the second page
            // brings the count to 25, with tm25 at position 23.
            AppTestRunner.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
            scrollToEnd(list); // the next page loads
            AppTestRunner.await(() -> list.getAdapter().getCount() == 25);
            assertEquals("Paper tm25", ((AnswerData.RelevantPaper) list.getAdapter().getItem(23)).getName());
        } finally {
            Server.update(s -> {
                s.papers.removeIf(p -> p.id.startsWith("tm"));
                s.exams.remove("9101");
            });
        }
    }

    @Test
    public void moreSharesListAndPage() throws Exception {
        Server.update(s -> {
            s.papers.add(paper("ms01"));
            // 22 shares with ids 9201 to 9222; 9222 has the latest createTime.
            for (int i = 1; i <= 22; i++) {
                s.exams.put(String.valueOf(9200 + i), share(String.valueOf(9200 + i), "u-ms", "ms01", "分享" + i));
            }
        });
        try {
            AnswerDetailActivity a = open("ms01", "Paper ms01");
            ((ViewGroup) a.findViewById(R.id.answer_tab)).getChildAt(1).performClick(); // 分享中心
            AppTestRunner.await(() -> a.shareData != null);
            ListView shares = (ListView) a.findViewById(R.id.teacher_list);
            // The share centre lists the newest share, 分享22, at child 1.
            assertEquals("分享22", ((TextView) shares.getChildAt(1).findViewById(R.id.item_myaudio_name)).getText().toString());
            a.findViewById(R.id.me_lv_footer_bt).performClick(); // 查看更多分享
            MoreShareActivity m = Robolectric.buildActivity(MoreShareActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            AutoLoadListView list = (AutoLoadListView) m.findViewById(R.id.bottom_load_more);
            AppTestRunner.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
            scrollToEnd(list);
            // The first page gives 21 adapter entries and the next page brings 23.
            AppTestRunner.await(() -> list.getAdapter().getCount() == 23);
        } finally {
            Server.update(s -> {
                s.papers.removeIf(p -> p.id.equals("ms01"));
                // Every share id added here starts with "92", so all 22 are removed.
                s.exams.keySet().removeIf(k -> k.startsWith("92"));
            });
        }
    }

    @Test
    public void unknownPaperShowsTheEmptyView() throws Exception {
        // A pid the server does not know must show the empty view inside the detail frame and hide
        // the paper's layout.
        Intent intent = new Intent().putExtra("pid", "no-such-paper").putExtra("name", "?");
        AnswerDetailActivity a = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();
        AppTestRunner.await(() -> a.findViewById(R.id.answer_detail_fl).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.answer_detail_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.answer_detail_ll).getVisibility());
    }

    @Test
    public void failedDownloadGivesTheButtonBack() throws Exception {
        Server.update(s -> s.papers.add(paper("df01")));
        AnswerDetailActivity a = open("df01", "Paper df01");
        // Removing the paper after the page loaded leaves the button shown while the zip can no
        // longer be fetched.
        Server.update(s -> s.papers.removeIf(p -> p.id.equals("df01"))); // the zip is gone from the server
        a.findViewById(R.id.dowanload_bt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestRunner.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.dowanload_bt).getVisibility());
        // After the failure toast, the button returns and the progress frame is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.download_progrss_fl).getVisibility());
    }
}
