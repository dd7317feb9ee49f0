/*
 * Robolectric tests that answer each kind of paper (IELTS Part 1 with several questions, a Part 2
 * cue card, a TOEFL task) and then save the result. Each test reaches the answering screen through
 * startAnswer, which opens the detail screen, downloads the paper if needed and takes the intent
 * that 开始答题 starts. Timed steps run by advancing the paused main looper with idle, while speak
 * lets real time pass for the recorder. Every answering screen ends by starting the save screen.
 * Its intent carries the recordings map and a date that names the folder of the takes, and
 * recordPartTwo hands that intent to the saving tests.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasato.ispeaking.tools.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering a paper (IELTS Part 1/3, a Part 2 cue card, a TOEFL task) and saving the recordings. */
@RunWith(AppTestRunner.class)
public class AnswerTest {

    @Before
    public void setUp() {
        // The device plays every audio file in one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every timer that falls due, which
     * the count-downs and automatic starts depend on.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Real time passes while the recorder records (answers under 2 s are refused). */
    static void speak() throws InterruptedException {
        // 2100 ms clears the 2 s minimum with 100 ms to spare. Thread.sleep does not move the
        // looper clock, so the timed screens stand still meanwhile.
        Thread.sleep(2100);
    }

    /** 开始答题 on the paper's detail screen, downloading the paper first if needed. */
    static Intent startAnswer(String pid, String name) throws Exception {
        AnswerDetailActivity d = AnswerDetailTest.open(pid, name);
        // A visible has_download_ll means the paper is already downloaded, so a later call for the
        // same paper skips the download.
        if (d.findViewById(R.id.has_download_ll).getVisibility() != View.VISIBLE) {
            AnswerDetailTest.download(d);
        }
        d.findViewById(R.id.start_answer).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    @Test
    public void answersPartOneWithCountDownAndReAnswer() throws Exception {
        StartPartOneAnswerActivity a = Robolectric.buildActivity(StartPartOneAnswerActivity.class,
                startAnswer("p1001", "Hometown")).setup().get();
        TextView index = (TextView) a.findViewById(R.id.file_index);
        assertEquals("第1题/共2题", index.getText().toString());
        a.findViewById(R.id.audio_play).performClick(); // plays question 1
        idle(2);
        // Each file lasts 1 s, so two idle seconds let question 1 finish, and the tag reads 1
        // before the tap that records.
        assertEquals(1, a.findViewById(R.id.audio_play).getTag());
        a.findViewById(R.id.audio_play).performClick(); // records
        speak();
        idle(25);
        TextView countdown = (TextView) a.findViewById(R.id.countdown_time);
        // 25 simulated seconds into the recording the label shows 5 seconds left. The next six
        // seconds pass that limit, so recording stops by itself and the choice dialog appears.
        assertEquals("倒计时5秒", countdown.getText().toString());
        idle(6); // time is up: the answer is kept
        Dialog window = ShadowDialog.getLatestDialog();
        // On question 1 of 2 the dialog offers the next question. On the last question it reads 完成
        // instead.
        assertEquals("下一题", ((TextView) window.findViewById(R.id.audio_next_tv)).getText().toString());

        window.findViewById(R.id.audio_again).performClick(); // answers question 1 again
        a.findViewById(R.id.audio_play).performClick();
        speak();
        // Here the second tap ends the recording early and brings up the dialog again.
        a.findViewById(R.id.audio_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_next).performClick();
        assertEquals("第2题/共2题", index.getText().toString());
        idle(2); // question 2 played
        a.findViewById(R.id.audio_play).performClick();
        speak();
        a.findViewById(R.id.audio_play).performClick();
        window = ShadowDialog.getLatestDialog();
        assertEquals("完成", ((TextView) window.findViewById(R.id.audio_next_tv)).getText().toString());
        window.findViewById(R.id.audio_next).performClick();

        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(PartTwoSaveActivity.class.getName(), save.getComponent().getClassName());
        HashMap<?, ?> audioMap = (HashMap<?, ?>) save.getSerializableExtra("audioMap");
        // There are two entries although question 1 was recorded twice, because the retake
        // replaces the first take.
        assertEquals(2, audioMap.size());
        // Takes sit in a folder named by the date extra, one file per question number.
        File take = new File(CacheManager.getInstance().getAnswerFilePath() + "/" + save.getStringExtra("date"), "1.mp3");
        byte[] head = Files.readAllBytes(take.toPath());
        // The take is checked by its bytes, not its name: it must begin with RIFF and be longer
        // than 44 + 16000 bytes.
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertTrue(head.length > 44 + 16000);
    }

    @Test
    public void answersPartTwoCueCardAfterReadingTime() throws Exception {
        StartPartTwoAnswerActivity a = Robolectric.buildActivity(StartPartTwoAnswerActivity.class,
                startAnswer("p2001", "Describe a person who helped you")).setup().get();
        idle(5); // the 3-2-1 count-down, then the cue card
        TextView question = (TextView) a.findViewById(R.id.answer_question);
        assertEquals("-Who this person is\n-How this person helped you\n-And explain why you are grateful to this person\n",
                question.getText().toString());
        // 5 + 56 = 61 simulated seconds after setup, the reading count-down is showing and the tag
        // is still 0, so recording has not begun.
        idle(56); // the count-down shows in the last seconds of the reading time
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_audio_size).getVisibility());
        assertEquals(0, a.findViewById(R.id.audio_play).getTag());
        idle(5); // reading time is over: recording starts
        // At 66 seconds the tag is 1, with recording started without any tap.
        assertEquals(1, a.findViewById(R.id.audio_play).getTag());
        speak();
        // One tap stops recording and goes straight to the save screen, with no dialog as in Part
        // 1.
        a.findViewById(R.id.audio_play).performClick();

        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(PartTwoSaveActivity.class.getName(), save.getComponent().getClassName());
        assertTrue(((HashMap<?, ?>) save.getSerializableExtra("audioMap")).containsKey("1"));
        assertTrue(new File(CacheManager.getInstance().getAnswerFilePath() + "/" + save.getStringExtra("date"), "1.mp3").length() > 44);
    }

    @Test
    public void answersToeflTaskAfterQuestionAudioAndReadingTime() throws Exception {
        StartToeflAnswerActivity a = Robolectric.buildActivity(StartToeflAnswerActivity.class,
                startAnswer("t1001", "Favorite season")).setup().get();
        assertEquals("TOEFL Task 1", ((TextView) a.findViewById(R.id.center_view)).getText().toString());
        idle(4); // count-down, then the question audio plays
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_step_fl).getVisibility());
        // The question audio lasts 1 s, so one more second ends it and hides the step view.
        idle(1); // question audio done: 15 s to prepare
        assertEquals(View.GONE, a.findViewById(R.id.audio_step_fl).getVisibility());
        // 16 seconds covers the 15 s preparation with 1 s to spare.
        idle(16); // recording starts by itself
        assertEquals(1, a.findViewById(R.id.audio_play).getTag());
        speak();
        a.findViewById(R.id.audio_play).performClick();

        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(PartTwoSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("6", save.getStringExtra("pusetype"));
    }

    /** Leaving the TOEFL task just before its recording is due: no recording starts after that. */
    @Test
    public void leavingToeflTaskBeforeRecordingStartsNothing() throws Exception {
        ActivityController<StartToeflAnswerActivity> c = Robolectric.buildActivity(StartToeflAnswerActivity.class,
                startAnswer("t1001", "Favorite season")).setup();
        TextView countdown = (TextView) c.get().findViewById(R.id.audio_audio_size);
        // Steps 100 ms at a time, so the screen is left within 100 ms of the label reaching one
        // second and before recording is due.
        while (!"倒计时1秒".equals(countdown.getText().toString())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Takes the activity through pause, stop and destroy, as leaving the screen does.
        c.pause().stop().destroy();
        idle(1);
        // One more second has passed the moment recording was due, and the tag is still 0, so
        // nothing started.
        assertEquals(0, c.get().findViewById(R.id.audio_play).getTag());
    }

    /** Answers the Part 2 paper at once (a tap starts recording before the reading time ends). */
    static Intent recordPartTwo() throws Exception {
        StartPartTwoAnswerActivity a = Robolectric.buildActivity(StartPartTwoAnswerActivity.class,
                startAnswer("p2001", "Describe a person who helped you")).setup().get();
        idle(5);
        // A tap during the reading time starts recording at once, and the tap after speak stops it
        // and opens the save screen.
        a.findViewById(R.id.audio_play).performClick();
        speak();
        a.findViewById(R.id.audio_play).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void savesNamedRecordingsAndUploadsThemWithProgress() throws Exception {
        AnswerDetailTest.login("u-save", "小红");
        PartTwoSaveActivity a = Robolectric.buildActivity(PartTwoSaveActivity.class, recordPartTwo()).setup().get();
        ((EditText) a.findViewById(R.id.audio_file_name)).setText("第一次练习");
        a.findViewById(R.id.save_only).performClick();
        // Waits on the toast, since saving finishes only after the upload.
        AppTestRunner.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        ProgressBar progress = null;
        // Keeps the last shown dialog that holds the upload progress bar; progress stays null if
        // none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.upload_audio_progress) != null) {
                progress = (ProgressBar) d.findViewById(R.id.upload_audio_progress);
            }
        }
        assertEquals(100, progress.getProgress());
        // The list screen opens one simulated second after the upload ends.
        idle(1);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerListActivity.class.getName(), list.getComponent().getClassName());

        State.Exam saved = null;
        // The exam is found by uid, since the test does not know its exId.
        for (State.Exam e : Server.state().exams.values()) {
            if ("u-save".equals(e.uid)) {
                saved = e;
            }
        }
        assertEquals("p2001", saved.pid);
        assertEquals("第一次练习", saved.name);
        // The 2.1 s spoken is stored as "2".
        assertEquals("2", saved.audio.get(0).audiotimes);
        // The server keeps uploaded files by name, and the take's name 1.mp3 must be among them.
        assertTrue(Server.state().files.containsValue("1.mp3"));
    }

    @Test
    public void savingNeedsLoginAndAName() throws Exception {
        PartTwoSaveActivity a = Robolectric.buildActivity(PartTwoSaveActivity.class, recordPartTwo()).setup().get();
        // No user is logged in yet, so saving leads to the login screen.
        a.findViewById(R.id.save).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        AnswerDetailTest.login("u-noname", "无名");
        ((EditText) a.findViewById(R.id.audio_file_name)).setText("");
        a.findViewById(R.id.save_only).performClick();
        AppTestRunner.await(() -> "请填写录音名称".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
