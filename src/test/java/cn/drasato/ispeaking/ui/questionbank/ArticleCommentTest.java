/*
 * Tests the replies screen of an article, ArticeCommentActivity, against the shared test server.
 * Replies are built with ArticleTest.reply and put into the server state. The screen is opened
 * with the extras the article's comment button sends. Results are read from the expandable list,
 * the input box, toasts and the stored replies. Top-level replies are the list's groups, and
 * replies to them, linked by parentId, are its children. ArticleTest.login sets the current user,
 * whose nickname appears as the author of new replies.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static cn.drasato.ispeaking.ui.questionbank.ArticleTest.login;
import static cn.drasato.ispeaking.ui.questionbank.ArticleTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The replies to an article: reading them, replying in text and voice, deleting one's own. */
@RunWith(AppTestRunner.class)
public class ArticleCommentTest {

    /**
     * Runs before every test, so each screen opens with the server's notice switched off whatever
     * an earlier test left.
     */
    @Before
    public void setUp() {
        Server.update(s -> s.notice.show = false);
    }

    @Test
    public void repliesShowWithTheRepliesUnderThem() throws Exception {
        State.PostReply amy = reply("g301", "amy", "第二季也好看吗？");
        State.PostReply bob = reply("g301", "bob", "好看");
        // Setting parentId to the first reply's id makes the second one its child, so the list has
        // one group, not two.
        bob.parentId = amy.id;
        bob.replytoNickname = "amy";
        Server.update(s -> {
            s.postReplies.add(amy);
            s.postReplies.add(bob);
        });
        ArticeCommentActivity activity = open("g301");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        View group = rows.getGroupView(0, true, null, list);
        assertEquals("amy", text(group, R.id.tv_title));
        assertEquals("第二季也好看吗？", text(group, R.id.tv_content));
        // The group starts expanded, so its child shows without a tap.
        assertTrue(list.isGroupExpanded(0));
        View child = rows.getChildView(0, 0, true, null, list);
        // A child's title joins the author's nickname, the reply marker and the nickname answered,
        // separated by tabs.
        assertEquals("bob\t回复\tamy", text(child, R.id.tv_title));
        assertEquals("好看", text(child, R.id.tv_content));
    }

    @Test
    public void replyToTheArticleThenToAReply() throws Exception {
        State.PostReply amy = reply("p401", "amy", "思维导图画多细？");
        Server.update(s -> s.postReplies.add(amy));
        login("u-reply");
        ArticeCommentActivity activity = open("p401");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        EditText input = (EditText) activity.findViewById(R.id.et_bottom_comments);

        // Typed with no group chosen, the reply goes to the article itself; it is stored with
        // parentId "0" and becomes a second group.
        input.setText("很实用");
        activity.findViewById(R.id.tv_bottom_publish).performClick();
        AppTestRunner.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        State.PostReply mine = replies("p401", "u-reply").get(0);
        assertEquals("很实用", mine.content);
        assertEquals("0", mine.parentId);
        // The new group's author is the nickname that login set.
        assertEquals("Lily", text(list.getExpandableListAdapter().getGroupView(1, true, null, list), R.id.tv_title));

        // Tapping group 0 makes that reply the target, and the hint then names its author.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertEquals("回复：amy", input.getHint().toString());
        input.setText("关键词就够了");
        activity.findViewById(R.id.tv_bottom_publish).performClick();
        AppTestRunner.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        // replies keeps the server's order, so index 1 is the second reply this user sent.
        State.PostReply answer = replies("p401", "u-reply").get(1);
        // The answer records the parent's id and the user and nickname it answers, and shows as
        // group 0's first child.
        assertEquals(amy.id, answer.parentId);
        assertEquals("amy", answer.replytoUserId);
        assertEquals("amy", answer.replytoNickname);
        assertEquals("Lily\t回复\tamy", text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.tv_title));
    }

    @Test
    public void voiceReplyUploadsTheClip() throws Exception {
        login("u-voice");
        ArticeCommentActivity activity = open("s502");
        AppTestRunner.await(() -> activity.findViewById(R.id.article_reply_empty).getVisibility() == View.VISIBLE);
        // The record toggle shows the holder with the hold-to-record button.
        activity.findViewById(R.id.iv_bottom_call_record).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record_holder).getVisibility());
        View record = activity.findViewById(R.id.iv_bottom_record);
        // Touch down and touch up bracket the clip; 2100 ms between them is shown and stored as 2
        // seconds.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(2100); // the recorder times the clip by the wall clock
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After a long enough clip, the result holder appears with the clip's length.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record_result_holder).getVisibility());
        assertEquals("2\"", ((TextView) activity.findViewById(R.id.tv_voice_time_post)).getText().toString());

        // Publishing with a clip and no text still sends a reply, carrying the length in
        // audioTimes and an uploaded clip address in audioUrl.
        activity.findViewById(R.id.tv_bottom_publish).performClick();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        State.PostReply clip = replies("s502", "u-voice").get(0);
        assertEquals("2", clip.audioTimes);
        assertNotNull(clip.audioUrl);
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(View.VISIBLE, group.findViewById(R.id.ll_voice_holder).getVisibility());
        assertEquals("2\"", text(group, R.id.tv_voice_time));
    }

    @Test
    public void deleteOwnReply() throws Exception {
        State.PostReply mine = reply("v203", "u-delete", "写错了");
        Server.update(s -> s.postReplies.add(mine));
        login("u-delete");
        ArticeCommentActivity activity = open("v203");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        View delete = list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.tv_delete);
        // The delete view is shown on the logged-in user's own reply.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's OK sends the delete; once the only reply is gone the empty view shows.
        confirm.findViewById(R.id.confirm_dialog_btn_ok).performClick();
        AppTestRunner.await(() -> activity.findViewById(R.id.article_reply_empty).getVisibility() == View.VISIBLE);
        assertTrue(replies("v203", "u-delete").isEmpty());
    }

    @Test
    public void emptyReplyAndTooShortClipAreRefused() throws Exception {
        login("u-rules");
        ArticeCommentActivity activity = open("a103");
        AppTestRunner.await(() -> activity.findViewById(R.id.article_reply_empty).getVisibility() == View.VISIBLE);
        // An empty box is refused with a toast, before anything is sent.
        activity.findViewById(R.id.tv_bottom_publish).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_bottom_call_record).performClick();
        View record = activity.findViewById(R.id.iv_bottom_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Down and up with no wait give a clip too short to keep: a toast, no result holder and
        // nothing stored.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_record_result_holder).getVisibility());
        assertTrue(replies("a103", "u-rules").isEmpty());
    }

    @Test
    public void refusedReloadAndRefusedReplyKeepWhatIsShown() throws Exception {
        State.PostReply amy = reply("a106", "amy", "有没有例句？");
        Server.update(s -> s.postReplies.add(amy));
        login("u-gone");
        ArticeCommentActivity activity = open("a106");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The article is taken down: from now on the server refuses its reload and replies to it.
        List<State.Article> articles = Server.state().articles;
        // The index is kept so that finally puts the article back at the same place, leaving the
        // list as other tests expect.
        int at = articles.indexOf(articles.stream().filter(a -> a.articleId.equals("a106")).findFirst().get());
        State.Article article = articles.get(at);
        Server.update(s -> s.articles.remove(at));
        try {
            PtrFrameLayout swipe = (PtrFrameLayout) activity.findViewById(R.id.swipe_container);
            AppTestRunner.pullToRefresh(swipe);
            // Waiting for the refresh to end lets the refused reload finish before a reply is
            // tried.
            AppTestRunner.await(() -> !swipe.isRefreshing());
            // Choosing a reply target still works after the refused reload, showing that the rows
            // already on screen were kept.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
            EditText input = (EditText) activity.findViewById(R.id.et_bottom_comments);
            assertEquals("回复：amy", input.getHint().toString());

            input.setText("有的");
            activity.findViewById(R.id.tv_bottom_publish).performClick();
            AppTestRunner.settle();
            // A refused reply keeps the typed text and the target hint, so it can be sent again.
            assertEquals("有的", input.getText().toString());
            assertEquals("回复：amy", input.getHint().toString());
        } finally {
            Server.update(s -> s.articles.add(at, article));
        }
    }

    /** The comments of an article, opened as its detail screen's comment button does. */
    private static ArticeCommentActivity open(String article) {
        // forumId 12 is what the article detail screen sends, as ArticleTest checks; replyType 4
        // is the type ArticleTest.reply gives the seeded replies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticeCommentActivity.class);
        intent.putExtra("POST_ID", article);
        intent.putExtra(ConstantConfig.forumId, "12");
        intent.putExtra(ConstantConfig.replyType, "4");
        return Robolectric.buildActivity(ArticeCommentActivity.class, intent).setup().get();
    }

    private static List<State.PostReply> replies(String article, String uid) {
        // Keeps the stored replies on one article by one author, in the order the server holds
        // them.
        return Server.state().postReplies.stream()
                .filter(r -> r.postId.equals(article) && r.userId.equals(uid)).collect(Collectors.toList());
    }

    private static String text(View row, int id) {
        // Reads a text view inside a given row rather than the activity, so it works on views
        // returned by the adapter.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
