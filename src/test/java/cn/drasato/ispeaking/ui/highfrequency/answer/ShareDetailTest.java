/*
 * Tests for ShareDetailActivity, the screen that shows a shared recording with its pages, player,
 * likes, replies and teacher marks. Each test seeds the owner and recording through
 * SharedRecordings, optionally logs in another viewer and opens the screen with open(). open()
 * waits until the nickname and the comment data have loaded, which keeps later steps from racing
 * the loads. Actions are clicks or dialog inputs, after which the test awaits the changed UI text
 * together with the matching field in Server.state. Comments that a test needs are inserted with
 * comment() before the screen opens, so they arrive with the first load. open() is package-visible
 * because ForwardShareTest starts its flow from the same screen.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import apiserver.State;
import cn.drasato.ispeaking.bean.ShareDetailData;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;

import static cn.drasato.ispeaking.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShareDetailActivity: a shared recording, its likes, replies and marks. */
@RunWith(AppTestRunner.class)
public class ShareDetailTest {

    /**
     * Casts to TextView; only usable on views that are TextViews.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the server holds no exam under exId.
     */
    private static State.Exam onServer(String exId) {
        return Server.state().exams.get(exId);
    }

    /** Opens the recording as a share-centre row does, and waits for it. */
    static ShareDetailActivity open(String exId, String owner) throws Exception {
        // These extras mirror a share-centre row's: isMe is false and pusetype is "4", whoever is
        // logged in.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class)
                .putExtra("isMe", false).putExtra("exId", exId).putExtra("speakType", "1")
                .putExtra("UID", owner).putExtra("pid", "p1001").putExtra("pusetype", "4");
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, i).setup().get();
        // Waiting for postDetailData as well as the nickname means the comment list has arrived.
        // Tests can then read groups and counts without a separate wait for the first load.
        await(() -> text(detail, R.id.nickname).length() > 0 && detail.postDetailData != null); // comments loaded too
        return detail;
    }

    /**
     * Sets only id, author, nickname, content and the current time as date; every other field
     * keeps State.ShareComment's default.
     */
    private static State.ShareComment comment(String id, String user, String nickname, String content) {
        State.ShareComment c = new State.ShareComment();
        c.id = id;
        c.userId = user;
        c.nickname = nickname;
        c.content = content;
        c.date = System.currentTimeMillis();
        return c;
    }

    /** A row of the share centre opens the recording: owner, questions, and play. */
    @Test
    public void shareCentreRowOpensRecordingAndPlaysIt() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-show", "o1", 0);
        MoreShareActivity more = Robolectric.buildActivity(MoreShareActivity.class,
                new Intent().putExtra("pid", "p1001")).setup().get();
        // bottom_load_more is MoreShareActivity's list of shared recordings for paper p1001.
        ListView rows = (ListView) more.findViewById(R.id.bottom_load_more);
        // The list fills asynchronously; the test waits for more than one row before clicking row
        // 0, the seeded recording.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // A null view and id 0 are passed; the click handler is expected to work from the position
        // alone.
        rows.performItemClick(null, 0, 0);

        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        await(() -> "Lily".equals(text(detail, R.id.nickname)));
        ViewPager pages = (ViewPager) detail.findViewById(R.id.audio_viewpage);
        // One page per audio part; addRecording adds two.
        assertEquals(2, pages.getAdapter().getCount());
        // Page 0's view is a TextView holding that part's question.
        assertEquals("Where is your hometown?", ((TextView) pages.getChildAt(0)).getText().toString());
        // The 62000 ms length registered in addRecording becomes 62 s, shown as 01:02. The elapsed
        // part starts at 00:00.
        await(() -> "00:00/01:02".equals(text(detail, R.id.audio_zize)));
        ImageView play = (ImageView) detail.findViewById(R.id.jx_audio_play);
        play.performClick();
        // Starting playback swaps the button's image to jx_audio_on.
        assertEquals(R.mipmap.jx_audio_on, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** Playing counts one play on the server; the reload that follows keeps the audio playing. */
    @Test
    public void playingCountsOnePlayAndKeepsPlaying() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-play", "o1", 0);
        ShareDetailActivity detail = open("e-play", "o1");
        await(() -> "00:00/01:02".equals(text(detail, R.id.audio_zize)));
        // The current data object is kept so the wait below can tell when a reload has replaced
        // it.
        ShareDetailData shown = detail.detailData;
        detail.findViewById(R.id.jx_audio_play).performClick();
        // Both conditions are needed. The server must count exactly one play, and detailData must
        // be a new object, which shows that the reload after counting has happened.
        await(() -> onServer("e-play").playTimes == 1 && detail.detailData != shown);
        // Even after that reload, the player is still playing.
        assertTrue(detail.mediaPlayUtil.isPlay());
    }

    /** A recording the server no longer has: its message and the empty view. */
    @Test
    public void deletedRecordingShowsMessage() throws Exception {
        // No recording or user is seeded and nobody logs in, so the server has nothing under
        // e-gone.
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("exId", "e-gone").putExtra("speakType", "1").putExtra("UID", "o1")).setup().get();
        await(() -> "该录音已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The empty view shows and the content container is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.container_ll).getVisibility());
    }

    /** Like, then unlike: the server's likes and the count shown follow. */
    @Test
    public void likeAndUnlike() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-like", "o1", 0);
        // v1 is a viewer distinct from the owner, so likes are counted for v1.
        SharedRecordings.login("v1", "Tom", "0");
        ShareDetailActivity detail = open("e-like", "o1");
        assertEquals("0人赞过", text(detail, R.id.share_like));

        // The first click adds v1 to the server's likes, raises the count to 1 and selects the
        // button.
        detail.findViewById(R.id.share_like).performClick();
        await(() -> "1人赞过".equals(text(detail, R.id.share_like)));
        assertTrue(onServer("e-like").likes.contains("v1"));
        assertTrue(detail.findViewById(R.id.share_like).isSelected());

        // The second click on the same button undoes the like, and the count returns to 0.
        detail.findViewById(R.id.share_like).performClick();
        await(() -> "0人赞过".equals(text(detail, R.id.share_like)));
        assertTrue(onServer("e-like").likes.isEmpty());
    }

    /** A text reply to the recording, then one to that comment. */
    @Test
    public void replyInTextToRecordingAndToComment() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-text", "o1", 0);
        SharedRecordings.login("v1", "Tom", "0");
        ShareDetailActivity detail = open("e-text", "o1");
        EditText box = (EditText) detail.findViewById(R.id.et_bottom_comments);
        box.setText("Nice answer");
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        // The comment count label updates only after the server has accepted the comment.
        await(() -> "评论(1)".equals(text(detail, R.id.comment_size)));
        State.ShareComment first = onServer("e-text").comments.get(0);
        assertEquals("Nice answer", first.content);
        // A comment on the recording itself has parentId "0".
        assertEquals("0", first.parentId);

        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.elv_comments);
        // Clicking group 0 at its flat list position makes that comment the reply target. A
        // throwaway View is passed, and the box hint names the comment's author.
        list.performItemClick(new View(detail), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertEquals("回复：Tom", box.getHint().toString());
        box.setText("Thanks");
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        await(() -> "评论(2)".equals(text(detail, R.id.comment_size)));
        State.ShareComment second = onServer("e-text").comments.get(1);
        // A reply takes the parent comment's id as parentId and stores its author as
        // replyToNickname.
        assertEquals(first.id, second.parentId);
        assertEquals("Tom", second.replyToNickname);
        // The reply appears as a child of group 0 rather than as a new group, though the count
        // label above includes it: 2.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** A voice reply to a comment: recorded, sent, stored with its file, shown with its length. */
    @Test
    public void replyInVoiceToComment() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-voice", "o1", 0);
        // Comment 901 is seeded before opening, so it loads as group 0 and can be chosen as the
        // reply target.
        Server.update(s -> s.exams.get("e-voice").comments.add(comment("901", "o1", "Lily", "Any advice?")));
        SharedRecordings.login("v1", "Tom", "0");
        ShareDetailActivity detail = open("e-voice", "o1");
        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.elv_comments);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.performItemClick(new View(detail), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);

        // This switches the bottom bar from text input to the record button.
        detail.findViewById(R.id.iv_bottom_call_record).performClick();
        View record = detail.findViewById(R.id.iv_bottom_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Real time passes between press and release; 2.3 s shows as a length of 2 seconds.
        Thread.sleep(2300);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("2\"", text(detail, R.id.tv_voice_time_post));
        detail.findViewById(R.id.tv_bottom_publish).performClick();

        // The test waits for the second comment and its audio URL together, so the file's name can
        // be read below.
        await(() -> onServer("e-voice").comments.size() == 2 && onServer("e-voice").comments.get(1).audioUrl != null);
        State.ShareComment voice = onServer("e-voice").comments.get(1);
        assertEquals("901", voice.parentId);
        assertEquals("2", voice.audioTimes);
        // The stored name is the part of audioUrl after the last '/'. The server's files map is
        // keyed by that name.
        String stored = voice.audioUrl.substring(voice.audioUrl.lastIndexOf('/') + 1);
        assertTrue(Server.state().files.containsKey(stored));
        await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        // The child row is built fresh from the adapter to read its voice holder and length.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_voice_holder).getVisibility());
        assertEquals("2\"", ((TextView) row.findViewById(R.id.tv_voice_time)).getText().toString());
        // Registers a 2000 ms length for the reply's URL. Without media info for a source, the
        // shadow player cannot prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.audioUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.ll_voice_holder).performClick();
        // Clicking the voice holder sets the screen's play listener and starts it playing.
        await(() -> detail.musicPlayOnClickListener != null && detail.musicPlayOnClickListener.isPlay());
    }

    /** Only an own reply offers delete; deleting it removes it on the server and from the list. */
    @Test
    public void deleteOwnReply() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-del", "o1", 0);
        Server.update(s -> {
            s.exams.get("e-del").comments.add(comment("911", "o1", "Lily", "Hello"));
            // The second comment is by v1, the viewer logged in below.
            s.exams.get("e-del").comments.add(comment("912", "v1", "Tom", "Mine"));
        });
        SharedRecordings.login("v1", "Tom", "0");
        ShareDetailActivity detail = open("e-del", "o1");
        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.elv_comments);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        View others = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        // Group 0 is by o1, so its delete action stays hidden for v1.
        assertEquals(View.GONE, others.findViewById(R.id.tv_delete).getVisibility());
        View mine = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        mine.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting needs the confirm dialog's OK button; the tap on delete alone changes nothing.
        confirm.findViewById(R.id.confirm_dialog_btn_ok).performClick();

        // The deleted group leaves the list once the server has removed it.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, onServer("e-del").comments.size());
        // Only the other user's comment 911 remains.
        assertEquals("911", onServer("e-del").comments.get(0).id);
    }

    /** Sending with neither text nor a recording is refused. */
    @Test
    public void emptyReplyIsRefused() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-empty", "o1", 0);
        SharedRecordings.login("v1", "Tom", "0");
        ShareDetailActivity detail = open("e-empty", "o1");
        // Nothing is typed and nothing recorded before publishing.
        detail.findViewById(R.id.tv_bottom_publish).performClick();
        // The refusal toast is already shown right after the click, without waiting.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // A pass of await runs before the server is read, so a request sent by mistake would have
        // had its turn.
        AppTestRunner.await(() -> true);
        assertTrue(onServer("e-empty").comments.isEmpty());
    }

    /** A teacher marks the recording in MarkDialog; the marks are stored and shown. */
    @Test
    public void teacherMarksRecording() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-mark", "o1", 0);
        // A teacherId other than "0" logs Amy in as a teacher, which gives access to marking.
        SharedRecordings.login("t101", "Amy", "101");
        ShareDetailActivity detail = open("e-mark", "o1");
        // No mark is shown before the recording is marked.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.user_mark).getVisibility());
        detail.findViewById(R.id.mark_ll).performClick();
        Dialog mark = ShadowDialog.getLatestDialog();
        int[] bars = {R.id.rating_1, R.id.rating_2, R.id.rating_3, R.id.rating_4};
        // The four bars get 7, 6, 6 and 7. Their mean is 26 / 4 = 6.5, the value shown in
        // user_mark.
        int[] marks = {7, 6, 6, 7};
        for (int i = 0; i < bars.length; i++) {
            ((SeekBar) mark.findViewById(bars[i])).setProgress(marks[i]);
        }
        mark.findViewById(R.id.ok).performClick();

        // The test waits for the dialog to close and for the mean to appear.
        await(() -> !mark.isShowing() && "6.5".equals(text(detail, R.id.user_mark)));
        State.Exam a = onServer("e-mark");
        // Whole marks are stored with one decimal: 7 becomes "7.0".
        assertEquals("7.0", a.scores.get("fluencyCoherenceScore"));
        assertEquals("7.0", a.scores.get("pronunciation"));
        assertEquals("7.0", text(detail, R.id.rating_1_target));
        assertEquals("Fluency Coherence：", text(detail, R.id.rating_1_tv));
        // The label and its value sit in the same parent, that is, in the same row.
        assertSame(detail.findViewById(R.id.rating_1_tv).getParent(), detail.findViewById(R.id.rating_1_target).getParent());
    }

    /** The owner shares to WeChat through the share sheet; the server counts the outside share. */
    @Test
    public void ownerSharesThroughUmeng() throws Exception {
        // o1 logs in as the owner before the recording is added.
        SharedRecordings.login("o1", "Lily", "0");
        SharedRecordings.addRecording("e-umeng", "o1", 0);
        ShareDetailActivity detail = open("e-umeng", "o1");
        detail.findViewById(R.id.right_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The owner's share sheet offers the share-centre item.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_center).getVisibility());
        sheet.findViewById(R.id.tv_share_wechat).performClick();
        // The share through the Umeng share sheet is counted on the server as one outside share.
        await(() -> onServer("e-umeng").outsideShares == 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** An unmarked TOEFL recording is marked on three bars of 0-4. */
    @Test
    public void teacherMarksToeflRecordingOutOfFour() throws Exception {
        SharedRecordings.addUser("o1", "Lily", "0");
        // Target 6 puts the recording on TOEFL task t1001 instead of paper p1001.
        SharedRecordings.addRecording("e-toefl", "o1", 6);
        SharedRecordings.login("t101", "Amy", "101");
        ShareDetailActivity detail = open("e-toefl", "o1");
        // The detail screen's first bar runs 0 to 4 for this recording.
        assertEquals(4, ((ProgressBar) detail.findViewById(R.id.rating_1)).getMax());
        // isShown is false because the fourth row, which holds this view, is hidden.
        assertFalse(detail.findViewById(R.id.rating_4_target).isShown()); // hidden with the fourth row
        detail.findViewById(R.id.mark_ll).performClick();
        Dialog mark = ShadowDialog.getLatestDialog();
        // Only three bars are used. Each has a maximum of 4 and is set to 3, which the server
        // stores as "3.0" under delivery.
        for (int bar : new int[] {R.id.rating_1, R.id.rating_2, R.id.rating_3}) {
            assertEquals(4, ((SeekBar) mark.findViewById(bar)).getMax());
            ((SeekBar) mark.findViewById(bar)).setProgress(3);
        }
        mark.findViewById(R.id.ok).performClick();
        await(() -> "3.0".equals(onServer("e-toefl").scores.get("delivery")));
    }
}
