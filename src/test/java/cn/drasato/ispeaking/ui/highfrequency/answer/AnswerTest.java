package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import com.drasato.ispeaking.tools.CacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering a paper: IELTS Part 1/3, a Part 2 cue card and a TOEFL task. */
@RunWith(AppTestRunner.class)
public class AnswerTest {

    @Before
    public void setUp() {
        // The device plays every audio file in one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Real time passes while the recorder records (answers under 2 s are refused). */
    static void speak() throws InterruptedException {
        Thread.sleep(2100);
    }

    static Intent startAnswer(String pid, String name) throws Exception {
        AnswerDetailActivity d = AnswerDetailTest.open(pid, name);
        if (d.findViewById(R.id.has_download_ll).getVisibility() != android.view.View.VISIBLE) {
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
        assertEquals(1, a.findViewById(R.id.audio_play).getTag());
        a.findViewById(R.id.audio_play).performClick(); // records
        speak();
        idle(25);
        TextView countdown = (TextView) a.findViewById(R.id.countdown_time);
        assertEquals("倒计时5秒", countdown.getText().toString());
        idle(6); // time is up: the answer is kept
        Dialog window = ShadowDialog.getLatestDialog();
        assertEquals("下一题", ((TextView) window.findViewById(R.id.audio_next_tv)).getText().toString());

        window.findViewById(R.id.audio_again).performClick(); // answers question 1 again
        a.findViewById(R.id.audio_play).performClick();
        speak();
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
        assertEquals(2, audioMap.size());
        File take = new File(CacheManager.getInstance().getAnswerFilePath() + "/" + save.getStringExtra("date"), "1.mp3");
        byte[] head = Files.readAllBytes(take.toPath());
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertTrue(head.length > 44 + 16000);
    }
}
