/*
 * Tests the app's dialog-style windows on a plain activity, driving each one as its calling screen
 * does. Each test reads the live Dialog through ShadowDialog.getLatestDialog(). pressBack() sends
 * a full back-key press and reports whether the dialog is still showing, and every test that uses
 * it expects true. Callbacks append to the calls list so their order can be checked. The first
 * recording test feeds ShadowAudioRecord a fake microphone, which tearDown clears.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's overlay windows, used as the answering, posting and saving screens use them. */
@RunWith(AppTestRunner.class)
public class WindowsTest {

    private Activity activity;
    /**
     * Callback names in the order they fired.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the fake microphone so that later tests don't read its samples.
        ShadowAudioRecord.clearSource();
    }

    private static void idleFor(long ms) {
        // Runs the main-looper tasks due within ms of fake time, such as the timers the windows
        // post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean pressBack(Dialog dialog) {
        // Sends ACTION_DOWN and then ACTION_UP, the full press a device delivers.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return dialog.isShowing();
    }

    /** Hold-to-talk: the overlay shows the microphone level, the voice lands in a WAV file the caller uploads. */
    @Test
    public void recordeProgressRecordsIntoFile() throws Exception {
        // Each read fills the buffer with alternating +30000 and -30000 samples, near the 16-bit
        // limit of 32767. The test expects the overlay's level image to reach recording_bg_5.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? 30000 : -30000);
                }
                return size;
            }
        });
        RecordeProgress recorder = new RecordeProgress(activity);
        recorder.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back does not close the recording overlay.
        assertTrue(pressBack(dialog));
        // Lets the recorder thread read for 600 ms of real time before the level and length
        // checks.
        Thread.sleep(600);
        ImageView level = (ImageView) dialog.findViewById(R.id.recording_bg);
        // The recorder's thread reports the level once it is reading, later on a busy machine.
        AppTestRunner.await(() -> shadowOf(level.getDrawable()).getCreatedFromResId() == R.mipmap.recording_bg_5);
        recorder.close();
        assertFalse(dialog.isShowing());
        // preparePlaying() returns at least 600 after the 600 ms wait. The file starts with RIFF
        // and is longer than the 44-byte WAV header plus 16000 bytes.
        assertTrue(recorder.preparePlaying() >= 600);
        byte[] wav = Files.readAllBytes(new File(recorder.getRecorderPath()).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue(wav.length > 44 + 16000);
    }

    /** A second recording goes to a new file and leaves the first one as it was. */
    @Test
    public void recordeProgressKeepsEachRecording() throws Exception {
        // Two recordings are shown and closed at once, with a 5 ms pause between them. Their paths
        // must differ, and the first file must still be on disk.
        RecordeProgress recorder = new RecordeProgress(activity);
        recorder.show();
        recorder.close();
        String first = recorder.getRecorderPath();
        Thread.sleep(5);
        recorder.show();
        recorder.close();
        assertNotEquals(first, recorder.getRecorderPath());
        assertTrue(new File(first).exists());
    }

    /** The recording stops by itself after 100 seconds. */
    @Test
    public void recordeProgressStopsAfter100Seconds() {
        RecordeProgress recorder = new RecordeProgress(activity);
        // Calls hideTime() before show(). The 100 s limit then runs on the looper's fake clock: at
        // 99 s the dialog still shows, and by 102 s it has closed itself.
        recorder.hideTime();
        recorder.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric's window manager leaves windows hidden; a device shows the dialog's window.
        ((ViewRootImpl) dialog.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        idleFor(99_000);
        assertTrue(dialog.isShowing());
        idleFor(3_000);
        assertFalse(dialog.isShowing());
    }

    /** Spinner around a request: keys do not close it, close() does; the frames run while shown. */
    @Test
    public void loadProgressShowsAndCloses() {
        LoadProgress progress = new LoadProgress(activity);
        progress.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The spinner is a frame animation that runs while the dialog shows. Back leaves it up,
        // and close() hides the dialog and stops the frames.
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.loadingView)).getDrawable();
        assertTrue(frames.isRunning());
        assertTrue(pressBack(dialog));
        progress.close();
        assertFalse(dialog.isShowing());
        assertFalse(frames.isRunning());
    }

    /** Back while answering: quitting closes and finishes the screen, staying only closes. */
    @Test
    public void existAudioDialogQuitsOrStays() {
        final ExistAudioDialog exit = new ExistAudioDialog(activity);
        // The callbacks do the closing themselves. Left closes and finishes the activity; right
        // only closes and records "stay". The test takes the right button first, then reopens and
        // takes the left.
        exit.exitAudioInterface = new ExistAudioDialog.ExitAudioInterface() {
            public void exitLeft() { exit.close(); activity.finish(); }
            public void exitRight() { exit.close(); calls.add("stay"); }
        };
        exit.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(pressBack(dialog));
        dialog.findViewById(R.id.exit_aodio_right).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        exit.show();
        dialog.findViewById(R.id.exit_aodio_left).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("stay"), calls);
    }

    /** After a Part-1 answer: re-record or go on; each closes the window and calls back. */
    @Test
    public void audioAgainWindowCallsBack() {
        AudioAgainWindow window = new AudioAgainWindow(activity);
        window.audioWindowInterface = new AudioAgainWindow.AudioWindowInterface() {
            public void audioAgain() { calls.add("again"); }
            public void audioNext() { calls.add("next"); }
        };
        window.show();
        // setNextTitle, called after show(), changes the next button's text in the shown dialog.
        // Each button hides the window, and the callbacks fire in click order.
        window.setNextTitle("完成");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("完成", ((TextView) dialog.findViewById(R.id.audio_next_tv)).getText().toString());
        dialog.findViewById(R.id.audio_again).performClick();
        assertFalse(window.isShow());
        window.show();
        dialog.findViewById(R.id.audio_next).performClick();
        assertFalse(window.isShow());
        assertEquals(Arrays.asList("again", "next"), calls);
    }

    /** Saving an answer: the bar follows the upload, success swaps to the tick and the points label goes. */
    @Test
    public void uploadAudioProgressShowsProgressAndSuccess() {
        UploadAudioProgress upload = new UploadAudioProgress(activity);
        upload.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // onProgress(60) sets the bar to 60. success("0") hides the tip row and shows both the
        // success tick and the points label, and a timer hides the label again within 1.1 s.
        upload.onProgress(60);
        assertEquals(60, ((ProgressBar) dialog.findViewById(R.id.upload_audio_progress)).getProgress());
        assertTrue(pressBack(dialog));
        upload.success("0");
        assertEquals(View.GONE, dialog.findViewById(R.id.upload_audio_tip_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upload_success_fl).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.add_lable).getVisibility());
        idleFor(1100);
        assertEquals(View.GONE, dialog.findViewById(R.id.add_lable).getVisibility());
        upload.close();
        assertFalse(dialog.isShowing());
    }

    /** Part 2 starts with the count-down GIF; when it has played, complete() runs and the window closes. */
    @Test
    public void countDownCompletesAfterGif() {
        CountDownProgress countDown = new CountDownProgress(activity, 4);
        countDown.show();
        // cp is set after show(). complete() has not fired 400 ms after one play of the GIF, but
        // has fired by 600 ms after it, and by then the window has closed.
        countDown.cp = () -> calls.add("complete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GifDrawable gif = (GifDrawable) ((ImageView) dialog.findViewById(R.id.count_down_image)).getDrawable();
        assertTrue(gif.isRunning());
        idleFor(gif.getDuration() + 400);
        assertTrue(calls.isEmpty());
        idleFor(200);
        assertEquals(Arrays.asList("complete"), calls);
        assertFalse(dialog.isShowing());
    }

    /** First-run tips: callers place the tip by the parent's layout params and close it on a tap. */
    @Test
    public void tipWindowsShowAndCloseOnTap() {
        final FirstTipWindow tip = new FirstTipWindow(activity);
        ImageView image = tip.getTipImageView();
        image.setImageResource(R.mipmap.part_save_tip);
        // FirstTipWindow's image takes RelativeLayout params, so callers move it by margins. A tap
        // on the container calls close() through the listener set here, while back leaves the tip
        // open.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) image.getLayoutParams();
        p.setMargins(0, 100, 0, 0);
        tip.getTipContainerView().setOnClickListener(v -> tip.close());
        tip.show();
        assertTrue(pressBack(ShadowDialog.getLatestDialog()));
        tip.getTipContainerView().performClick();
        assertFalse(tip.isShow());

        final AnswerFirstTipWindow answerTip = new AnswerFirstTipWindow(activity);
        // AnswerFirstTipWindow's container takes LinearLayout params for placement. Taps go to a
        // separate view from getTipContainerViewLl, whose listener closes the window.
        LinearLayout.LayoutParams q = (LinearLayout.LayoutParams) answerTip.getTipContainerView().getLayoutParams();
        q.setMargins(0, 100, 0, 0);
        answerTip.getTipContainerViewLl().setOnClickListener(v -> answerTip.close());
        answerTip.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(pressBack(dialog));
        answerTip.getTipContainerViewLl().performClick();
        assertFalse(dialog.isShowing());
    }
}
