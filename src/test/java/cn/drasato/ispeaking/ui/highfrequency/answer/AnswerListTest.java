/*
 * Robolectric tests of the screen that lists a user's recordings for one paper. Each test seeds
 * the fake server with answered, so a logged-in user owns one exam with two recordings. It then
 * reaches the list through openList, which goes by way of the paper's detail screen as the app
 * does. The tests drive playback, the lock-screen controls, deletion and answering again, and read
 * the results from views, toasts, started intents and Server.state(). setUp fixes how long every
 * media file lasts.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.lock.LockActivity;
import cn.drasato.ispeaking.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My recordings of a paper: the list, its player, the lock-screen player, deleting. */
@RunWith(AppTestRunner.class)
public class AnswerListTest {

    @Before
    public void setUp() {
        // Every audio source reports a 3000 ms duration with no preparation delay, which is why
        // each recording shows as 00:03 and why the seeded audiotimes are "3".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The user has one answer of the paper, with two recordings. */
    static void answered(String uid, String exId, String pid, String name) {
        // The display name is the uid behind a fixed prefix, so each test's user differs without
        // extra setup.
        AnswerDetailTest.login(uid, "听众" + uid);
        Server.update(s -> {
            State.Exam e = new State.Exam();
            e.exId = exId;
            e.uid = uid;
            e.pid = pid;
            e.name = name;
            e.createTime = System.currentTimeMillis();
            for (int i = 1; i <= 2; i++) {
                State.ExamAudio a = new State.ExamAudio();
                a.audioUrl = "https://api.host-a.example/files/" + exId + "-" + i + ".mp3";
                a.audiotimes = "3";
                e.audio.add(a);
            }
            // Exams are keyed by exId, so seeding the same exId again replaces the earlier exam
            // instead of adding one.
            s.exams.put(exId, e);
        });
    }

    /** Opens the list from the paper's detail screen (答题记录). */
    static AnswerListActivity openList(String pid, String name) throws Exception {
        AnswerDetailActivity d = AnswerDetailTest.open(pid, name);
        // The history button starts the list through an intent, and building the list from that
        // intent gives it the same extras the app passes.
        d.findViewById(R.id.answer_history).performClick();
        AnswerListActivity a = Robolectric.buildActivity(AnswerListActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        // Waits until the activity has set its adapter, so the rows and labels read right after
        // this call exist.
        AppTestRunner.await(() -> a.answerListAdapter != null);
        return a;
    }

    static String text(AnswerListActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPlaysAndDeletesMyRecordings() throws Exception {
        answered("u-list", "9001", "p1001", "晨读");
        AnswerListActivity a = openList("p1001", "Hometown");
        ListView list = (ListView) a.findViewById(R.id.answer_list);
        // Row 0 shows the exam's name as seeded, not the paper title given to openList.
        assertEquals("晨读", ((TextView) list.getChildAt(0).findViewById(R.id.audio_file_name)).getText().toString());
        assertEquals("1/2", text(a, R.id.audio_index));

        a.findViewById(R.id.jx_audio_play).performClick();
        // At 1.5 s into a 3 s file the label reads 00:01/00:03, so elapsed time is shown in whole
        // seconds, rounded down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals("00:01/00:03", text(a, R.id.audio_time));

        // Calls the long-click listener directly on row 0. Confirming the dialog deletes the only
        // exam, so the list falls back to its empty image.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AnswerDetailTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestRunner.await(() -> a.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Server.state().exams.containsKey("9001"));
    }

    /** In a half-hour time zone (India) the player still shows the recording's minutes and seconds. */
    @Test
    public void playerTimeInHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+05:30. A recording length formatted as a clock time in the default zone
        // would read 30 in the minutes field instead of 00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            answered("u-zone", "9003", "p1001", "晚间练习");
            AnswerListActivity a = openList("p1001", "Hometown");
            a.findViewById(R.id.jx_audio_play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals("00:01/00:03", text(a, R.id.audio_time));
        } finally {
            // Restores the zone so later tests in the same JVM see the usual default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void lockScreenPlayerDrivesTheList() throws Exception {
        answered("u-lock", "9002", "p1001", "午间练习");
        AnswerListActivity a = openList("p1001", "Hometown");
        a.findViewById(R.id.jx_audio_play).performClick();
        AppTestRunner.await(() -> a.mediaPlayer.isPlaying());

        // The screen-off broadcast goes to the whole application, and the lock screen is started
        // from the application context, so its intent is read from the application's shadow.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast arrives
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        LockActivity l = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The lock screen shows the paper name given to openList, not the recording's name.
        assertEquals("Hometown", ((TextView) l.findViewById(R.id.media_title)).getText().toString());

        // One button toggles: here it pauses the playing recording, and at the end of the test it
        // resumes.
        l.findViewById(R.id.media_stop).performClick(); // pause
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast arrives
        assertFalse(a.mediaPlayer.isPlaying());
        l.findViewById(R.id.media_right).performClick(); // next recording
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast arrives
        assertEquals("2/2", text(a, R.id.audio_index));
        l.findViewById(R.id.media_left).performClick(); // previous recording
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast arrives
        assertEquals("1/2", text(a, R.id.audio_index));
        l.findViewById(R.id.media_stop).performClick(); // play
        AppTestRunner.await(() -> a.mediaPlayer.isPlaying());
    }

    /** The harmless mistake: answering again a paper that is not downloaded asks to download it. */
    @Test
    public void answeringAgainAPaperNotDownloadedAsksToDownloadFirst() throws Exception {
        answered("u-again", "9003", "p1002", "工作话题");
        // Removing the paper's downloaded zip leaves p1002 answered but not downloaded.
        FileUtils.deleteDownload("https://api.host-a.example/upload/paperzip/p1002.zip");
        AnswerListActivity a = openList("p1002", "Work or Study");
        a.findViewById(R.id.audio_play_again).performClick();
        assertEquals("请先下载题目", ShadowToast.getTextOfLatestToast());
        // The list closes itself and opens no answering screen.
        assertTrue(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
