/*
 * Tests the lists opened from a profile page's rows: answers, posts and collections. Each test
 * seeds the server through Server.update, opens the list via openFromPage and waits for rows to
 * reach a count. It then scrolls, long-presses, refreshes or clears. rows and confirmLongPress
 * work on the list view with id bottom_load_more that all three screens use. answers seeds records
 * with rising creation times, so their order on screen is known. Several tests make the server
 * refuse requests for a while by removing the user, then put it back and check that the list
 * recovers without losing or repeating rows.
 */
package cn.drasato.ispeaking.ui.me.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.bean.MyAudio;
import cn.drasato.ispeaking.bean.PostData;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;

import static cn.drasato.ispeaking.ui.me.Accounts.find;
import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's answers, posts and collections opened from the rows of the own page. */
@RunWith(AppTestRunner.class)
public class MoreListsTest {

    /** Opens the own page and taps the row; returns the screen the row starts, created. */
    static <T extends Activity> T openFromPage(String uid, String nickname, int rowId, Class<T> screen) throws Exception {
        Intent intent = new Intent().putExtra("uid", uid).putExtra("nickname", nickname);
        MeActivity page = Robolectric.buildActivity(MeActivity.class, intent).setup().get();
        AppTestRunner.await(() -> nickname.equals(text(page, R.id.tv_nickname)));
        find(page, rowId).performClick();
        // The row's click must start screen; that same intent then builds the screen, so any
        // extras the row adds reach it.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static int rows(Activity a) {
        find(a, R.id.bottom_load_more);
        ListView lv = (ListView) a.findViewById(R.id.bottom_load_more);
        // Counts data rows only: the adapter's count includes the load-more footer, so for 20
        // items and one footer it is 21 - 1 = 20. Before an adapter is set the result is -1, which
        // never equals an awaited count.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    static void confirmLongPress(Activity a, int position) {
        ListView lv = (ListView) a.findViewById(R.id.bottom_load_more);
        // The long-press listener is called directly, with a null view and the position doubling
        // as id; the positive button of the dialog it opens then confirms the delete of the row at
        // that position as currently shown.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** 25 answers (the newest in the share centre, marked 已分享): a page of 20, the next 5 on reaching the end; a long press deletes one. */
    @Test
    public void answersListPageAndDelete() throws Exception {
        Accounts.loggedIn("more-audio", "小赵");
        Server.update(s -> {
            // Creation times now+1 to now+25 make ex-25 the newest, and only it is in the share
            // centre, so with newest-first order row 0 shows the shared mark and row 1 does not.
            long now = System.currentTimeMillis();
            for (int i = 1; i <= 25; i++) {
                State.Exam e = new State.Exam();
                e.exId = "ex-" + i;
                e.uid = "more-audio";
                e.pid = "p1001";
                e.name = "题目" + i;
                e.createTime = now + i;
                e.inShareCentre = i == 25;
                s.exams.put(e.exId, e);
            }
        });
        MoreAudioActivity list = openFromPage("more-audio", "小赵", R.id.me_audio, MoreAudioActivity.class);
        // The first page holds 20 rows.
        AppTestRunner.await(() -> rows(list) == 20);
        ListView lv = (ListView) list.findViewById(R.id.bottom_load_more);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.has_share).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.has_share).getVisibility());
        // Scrolling far past the end reaches the footer and asks for the next page, which holds
        // the remaining 25 - 20 = 5.
        lv.scrollListBy(10000);
        AppTestRunner.await(() -> rows(list) == 25);
        assertEquals("全部记录", text(list, R.id.center_view));

        // Row 0 is ex-25, the newest, so that is the exam that must leave the server.
        confirmLongPress(list, 0);
        AppTestRunner.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the success toast the count has dropped from 25 to 24.
        assertEquals(24, rows(list));
        assertTrue(!Server.state().exams.containsKey("ex-25"));
    }

    /** The posts list shows the user's posts; a tap opens the post, a long press deletes it. */
    @Test
    public void postsListOpenAndDelete() throws Exception {
        Accounts.loggedIn("more-post", "小钱");
        // The one-element array lets the lambda hand back the id of the post made second, which is
        // expected at row 0 as the newest.
        String[] newest = new String[1];
        Server.update(s -> {
            Accounts.post(s, "more-post", "帖子2");
            newest[0] = Accounts.post(s, "more-post", "帖子1").id;
        });
        MorePostActivity list = openFromPage("more-post", "小钱", R.id.me_post, MorePostActivity.class);
        AppTestRunner.await(() -> rows(list) == 2);
        ListView lv = (ListView) list.findViewById(R.id.bottom_load_more);
        // A tap on row 0 starts PostDetailsActivity with that post's id in POST_ID.
        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest[0], detail.getStringExtra("POST_ID"));

        confirmLongPress(list, 0);
        // After the delete only the older post is left, and the server no longer holds the deleted
        // one.
        AppTestRunner.await(() -> rows(list) == 1);
        assertTrue(Server.state().posts.stream().noneMatch(p -> p.id.equals(newest[0])));
    }

    /** The owner clears all collections after confirming; then the list is empty. */
    @Test
    public void collectionsClearAll() throws Exception {
        Accounts.loggedIn("more-col", "小孙");
        Server.update(s -> {
            // Three paper ids become this user's collections; the list shows one row for each.
            s.paperCollects.put("more-col", new ArrayList<>(Arrays.asList("p1001", "p1002", "p2001")));
        });
        MoreCollectionActivity list = openFromPage("more-col", "小孙", R.id.me_collection, MoreCollectionActivity.class);
        AppTestRunner.await(() -> rows(list) == 3);
        // The right title view asks to clear all, and the positive button confirms.
        list.findViewById(R.id.right_titview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.await(() -> Server.state().paperCollects.get("more-col").isEmpty());
        // Once the last removal has come back, clearing again finds nothing.
        AppTestRunner.await(() -> {
            list.findViewById(R.id.right_titview).performClick();
            return "暂无收藏".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * Adds count answers with ids uid-1 to uid-count, all for paper p1001; creation times rise
     * with i, so uid-count is the newest. For more-del and 4 the ids are more-del-1 to more-del-4.
     */
    static void answers(State s, String uid, int count) {
        for (int i = 1; i <= count; i++) {
            State.Exam e = new State.Exam();
            e.exId = uid + "-" + i;
            e.uid = uid;
            e.pid = "p1001";
            e.name = "题目" + i;
            e.createTime = System.currentTimeMillis() + i;
            s.exams.put(e.exId, e);
        }
    }

    /** A page that fails to load (the user is briefly unknown) is asked for again, not given up. */
    @Test
    public void answersLoadMoreRetriesAfterAFailedPage() throws Exception {
        State.User u = Accounts.loggedIn("more-retry", "小吴");
        Server.update(s -> answers(s, "more-retry", 25));
        MoreAudioActivity list = openFromPage("more-retry", "小吴", R.id.me_audio, MoreAudioActivity.class);
        AppTestRunner.await(() -> rows(list) == 20);
        // With the user removed, the server refuses the next page while the first 20 rows stay
        // shown.
        Server.update(s -> s.users.remove("more-retry"));
        ((ListView) list.findViewById(R.id.bottom_load_more)).scrollListBy(10000);
        // The failed request has finished once data's status is no longer 1; only then does the
        // user come back.
        AppTestRunner.await(() -> list.data.getStatus() != 1);
        Server.update(s -> s.users.put("more-retry", u));
        // Scrolling is repeated until the last 5 rows arrive, which happens only if the failed
        // page is asked for again rather than taken as the end.
        AppTestRunner.await(() -> {
            ((ListView) list.findViewById(R.id.bottom_load_more)).scrollListBy(10000);
            return rows(list) == 25;
        });
    }

    /** A refresh that fails keeps the page reached: the next page follows it, no row comes twice. */
    @Test
    public void postsFailedRefreshThenLoadMoreAddsNoDuplicates() throws Exception {
        State.User u = Accounts.loggedIn("more-dup", "小郑");
        Server.update(s -> {
            for (int i = 1; i <= 40; i++) {
                Accounts.post(s, "more-dup", "帖子" + i);
            }
        });
        MorePostActivity list = openFromPage("more-dup", "小郑", R.id.me_post, MorePostActivity.class);
        AppTestRunner.await(() -> rows(list) == 20);
        // The refresh below runs while the user is missing, so it fails with 20 rows on screen.
        Server.update(s -> s.users.remove("more-dup"));
        PtrFrameLayout pull = (PtrFrameLayout) list.findViewById(R.id.swipe_container);
        AppTestRunner.pullToRefresh(pull);
        AppTestRunner.await(() -> list.data.getStatus() != 1);
        Server.update(s -> s.users.put("more-dup", u));
        ListView lv = (ListView) list.findViewById(R.id.bottom_load_more);
        AppTestRunner.await(() -> {
            lv.scrollListBy(10000);
            // 40 posts fill two pages of 20.
            return rows(list) == 40;
        });
        // Row 20 starts the second page; had the failed refresh reset the page reached, the next
        // load would repeat the first page and row 20 would equal row 0.
        assertNotEquals(((PostData) lv.getItemAtPosition(0)).getID(), ((PostData) lv.getItemAtPosition(20)).getID());
    }

    /** Three rows deleted before the first answer comes back: exactly those rows leave the lists. */
    @Test
    public void quickDeletesRemoveTheConfirmedRows() throws Exception {
        Accounts.loggedIn("more-del", "小周");
        Server.update(s -> {
            answers(s, "more-del", 4);
            for (int i = 1; i <= 4; i++) {
                Accounts.post(s, "more-del", "帖子" + i);
            }
        });
        MoreAudioActivity audio = openFromPage("more-del", "小周", R.id.me_audio, MoreAudioActivity.class);
        AppTestRunner.await(() -> rows(audio) == 4);
        // All three confirms are sent before any delete answers, so positions 0, 1 and 2 name the
        // three newest rows as first shown, not rows shifted by an earlier removal.
        for (int i = 0; i < 3; i++) {
            confirmLongPress(audio, i);
        }
        AppTestRunner.await(() -> rows(audio) == 1);
        // Newest first, the answers read 题目4 down to 题目1; removing the first three rows leaves
        // 题目1, the oldest.
        assertEquals("题目1", ((MyAudio) ((ListView) audio.findViewById(R.id.bottom_load_more)).getItemAtPosition(0)).getName());

        MorePostActivity posts = openFromPage("more-del", "小周", R.id.me_post, MorePostActivity.class);
        AppTestRunner.await(() -> rows(posts) == 4);
        for (int i = 0; i < 3; i++) {
            confirmLongPress(posts, i);
        }
        AppTestRunner.await(() -> rows(posts) == 1);
        // The posts follow the same order, so 帖子1, made first, is the one left.
        assertEquals("帖子1", ((PostData) ((ListView) posts.findViewById(R.id.bottom_load_more)).getItemAtPosition(0)).getPOST_TITLE());
    }
}
