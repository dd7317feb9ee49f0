/*
 * Tests a forum post's detail page against data rebuilt before each test. setUp clears the forum
 * and seeds a post by u1 with two pictures, a 3-second voice clip, one top-level comment and one
 * answer to it. open builds PostDetailsActivity from the same extras a feed row uses and waits for
 * the title. The text, group and adapter helpers lay out the page and read values from the replies
 * list. Each test then drives likes, replies, recordings, deletion, reporting, or the voice player
 * through Robolectric's media and dialog shadows.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import apiserver.Forum;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.questionbank.ArticeCommentActivity;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.posted.GalayrActivity;
import cn.drasato.ispeaking.ui.view.ViewPagerFixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's page: pictures, voice, likes, replies in text and voice, deleting a reply, reporting. */
@RunWith(AppTestRunner.class)
public class PostDetailsActivityTest {
    /**
     * The post's voice clip URL; MediaPlayer shadows are registered for it so playback can start.
     */
    private static final String VOICE = "https://api.host-a.example/files/voice.mp3";
    /**
     * Set inside the setUp server update and read by the tests for ids and the title.
     */
    private Forum.Post post;
    private Forum.Comment comment;
    private PostDetailsActivity detail;
    private ExpandableListView replies;

    @Before
    public void setUp() {
        // The forum is cleared first, so comment ids and list indexes in each test start from the
        // same state.
        Square.clearForum();
        Server.update(s -> {
            post = Square.post(s, "u1", "小明", "1", "我的考试经历");
            post.images.add(Square.media(s, "1", 1, "https://api.host-a.example/files/picture1.jpg"));
            post.images.add(Square.media(s, "1", 2, "https://api.host-a.example/files/picture2.jpg"));
            post.audio = Square.media(s, "2", 1, VOICE);
            post.audio.audioTimes = "3";
            post.hasPic = "1";
            post.hasVideo = "1";
            // Parent "0" makes this a top-level comment; the next line's reply uses its id as
            // parent and so shows as its child.
            comment = Square.comment(s, post.id, "0", "u2", "小红", "恭喜");
            Square.comment(s, post.id, comment.id, "u1", "小明", "谢谢").toNickname = "小红";
        });
    }

    /** Opens the post as a feed row does, and waits for it to show. */
    private void open() throws Exception {
        // POST_ID and POST_USERID are the extras the page reads, filled from the seeded post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class)
                .putExtra("POST_ID", post.id).putExtra("POST_USERID", post.forumId);
        detail = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        replies = (ExpandableListView) detail.findViewById(R.id.elv_comments);
        // Lays out the page so views that depend on measurement have their content before it is
        // read.
        Square.layout(detail);
        AppTestRunner.await(() -> text(R.id.post_title).equals(post.title));
    }

    private String text(int id) {
        // Every read lays out again, since the page may have changed since the last read.
        Square.layout(detail);
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private View group(int position) {
        // Builds a fresh group view with no convertView, so results do not depend on which rows
        // are on screen.
        return adapter().getGroupView(position, true, null, replies);
    }

    private ExpandableListAdapter adapter() {
        return replies.getExpandableListAdapter();
    }

    @Test
    public void showsPostWithPicturesAndVoice() throws Exception {
        open();
        assertEquals("我的考试经历 的内容", text(R.id.post_subtitle));
        assertEquals("北京用户", text(R.id.post_position));
        // "评论(2)" counts both the top-level comment and its child reply, while getGroupCount below
        // counts only the one top-level comment.
        assertEquals("评论(2)", text(R.id.comment_size));
        assertEquals("3\"", text(R.id.tv_voice_time));
        assertEquals(1, adapter().getGroupCount());
        assertEquals("恭喜", ((TextView) group(0).findViewById(R.id.tv_content)).getText().toString());
        View answer = adapter().getChildView(0, 0, true, null, replies);
        // The child row's title joins the author, "回复" and the addressee with tabs; trim strips
        // the surrounding space.
        assertEquals("小明\t回复\t小红", ((TextView) answer.findViewById(R.id.tv_title)).getText().toString().trim());

        // The second picture opens the gallery at that picture.
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.post_image_grid);
        assertEquals(2, grid.getChildCount());
        // Child 1 of the grid is the second picture, so the gallery receives index 1.
        grid.getChildAt(1).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, gallery.getIntExtra(ConstantConfig.imageIndex, -1));
        GalayrActivity galary = Robolectric.buildActivity(GalayrActivity.class, gallery).setup().get();
        ViewPagerFixed pager = (ViewPagerFixed) galary.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The voice bar plays the post's clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        detail.findViewById(R.id.ll_voice_holder).performClick();
        // The listener is created by the tap, so both its presence and its playing state are
        // polled.
        AppTestRunner.await(() -> detail.musicPlayOnClickListener != null && detail.musicPlayOnClickListener.isPlay());
        assertEquals(VOICE, MusicPlayOnClickListener.staticmp3Url);
        // Ends playback so the player's state does not carry over.
        detail.musicPlayOnClickListener.mediaComplete();
    }

    @Test
    public void aPostDeletedMeanwhileShowsAsGoneAndCannotBeLikedOrRepliedTo() throws Exception {
        Square.login("u9", "阿九");
        open();
        // Deletes the post on the server after the page has loaded it, so the like and the reply
        // are sent for a post that no longer exists.
        Server.update(s -> s.posts.clear());
        detail.findViewById(R.id.post_detail_praise).performClick();
        EditText input = (EditText) detail.findViewById(R.id.et_bottom_comments);
        input.setText("还在吗");
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        // settle lets the refused requests finish before checking that nothing changed.
        AppTestRunner.settle();
        assertEquals("赞0", text(R.id.post_detail_praise));
        assertEquals(View.GONE, detail.findViewById(R.id.favour).getVisibility());
        // The typed reply stays in the box when sending fails.
        assertEquals("还在吗", input.getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class)
                .putExtra("POST_ID", post.id).putExtra("POST_USERID", post.forumId);
        // Reopening the deleted post shows the empty view; the final tap on post_comment must
        // complete without throwing, and no assertion follows it.
        detail = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        AppTestRunner.await(() -> detail.findViewById(R.id.post_detail_empty).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.post_comment).performClick();
    }

    @Test
    public void aVoiceTappedWhileAnotherLoadsPlaysAloneAndRowsWithoutAClipShowNoBar() throws Exception {
        final String other = "https://api.host-a.example/files/voice2.mp3";
        Server.update(s -> {
            Forum.Comment c = Square.comment(s, post.id, "0", "u3", "小刚", "听我说");
            // A voice reply with its own 4-second clip; it becomes group 1.
            c.hasVideo = "1";
            c.audio = Square.media(s, "2", 1, other);
            c.audio.audioTimes = "4";
            // A voice reply whose clip is not uploaded yet.
            Square.comment(s, post.id, "0", "u4", "小李", "语音稍后").hasVideo = "1";
        });
        open();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(4000, 0));
        detail.findViewById(R.id.ll_voice_holder).performClick();
        MusicPlayOnClickListener first = detail.musicPlayOnClickListener;
        // Group 1 is the voice reply; tapping its bar creates a second listener on the page.
        View row = group(1);
        row.findViewById(R.id.ll_voice_holder).performClick();
        MusicPlayOnClickListener second = detail.musicPlayOnClickListener;
        AppTestRunner.await(second::isPlay);
        // Starting the second clip stops the first, so only one plays.
        assertFalse(first.isPlay());
        second.mediaComplete();

        // The row reused for the reply without a clip drops the other reply's voice bar.
        row = adapter().getGroupView(2, true, row, replies);
        assertEquals(View.GONE, row.findViewById(R.id.ll_voice_holder).getVisibility());
    }

    @Test
    public void likeAndUnlikeThePost() throws Exception {
        Square.login("u9", "阿九");
        open();
        detail.findViewById(R.id.post_detail_praise).performClick();
        AppTestRunner.await(() -> text(R.id.post_detail_praise).equals("赞1"));
        // Likes are recorded by uid in praisedBy; the second tap removes it, leaving the set
        // empty.
        assertTrue(Server.state().posts.get(0).praisedBy.contains("u9"));
        detail.findViewById(R.id.post_detail_praise).performClick();
        AppTestRunner.await(() -> text(R.id.post_detail_praise).equals("赞0"));
        assertTrue(Server.state().posts.get(0).praisedBy.isEmpty());
    }

    @Test
    public void repliesInTextAndInVoice() throws Exception {
        Square.login("u9", "阿九");
        open();
        EditText input = (EditText) detail.findViewById(R.id.et_bottom_comments);
        input.setText("说得好");
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        AppTestRunner.await(() -> adapter().getGroupCount() == 2);
        // Index 2 follows the two seeded comments.
        Forum.Comment text = Server.state().comments.get(2);
        assertEquals("说得好", text.content);
        assertEquals("0", text.parentId);
        // A reply with no comment selected has parent "0" and is addressed to the post's author,
        // u1.
        assertEquals("u1", text.toUserId);

        // Two replies to an article come between, the last id set to the first one's (with one id
        // sequence it is already): the voice reply below must not take the second one's id.
        ArticeCommentActivity article = Robolectric.buildActivity(ArticeCommentActivity.class, new Intent()
                .putExtra("POST_ID", "a105").putExtra(ConstantConfig.forumId, "12").putExtra(ConstantConfig.replyType, "4"))
                .setup().get();
        ExpandableListView articleReplies = (ExpandableListView) article.findViewById(R.id.elv_comments);
        AppTestRunner.await(() -> article.findViewById(R.id.article_reply_empty).getVisibility() == View.VISIBLE);
        ((EditText) article.findViewById(R.id.et_bottom_comments)).setText("一");
        article.findViewById(R.id.tv_bottom_publish).performClick();
        AppTestRunner.await(() -> articleReplies.getExpandableListAdapter().getGroupCount() == 1);
        // Sets forumSeq to the id of the last article reply, so the next article reply gets a new
        // id.
        Server.update(s -> s.forumSeq = Integer.parseInt(s.postReplies.get(s.postReplies.size() - 1).id));
        ((EditText) article.findViewById(R.id.et_bottom_comments)).setText("二");
        article.findViewById(R.id.tv_bottom_publish).performClick();
        AppTestRunner.await(() -> articleReplies.getExpandableListAdapter().getGroupCount() == 2);

        // A tap on 小红's comment answers her, with a voice clip.
        replies.performItemClick(new View(detail), replies.getHeaderViewsCount(), 0);
        assertEquals("回复：小红", input.getHint().toString());
        detail.findViewById(R.id.iv_bottom_call_record).performClick();
        // Holds the record button for 2300 ms; the recording shows as "2\"", whole seconds only.
        Square.hold(detail.findViewById(R.id.iv_bottom_record), 2300);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_record_result_holder).getVisibility());
        assertEquals("2\"", ((TextView) detail.findViewById(R.id.tv_voice_time_post)).getText().toString());
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        // The voice reply is stored at index 3, and the test waits until its audio is attached,
        // not only until it exists.
        AppTestRunner.await(() -> Server.state().comments.size() == 4 && Server.state().comments.get(3).audio != null);
        Forum.Comment voice = Server.state().comments.get(3);
        // Its parent is the tapped comment, so it shows as that comment's second child.
        assertEquals(comment.id, voice.parentId);
        assertEquals("小红", voice.toNickname);
        assertEquals("2", voice.audio.audioTimes);
        AppTestRunner.await(() -> adapter().getChildrenCount(0) == 2);
        View answer = adapter().getChildView(0, 1, true, null, replies);
        assertEquals("阿九\t回复\t小红", ((TextView) answer.findViewById(R.id.tv_title)).getText().toString().trim());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_voice_holder).getVisibility());
    }

    @Test
    public void emptyReplyAndTooShortRecordingAreRefused() throws Exception {
        Square.login("u9", "阿九");
        open();
        // Publishing with no text and no recording is refused on the device with a toast.
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.iv_bottom_call_record).performClick();
        // A 200 ms hold is too short; the recording is discarded and its result bar stays hidden.
        Square.hold(detail.findViewById(R.id.iv_bottom_record), 200);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_record_result_holder).getVisibility());
        // Only the two seeded comments remain, so neither attempt reached the server.
        assertEquals(2, Server.state().comments.size());
    }

    @Test
    public void deletesOwnReply() throws Exception {
        Square.login("u2", "小红");
        open();
        // Logged in as u2, the author of the top-level comment, so its delete control shows, while
        // the child reply by u1 shows none.
        View own = group(0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(View.GONE, adapter().getChildView(0, 0, true, null, replies).findViewById(R.id.tv_delete).getVisibility());
        own.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_btn_ok).performClick();
        // Deleting the top-level comment also removes its child reply: no groups remain and the
        // server list is empty.
        AppTestRunner.await(() -> adapter().getGroupCount() == 0);
        assertTrue(Server.state().comments.isEmpty());
    }

    @Test
    public void reportsThePost() throws Exception {
        open();
        // The title bar's right button opens a popup; report_ok in it opens a dialog of report
        // types.
        detail.findViewById(R.id.right_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.report_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_3).performClick();
        AppTestRunner.await(() -> Server.state().reports.size() == 1);
        Forum.Report r = Server.state().reports.get(0);
        assertEquals(post.id, r.postId);
        // No one logs in here; the report's uid is the post author's u1, and item_3 sends
        // reportType "3".
        assertEquals("u1", r.uid);
        assertEquals("3", r.reportType);
    }
}
