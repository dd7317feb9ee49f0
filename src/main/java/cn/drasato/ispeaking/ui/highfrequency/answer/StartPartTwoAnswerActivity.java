/*
 * Runs one timed spoken-answer round: after a short countdown it shows the prompts from a
 * downloaded config, gives a 61-second reading period, then records up to 90 seconds of MP3 audio
 * and hands the result to PartTwoSaveActivity. complete() starts the reading phase and
 * startAudio() starts recording, whether a tap or the read timer's finish triggers it. saveAudio()
 * ends recording, from a tap or the audio timer. The audio_play tag holds the phase: null means
 * not ready yet, 0 means tap to record, and 1 means tap to stop. The recorder reports volume
 * through update(), which posts to voiceHandler to redraw the voice line. Unless a save happened,
 * onDestroy() deletes the recording folder.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PartTwoConfigData;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.CountDownProgress;
import cn.drasato.ispeaking.ui.view.ExistAudioDialog;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.czt.mp3recorder.MP3Recorder;
import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 高频词
 * 开始 二 答题界面
 */
public class StartPartTwoAnswerActivity extends BaseActivity implements CountDownProgress.CountDownComplete, MP3Recorder.UpdateByte {

    TextView answer_question;
    String title;
    String date;
    MP3Recorder mRecorder;
    VoiceLineView voicLine;
    TextView audio_audio_size;
    ImageView audio_play;
    LinearLayout audio_audio_ll;
    CountDownTimer countDownReadTimer;
    CountDownTimer countDownAudioTimer;
    String url;
    private long audioStartTime;
    private CountDownProgress countDownProgress;
    private LinkedHashMap<String, Long> audioMap;
    private String dataName;
    ExistAudioDialog existAudioDialog;
    /**
     * Stays true until a successful save hands the recording to the next screen, so only an
     * abandoned session's files are deleted in onDestroy.
     */
    boolean isRemoveAudioFile = true;
    PartTwoConfigData configData2;
    ObjectAnimator tape_cell_left_oa;
    ObjectAnimator tape_cell_right_oa;

    /**
     * A Handler created with no arguments is bound to the looper of the creating thread, here the
     * activity's, so volume values posted from update() are drawn there.
     */
    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//更新录音音量显示
                int db = (int) msg.obj;
                Lg.i("db-----", db + "-----");
                voicLine.setVolume(db);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_part_two_answer);
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes the text between the last "/" and the last "." of the "zip" extra, for example
     * "a/b/pack.zip" becomes "pack". The extra must be non-null and must have a dot after its last
     * slash, or the call throws.
     */
    public String getZipName() {
        String zipurl = getIntent().getStringExtra("zip");
        int preIndex = zipurl.lastIndexOf("/");
        int lastIndex = zipurl.lastIndexOf(".");
        String name = zipurl.substring(preIndex + 1, lastIndex);
        return name;
    }

    @Override
    public void initViews() {
        super.initViews();


        audioMap = new LinkedHashMap<>();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("name");

        super.initTitleView(R.mipmap.toolbar_back, title, 0, null);

        // The start timestamp names the answer folder for this session and is also passed on to
        // the save screen, so both screens use the same folder.
        date = System.currentTimeMillis() + "";


        Lg.i("unzipname", getZipName());
        // The unpacked material is read from a cache folder named after the zip file; config.json
        // in it supplies the prompts that staretRead() shows.
        dataName = CacheManager.getInstance().getFileCachePath() + "/" + getZipName() + "/";
        String configJson = dataName + "config.json";
        String jsonString = FileUtils.getStringToFile(configJson);
        configData2 = GsonUtils.getEntity(jsonString, PartTwoConfigData.class);

        // When this countdown ends it calls complete(), which starts the reading phase.
        countDownProgress = new CountDownProgress(this, 4);
        countDownProgress.show();
        countDownProgress.cp = this;

        mRecorder = new MP3Recorder();
        // Registering as the listener routes volume updates from the recorder into update().
        mRecorder.up = this;

        voicLine = (VoiceLineView) findViewById(R.id.voicLine);
        voicLine.start();

        audio_audio_size = (TextView) findViewById(R.id.audio_audio_size);
        audio_play = (ImageView) findViewById(R.id.audio_play);
        audio_play.setOnClickListener(this);

        answer_question = (TextView) findViewById(R.id.answer_question);
        audio_audio_ll = (LinearLayout) findViewById(R.id.audio_audio_ll);


        countDownReadTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long l) {
                // Remaining milliseconds become whole seconds; the label shows only in the last 5
                // seconds, with the warning background.
                long t = l / 1000;
                audio_audio_size.setText("倒计时" + t + "秒");
                if(t <=5){
                    audio_audio_size.setVisibility(View.VISIBLE);
                    audio_audio_size.setBackgroundResource(R.drawable.countdown_last_time_bg);
                } else {
                    audio_audio_size.setVisibility(View.GONE);
                    audio_audio_size.setBackgroundResource(R.drawable.countdown_time_bg);
                }
            }

            @Override
            public void onFinish() {
                // When reading time runs out, recording starts on its own, just as a tap on tag 0
                // would start it.
                startAudio();
            }
        };

        countDownAudioTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining seconds for the label, for example 75 gives "倒计时1分15秒" and
                // 45 gives "倒计时45秒". The label is shown only from 10 seconds down.
                long mm = millisUntilFinished / 1000;
                long minute = mm / 60;
                long second = mm % 60;
                if (minute == 0) {
                    audio_audio_size.setText("倒计时" + second + "秒");
                } else {
                    audio_audio_size.setText("倒计时" + minute + "分" + second + "秒");
                }
                if(mm <=10){
                    audio_audio_size.setVisibility(View.VISIBLE);
                    audio_audio_size.setBackgroundResource(R.drawable.countdown_last_time_bg);
                } else {
                    audio_audio_size.setVisibility(View.GONE);
                    audio_audio_size.setBackgroundResource(R.drawable.countdown_time_bg);
                }
            }

            @Override
            public void onFinish() {
                // When the recording limit is reached the answer is saved with no tap.
                saveAudio();
            }
        };

        ImageView tape_cell_left = (ImageView) findViewById(R.id.tape_cell_left);
        ImageView tape_cell_right = (ImageView) findViewById(R.id.tape_cell_right);


        tape_cell_left_oa = ObjectAnimator.ofFloat(tape_cell_left, "rotation", 0f, 360f).setDuration(2500);
        tape_cell_left_oa.setInterpolator(new LinearInterpolator());
        tape_cell_left_oa.setRepeatCount(Integer.MAX_VALUE);

        tape_cell_right_oa = ObjectAnimator.ofFloat(tape_cell_right, "rotation", 0f, 360f).setDuration(2500);
        tape_cell_right_oa.setInterpolator(new LinearInterpolator());
        tape_cell_right_oa.setRepeatCount(Integer.MAX_VALUE);
    }

    private void saveAudio() {
        long currentTime = System.currentTimeMillis();
        // Integer division rounds down, so a 1999 ms recording counts as 1 second and is rejected;
        // the recorder and timer keep running and the user can tap again later.
        long audioTime = (currentTime - audioStartTime) / 1000;
        if (audioTime < 2) {
            XTosat.show(this, "录音时间太短", Toast.LENGTH_SHORT);
        } else {
            tape_cell_left_oa.cancel();
            tape_cell_right_oa.cancel();
            mRecorder.stop();
            
            voicLine.setVisibility(View.GONE);

            long time = System.currentTimeMillis();
            // The duration is kept in milliseconds under key "1", matching the "1.mp3" file name
            // used in startAudio().
            long audioTime1 = time - audioStartTime;


            audioMap.put("1", audioTime1);

            Intent intent = new Intent(StartPartTwoAnswerActivity.this, PartTwoSaveActivity.class);
            intent.putExtra("zipurl", getIntent().getStringExtra("zip"));
            intent.putExtra("url", url);
            intent.putExtra("name", title);
            intent.putExtra("date", date);
            intent.putExtra("audioMap", audioMap);
            intent.putExtra("pid", getIntent().getStringExtra("pid"));//需要传参
            intent.putExtra("speakType", getIntent().getStringExtra("speakType"));//需要传参
            intent.putExtra("pusetype", getIntent().getStringExtra("pusetype"));////需要传参
            intent.putExtra("IsTherejx", getIntent().getStringExtra("IsTherejx"));////需要传参
            startActivity(intent);

            // Set after the save screen starts, so the onDestroy() cleanup leaves the recorded
            // file for PartTwoSaveActivity.
            isRemoveAudioFile = false;
            XActivityManager.getInstance().removeActivity(this);
        }


    }

    /**
     * Exits without changing the UI if the config or its first section is missing. Then audio_play
     * keeps a null tag and taps on it are ignored.
     */
    private void staretRead() {
        if (configData2 == null || configData2.getPaperSectionList() == null ||
                configData2.getPaperSectionList().get(0) == null) {
            return;
        }
        PartTwoConfigData.PaperSection paperSection = configData2.getPaperSectionList().get(0);
        List<PartTwoConfigData.File> files = paperSection.getFiles();

        if (files != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < files.size(); i++) {
                String question = files.get(i).getQuestion();
                // Each prompt becomes its own "-"-prefixed line in the question text.
                sb.append("-" + question + "\n");
            }
            answer_question.setText(sb.toString());
        }


        audio_play.setImageResource(R.drawable.audio_record_bg);
        // Tag 0 enables the tap-to-record branch in onClick(); before this point the tag is unset.
        audio_play.setTag(0);

        audio_play.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                XTosat.show(StartPartTwoAnswerActivity.this, "轻点即可录音", Toast.LENGTH_SHORT);
                return true;
            }
        });


        answer_question.setVisibility(View.VISIBLE);
        audio_audio_ll.setVisibility(View.GONE);

        countDownReadTimer.start();

        tape_cell_left_oa.start();
        tape_cell_right_oa.start();

    }


    private void startAudio() {
        // The start time is the baseline for the 2-second minimum check and the stored duration in
        // saveAudio().
        audioStartTime = System.currentTimeMillis();
        // Needed when recording starts from a tap, so that the read timer cannot finish later and
        // call startAudio() a second time.
        countDownReadTimer.cancel();
        audio_play.setTag(1);
        audio_play.setImageResource(R.drawable.audio_audio_bg);
        answer_question.setVisibility(View.GONE);
        audio_audio_ll.setVisibility(View.VISIBLE);

        countDownAudioTimer.start();


        voicLine.setVisibility(View.VISIBLE);


        // Files go under the answer path in a folder named by the session timestamp; onDestroy()
        // deletes that same folder.
        String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
        File audioFile = new File(audioFilePath);
        if (!audioFile.exists()) {
            audioFile.mkdirs();
        }

        try {
            String audioName = "1";
            mRecorder.start(new File(audioFile, audioName + ".mp3"));
        } catch (IOException e) {
            // A failed start is logged and the timer and UI go back to the tap-to-record state.
            e.printStackTrace();
            countDownAudioTimer.cancel();
            voicLine.setVisibility(View.GONE);
            audio_play.setTag(0);
            audio_play.setImageResource(R.drawable.audio_record_bg);
            answer_question.setVisibility(View.VISIBLE);
            audio_audio_ll.setVisibility(View.GONE);
            XTosat.show(this, "录音启动失败", Toast.LENGTH_SHORT);
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.audio_play) {
            // Before the reading phase begins there is no tag, so taps do nothing.
            if (view.getTag() == null) {
                return;
            }
            int tag = (int) view.getTag();
            if (tag == 0) {
                startAudio();
            } else if (tag == 1) {
                saveAudio();

            }
        } else if (view.getId() == R.id.left_view) {
            showExistDialog();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running recorder and both timers so that none of them calls back into a
        // destroyed activity.
        if (mRecorder != null) {
            mRecorder.stop();
        }

        if (countDownAudioTimer != null) {
            countDownAudioTimer.cancel();
        }
        if (countDownReadTimer != null) {
            countDownReadTimer.cancel();
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }

        // Runs only when no save has handed the recording over; the folder is deleted one second
        // after destroy.
        if (isRemoveAudioFile) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
                    FileUtils.clearFiles(audioFilePath);
                    Lg.i("-----------delete---", "-----------delete---");
                }
            }, 1000);

        }
    }

    @Override
    public void complete() {
        staretRead();
    }

    /**
     * Wraps the recorder's level in a what=1 message; voiceHandler applies it to the voice line.
     */
    @Override
    public void update(int y) {
        Message msg = new Message();
        msg.obj = y;
        msg.what = 1;
        voiceHandler.sendMessage(msg);
    }

    @Override
    public void onBackPressed() {
        showExistDialog();
    }

    /**
     * 退出提示弹框
     */
    private void showExistDialog() {
        if (existAudioDialog == null) {
            existAudioDialog = new ExistAudioDialog(this);

            existAudioDialog.exitAudioInterface = new ExistAudioDialog.ExitAudioInterface() {
                @Override
                public void exitLeft() {
                    existAudioDialog.close();
                    finish();
                }

                @Override
                public void exitRight() {
                    existAudioDialog.close();

                }
            };

        }
        existAudioDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            // The back key is consumed here, so it always opens the exit dialog and never closes
            // the screen directly; other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                showExistDialog();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
