/*
 * Shows a non-cancelable dialog while an MP3 recorder writes to a new file in the cache folder,
 * and animates a level image from the recorder's sound callbacks. show() starts the chronometer
 * and the recorder. close() dismisses the dialog and stops the recorder and the chronometer; the
 * chronometer tick also calls it once 100 seconds have passed. The recorder reports levels through
 * updateSound, which goes through a Handler so the image swap runs on the thread that created this
 * object. After close, getRecorderPath gives the file and preparePlaying gives the shown-to-closed
 * time in milliseconds.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;

import com.czt.mp3recorder.MP3Recorder;
import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.IOException;

/**
 * / 录音界面
 */
public class RecordeProgress implements MP3Recorder.UpdateSound {
    Chronometer mChronometer;
    private CustomerDialog protocolDialog;
    private MP3Recorder mRecorder;
    /**
     * Set on every show(), so it names the most recent recording; it is null until the first show.
     */
    String path;

    public RecordeProgress(Activity context) {
        this.context = context;
        protocolDialog = new CustomerDialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout fragment_profile = (LinearLayout) inflater.inflate(R.layout.dialog_recored_progress, null);
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setContentView(fragment_profile);
        recording_bg = (ImageView) fragment_profile.findViewById(R.id.recording_bg);
        mChronometer = (Chronometer) fragment_profile.findViewById(R.id.c_bottom_time);
        // Hidden by alpha, not GONE: a Chronometer that is not shown stops ticking (API 24+), and
        // its tick ends the recording at 100 s.
        mChronometer.setAlpha(0f);
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                // Elapsed milliseconds since the base that show() sets; for example, a base of 50
                // 000 and a current time of 151 000 give 101 000, which passes the limit and
                // closes.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                // 录音超过100秒自动结束
                if (time > 100000) {
                    close();
                }
            }
        });
        mRecorder = new MP3Recorder();
        // Registers this object so level updates arrive in updateSound.
        mRecorder.updateSound = this;
    }

    public void show() {
        if (protocolDialog != null) {
            startTime = System.currentTimeMillis();
            protocolDialog.show();
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            // The file name is the wall-clock time in ms plus the extension from ConstantConfig.
            // The path is kept for getRecorderPath(). If start fails, the error is only printed
            // and the dialog stays shown.
            long startVoiceT = System.currentTimeMillis();
            String voiceName = startVoiceT + ConstantConfig.mp3;
            path = CacheManager.getInstance().getVollyCachePath() + "/" + voiceName;
            try {
                mRecorder.start(new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        if (protocolDialog != null) {
            // endTime pairs with the startTime set in show() for preparePlaying.
            endTime = System.currentTimeMillis();
            protocolDialog.dismiss();
            mRecorder.stop();
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.stop();
        }
    }
    public String getRecorderPath() {
        return path;
    }


    ImageView recording_bg;
    private long startTime;
    private long endTime;
    private Activity context;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Levels 0 to 5 each pick an image; any other value leaves the current image
                // unchanged.
                int level = (int) msg.obj;
                switch (level) {
                    case 0:
                        recording_bg.setImageResource(R.mipmap.recording_bg);
                        break;
                    case 1:
                        recording_bg.setImageResource(R.mipmap.recording_bg_1);
                        break;
                    case 2:
                        recording_bg.setImageResource(R.mipmap.recording_bg_2);
                        break;
                    case 3:
                        recording_bg.setImageResource(R.mipmap.recording_bg_3);
                        break;
                    case 4:
                        recording_bg.setImageResource(R.mipmap.recording_bg_4);
                        break;
                    case 5:
                        recording_bg.setImageResource(R.mipmap.recording_bg_5);
                        break;
                }

            }
        }
    };

    /**
     * Milliseconds between the last show() and close(), e.g. 12 000 for a 12-second recording; the
     * value means something only after close has run.
     */
    public long preparePlaying() {
        return endTime - startTime;
    }

    /**
     * Uses alpha 0 rather than hiding the view, for the same reason as in the constructor.
     */
    public void hideTime() {
        mChronometer.setAlpha(0f);
    }


    @Override
    public void updateSound(int level) {
        // The level is boxed into msg.obj and unboxed in handleMessage; what = 1 is the only code
        // the handler acts on.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = level;
        handler.sendMessage(msg);
    }
}
