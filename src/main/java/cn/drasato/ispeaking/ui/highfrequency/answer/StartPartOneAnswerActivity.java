/*
 * Runs a timed speaking drill: for each question listed in an unpacked paper's config.json it
 * plays the prompt audio, then records the learner's answer to an MP3 and moves on once the
 * learner confirms. The audio_play button's tag decides what a tap does, and the isRecord flag
 * splits record mode into a start tap and a finish tap. fileIndex, playurl, audioStartTime and
 * audioTime are shared by the click handler, the player completion callback, the countdown timer
 * and the AudioAgainWindow callbacks, which run in that order for each question. After the last
 * question the collected answer lengths go to PartTwoSaveActivity; otherwise this session's
 * recordings are deleted when the screen is destroyed.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PartOneConfigData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.AudioAgainWindow;
import cn.drasato.ispeaking.ui.view.ExistAudioDialog;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.ui.view.RoundProgressBar;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.MediaPlayUtil;
import cn.drasato.ispeaking.utils.ScreenUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.czt.mp3recorder.MP3Recorder;
import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the player's completion listener, the recorder's volume callback and the retry/next
 * window's callback, so all three arrive back in this activity.
 */
public class StartPartOneAnswerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MP3Recorder.UpdateByte, AudioAgainWindow.AudioWindowInterface {

    RoundProgressBar roundProgressBar;
    RoundImageView answer_imag;

    private MediaPlayUtil mediaPlayUtil;

    /**
     * Main-thread handler shared by the progress poller, the delayed first progress step and the
     * tip fade-out; removeCallbacks on it stops only updateThread.
     */
    Handler handler = new Handler();

    /**
     * Path of the prompt last handed to the player. startAudioPlay compares it with the current
     * question's path to choose between pause/resume and a fresh load; it starts empty, so the
     * first tap always loads.
     */
    private String playurl = "";

    /**
     * Its tag holds the tap mode read by onClick: 0 plays or pauses the prompt, 1 starts or
     * finishes a recording, 2 replays the prompt from the start.
     */
    Button audio_play;
    CountDownTimer countDownRecordTimer;
    /**
     * Folder of the unpacked paper, ending in a slash, so config.json and each prompt's file name
     * can be appended directly.
     */
    private String dataName;
    AudioAgainWindow audiowindow;
    /**
     * Length in milliseconds of the last accepted recording, set in recordFinish and stored under
     * the question's order by audioNext.
     */
    long audioTime;
    MP3Recorder mRecorder;
    /**
     * Wall-clock start of the current recording; both the two-second minimum and audioTime are
     * measured from it.
     */
    private long audioStartTime;
    ObjectAnimator tape_cell_right_oa, tape_cell_left_oa;
    LinearLayout audio_play_again;
    LinearLayout audio_top_bg;
    /**
     * Question order mapped to answer length in ms. LinkedHashMap keeps answers in question order
     * and is Serializable, so it can travel as an Intent extra.
     */
    private LinkedHashMap<String, Long> audioMap;
    TextView audio_index_tip;
    TextView file_index;
    String title;
    String url;
    ProgressBar file_index_progress;
    VoiceLineView voicLine;
    private List<PartOneConfigData.AudioFile> files;
    /**
     * Zero-based index into files of the current question; the screen shows it plus one.
     */
    private int fileIndex;
    /**
     * Millisecond timestamp of this session, used as the folder name for its recordings and passed
     * on so the save screen can find them.
     */
    String date;

    /**
     * While the tag is 1, true means the next tap starts recording and false means it finishes
     * one.
     */
    private boolean isRecord = true;
    /**
     * Cleared only when the session is handed to the save screen, which stops onDestroy from
     * deleting recordings that screen needs.
     */
    private boolean isRemoveAudioFile = true;

    // 每100毫秒刷新一次播放进度
    Runnable updateThread = new Runnable() {
        // Reposts itself every 100 ms until removeCallbacks is called. Position and the ring's max
        // are both in milliseconds, and a position of 0 leaves the ring untouched.
        @Override
        public void run() {
            int currentPosition = mediaPlayUtil.getCurrentPosition();
            if (currentPosition > 0) {
                roundProgressBar.setProgress(mediaPlayUtil.getCurrentPosition());
            }
            handler.postDelayed(updateThread, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the layout first means any findViewById made during the base class's onCreate
        // already sees this layout.
        setContentView(R.layout.activity_start_part_one_answer);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        mediaPlayUtil = new MediaPlayUtil();
        audiowindow = new AudioAgainWindow(this);
        audiowindow.audioWindowInterface = this;
        mediaPlayUtil.setOnCompletionListener(this);
        title = getIntent().getStringExtra("name");

        super.initTitleView(R.mipmap.toolbar_back, title, 0, null);

        url = getIntent().getStringExtra("url");
        String zipurl = getIntent().getStringExtra("zip");
        // The unpacked folder is named after the archive: for .../papers/p12.zip the text between
        // the last slash and the last dot gives p12.
        int preindex = zipurl.lastIndexOf("/");
        int lastindex = zipurl.lastIndexOf(".");
        String name = zipurl.substring(preindex + 1, lastindex);
        Lg.i("unzipname", name);
        date = System.currentTimeMillis() + "";
        mRecorder = new MP3Recorder();
        // Volume readings from the recorder come back through update().
        mRecorder.up = this;
        audioMap = new LinkedHashMap<String, Long>();
        dataName = CacheManager.getInstance().getFileCachePath() + "/" + name + "/";
        String congigJson = dataName + "config.json";
        String jsonString = FileUtils.getStringToFile(congigJson);
        PartOneConfigData configData = GsonUtils.getEntity(jsonString, PartOneConfigData.class);

        answer_imag = (RoundImageView) findViewById(R.id.answer_imag);
        audio_top_bg = (LinearLayout) findViewById(R.id.audio_bg_ll);
        ImageLoaderManager.disPlayImage(this, url, R.mipmap.answer_image_holer, answer_imag);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        audio_play = (Button) findViewById(R.id.audio_play);
        audio_play.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                XTosat.show(StartPartOneAnswerActivity.this, "轻点即可录音", Toast.LENGTH_SHORT);
                return true;
            }
        });
        // Tag 0, so the first tap plays the first prompt.
        audio_play.setTag(0);
        audio_play.setOnClickListener(this);
        file_index = (TextView) findViewById(R.id.file_index);
        final TextView countdown_time = (TextView) findViewById(R.id.countdown_time);
        voicLine = (VoiceLineView) findViewById(R.id.voicLine);
        voicLine.start();

        // If the config can't be read or its first section is null, setup stops here and the
        // timer, progress bar, tip view and tape animators stay unset.
        if (configData == null || configData.getPaperSectionList().get(0) == null) { //判断下数据是否有异常
            return;
        }

        files = configData.getPaperSectionList().get(0).getAudioFiles();

        if (files == null) {//判断下数据是否有异常
            return;
        }

        XTosat.show(StartPartOneAnswerActivity.this, "共" + files.size() + "题,请准备", Toast.LENGTH_SHORT);

        String speaktype = getIntent().getStringExtra("speakType");

        int time;
        // speakType "3" gets a 45-second answer window; any other value, including a missing
        // extra, gets 30 seconds.
        if (speaktype != null && speaktype.equals("3")) {
            time = 45 * 1000;
        } else {
            time = 30 * 1000;
        }

        countDownRecordTimer = new CountDownTimer(time, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: with 5,400 ms left st is 5, so the red badge
                // shows for the last ticks and the label stays hidden before that.
                long st = millisUntilFinished / 1000;
                countdown_time.setText("倒计时" + st + "秒");

                if (st <= 5) {
                    countdown_time.setBackgroundResource(R.drawable.countdown_last_time_bg);
                    countdown_time.setVisibility(View.VISIBLE);
                } else {
                    countdown_time.setBackgroundResource(R.drawable.countdown_time_bg);
                    countdown_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                countdown_time.setVisibility(View.INVISIBLE);
                countdown_time.setText("倒计时0秒");
                recordFinish();
            }
        };

        file_index_progress = (ProgressBar) findViewById(R.id.file_index_progress);
        // Progress counts questions: max is the question count and progress is the 1-based number
        // of the current one.
        file_index_progress.setMax(files.size());
        // The first question is marked a second after setup; audioNext moves it on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                file_index_progress.setProgress(1);
            }
        }, 1000);

        file_index.setText("第" + 1 + "题/共" + files.size() + "题");
        audio_index_tip = (TextView) findViewById(R.id.audio_index_tip);
        audio_index_tip.setVisibility(View.GONE);
        audio_play_again = (LinearLayout) findViewById(R.id.audio_play_again);
        audio_play_again.setVisibility(View.GONE);
        audio_play_again.setOnClickListener(this);

        ImageView tape_cell_left = (ImageView) findViewById(R.id.tape_cell_left);
        ImageView tape_cell_right = (ImageView) findViewById(R.id.tape_cell_right);
        tape_cell_left_oa = ObjectAnimator.ofFloat(tape_cell_left, "rotation", 0f, 360f).setDuration(2500);
        tape_cell_left_oa.setInterpolator(new LinearInterpolator());
        // Effectively endless spin; startRecord starts both animators, and recordFinish or a
        // failed start cancels them.
        tape_cell_left_oa.setRepeatCount(Integer.MAX_VALUE);
        tape_cell_right_oa = ObjectAnimator.ofFloat(tape_cell_right, "rotation", 0f, 360f).setDuration(2500);
        tape_cell_right_oa.setInterpolator(new LinearInterpolator());
        tape_cell_right_oa.setRepeatCount(Integer.MAX_VALUE);

    }

    /**
     * Over one second, slides view off to the left while tilting it to -45° and brings tartView in
     * from the right edge, untilting from 45°. It swaps the question image for the tape panel when
     * recording starts, and back again after audioNext.
     */
    public void audioPlayAnima(View view, View tartView) { //图片切换动画
        float sw = ScreenUtils.getScreenWidth(this);
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0f, -45f);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0f, -sw);
        ObjectAnimator.ofPropertyValuesHolder(view, rotation, translationX).setDuration(1000).start();

        PropertyValuesHolder trotation = PropertyValuesHolder.ofFloat("rotation", 45f, 0f);
        PropertyValuesHolder ttranslationX = PropertyValuesHolder.ofFloat("translationX", sw, 0f);
        ObjectAnimator.ofPropertyValuesHolder(tartView, trotation, ttranslationX).setDuration(1000).start();
    }

    /**
     * Mirror of audioPlayAnima: view leaves to the right and tartView comes in from the left. Used
     * when the learner chooses to record again.
     */
    public void audioAgainAnima(View view, View tartView) {//图片切换动画
        float sw = ScreenUtils.getScreenWidth(this);
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0f, 45f);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0f, sw);
        ObjectAnimator.ofPropertyValuesHolder(view, rotation, translationX).setDuration(1000).start();

        PropertyValuesHolder trotation = PropertyValuesHolder.ofFloat("rotation", -45f, 0f);
        PropertyValuesHolder ttranslationX = PropertyValuesHolder.ofFloat("translationX", -sw, 0f);
        ObjectAnimator.ofPropertyValuesHolder(tartView, trotation, ttranslationX).setDuration(1000).start();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_play) {
            int s = (int) v.getTag();
            if (s == 2) {
                startAudioPlay(true);
            } else if (s == 0) {
                startAudioPlay(false);
            } else if (s == 1) {
                // isRecord flips to false before recording starts. It returns to true only when
                // recordFinish accepts the take or startRecord fails.
                if (isRecord) {
                    isRecord = false;
                    startRecord();
                } else {
                    recordFinish();
                }
            }
        } else if (R.id.audio_play_again == v.getId()) {
            startAudioPlay(true);
        } else if (v.getId() == R.id.left_view) {
            showExistDialog();
        }
    }

    /**
     * Called from the finish tap and from the countdown's end. Takes under two whole seconds are
     * refused and recording continues: a finish 1.9 s in gives st = 1, shows the too-short toast
     * and leaves isRecord false, so the next tap tries again.
     */
    private void recordFinish() {
        long currentTimeMillis = System.currentTimeMillis();
        long st = (currentTimeMillis - audioStartTime) / 1000;
        if (st < 2) {
            XTosat.show(StartPartOneAnswerActivity.this, "录音时间太短", Toast.LENGTH_SHORT);
        } else {
            voicLine.setVisibility(View.GONE);
            mRecorder.stop();
            tape_cell_right_oa.cancel();
            tape_cell_left_oa.cancel();
            isRecord = true;
            countDownRecordTimer.cancel();
            // On an accepted take the window offers retry or next. With 5 questions, indices 0–3
            // get "下一题" and index 4 gets "完成".
            if (fileIndex < files.size()) {
                // Kept in full milliseconds, unlike the rounded check above.
                audioTime = System.currentTimeMillis() - audioStartTime;
                showAudioIndexTip("保存录音");
                audiowindow.show();
                if (fileIndex < files.size() - 1) {
                    audiowindow.setNextTitle("下一题");
                } else {
                    audiowindow.setNextTitle("完成");
                }

            }
        }
    }

    /**
     * Shows the tape panel, starts the countdown and records into answerPath/date/<order>.mp3. Any
     * earlier take for the same question is deleted first, so recording again replaces it.
     */
    private void startRecord() {
        tape_cell_right_oa.start();
        tape_cell_left_oa.start();

        audio_top_bg.setVisibility(View.VISIBLE);
        audioPlayAnima(answer_imag, audio_top_bg);

        audioStartTime = System.currentTimeMillis();
        audio_play_again.setVisibility(View.GONE);
        audio_play.setBackgroundResource(R.drawable.audio_audio_bg);
        voicLine.setVisibility(View.VISIBLE);
        countDownRecordTimer.start();
        String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
        File audioFile = new File(audioFilePath);
        if (!audioFile.exists()) {
            audioFile.mkdirs();
        }
        try {
            String audioname = files.get(fileIndex).getOrder();
            File mp3File = new File(audioFile, audioname + ".mp3");
            if (mp3File.exists()) {
                boolean isdelete = mp3File.delete();
                Lg.i("isdelete", isdelete + "--------");
            }
            mRecorder.start(mp3File);
        } catch (IOException e) {
            // A failed start goes back to record mode, so the next tap tries again.
            e.printStackTrace();
            countDownRecordTimer.cancel();
            voicLine.setVisibility(View.GONE);
            tape_cell_right_oa.cancel();
            tape_cell_left_oa.cancel();
            isRecord = true;
            audioAgain();
            XTosat.show(this, "录音启动失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 播放当前题目的音频
     *
     * @param isagain 是否从头重新播放
     */
    private void startAudioPlay(boolean isagain) {

        // Covers a config that failed to load and an index past the last question.
        if (files == null || fileIndex >= files.size()) {
            return;
        }

        roundProgressBar.setVisibility(View.VISIBLE);
        PartOneConfigData.AudioFile audioItem = files.get(fileIndex);
        File file = new File(dataName + audioItem.getAudiofile());
        // If the prompt file is missing from the unpacked folder, the tap only shows the progress
        // ring.
        if (file.exists()) {
            if (isagain) {
                playurl = dataName + audioItem.getAudiofile();

                roundProgressBar.setVisibility(View.VISIBLE);
                audio_play_again.setVisibility(View.GONE);
                audio_play.setBackgroundResource(R.drawable.audio_play_bg);
                // Tag 0 again, so a later tap pauses or resumes this prompt.
                audio_play.setTag(0);
                mediaPlayUtil.playUrl(dataName + audioItem.getAudiofile());

                // Playback and polling begin only when the player reports it is prepared, and at
                // that point the ring's max becomes the duration in ms.
                mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayUtil.start();
                        roundProgressBar.setMax(mediaPlayUtil.getDuration());
                        handler.post(updateThread);
                    }
                });


            } else {
                // Same prompt as last loaded: the tap toggles pause and resume, along with
                // polling, without reloading.
                if (playurl.equals(dataName + audioItem.getAudiofile())) {
                    boolean isplay = mediaPlayUtil.isPlay();
                    if (isplay) {
                        mediaPlayUtil.pause();
                        audio_play.setBackgroundResource(R.drawable.audio_stop_bg);
                        handler.removeCallbacks(updateThread);
                    } else {
                        mediaPlayUtil.start();
                        roundProgressBar.setVisibility(View.VISIBLE);
                        audio_play_again.setVisibility(View.GONE);
                        audio_play.setBackgroundResource(R.drawable.audio_play_bg);
                        handler.post(updateThread);
                    }
                } else {
                    // A different prompt, such as on the first tap or after audioNext, is loaded
                    // fresh and remembered in playurl.
                    playurl = dataName + audioItem.getAudiofile();
                    roundProgressBar.setVisibility(View.VISIBLE);
                    audio_play_again.setVisibility(View.GONE);
                    audio_play.setBackgroundResource(R.drawable.audio_play_bg);
                    mediaPlayUtil.playUrl(dataName + audioItem.getAudiofile());
                    mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayUtil.start();
                            roundProgressBar.setMax(mediaPlayUtil.getDuration());
                            handler.post(updateThread);
                        }
                    });
                }

            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Lg.i("-----------complete---", "-----------complete---");
        if (roundProgressBar != null) {
            roundProgressBar.setVisibility(View.GONE);
        }
        handler.removeCallbacks(updateThread);
        showAudioIndexTip("第" + (fileIndex + 1) + "题播放完毕,准备录音。");
        audio_play_again.setVisibility(View.VISIBLE);
        roundProgressBar.setVisibility(View.GONE);
        audio_play.setBackgroundResource(R.drawable.audio_record_bg);
        audio_play.setTag(1);
    }

    /**
     * 显示提示
     *
     * @param tip 提示文字
     */
    private void showAudioIndexTip(String tip) {
        // Fades the tip in over 500 ms, then after two seconds fades it out over 500 ms and hides
        // it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        audio_index_tip.setAnimation(alphaAnimation);
        alphaAnimation.start();
        audio_index_tip.setVisibility(View.VISIBLE);
        audio_index_tip.setText(tip);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                audio_index_tip.setAnimation(alphaAnimation);
                alphaAnimation.start();
                audio_index_tip.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateThread);
        mediaPlayUtil.release();
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (countDownRecordTimer != null) {
            countDownRecordTimer.cancel();
        }
        // Unless the session was handed to the save screen, this session's answer folder is
        // cleared one second later on a new handler, after the activity itself is gone.
        if (isRemoveAudioFile) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
                    FileUtils.clearFiles(audioFilePath);
                    Lg.i("-----------delete---", "-----------delete---");
                }
            }, 1000);
        }
    }

    @Override
    public void update(int volume) {
        Message msg = new Message();
        msg.obj = volume;
        msg.what = 1;
        voiceHandler.sendMessage(msg);
    }

    /**
     * Bound to the looper of the thread that constructs the activity; a message with what = 1
     * carries a boxed volume int.
     */
    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int db = (int) msg.obj;
                Lg.i("db-----", db + "-----");
                voicLine.setVolume(db);

            }
        }
    };

    @Override
    public void audioNext() {
        if (fileIndex < files.size() - 1) {
            audioMap.put(files.get(fileIndex).getOrder(), audioTime);
            Lg.i("---fileIndex--", fileIndex + "----" + files.size());
            fileIndex++;
            // Progress and label are 1-based: moving from index 0 to 1 shows question 2.
            file_index_progress.setProgress(fileIndex + 1);
            file_index.setText("第" + (fileIndex + 1) + "题/共" + files.size() + "题");
            audio_play.setTag(0);
            // playurl still names the previous prompt, so this loads and plays the new one instead
            // of toggling.
            startAudioPlay(false); //自动进行播放;
            audioPlayAnima(audio_top_bg, answer_imag);
        } else {
            audioMap.put(files.get(fileIndex).getOrder(), audioTime);
            Intent intent = new Intent(StartPartOneAnswerActivity.this, PartTwoSaveActivity.class);
            // The zip address arrives as "zip" but leaves as "zipurl".
            intent.putExtra("zipurl", getIntent().getStringExtra("zip"));
            intent.putExtra("url", url);
            intent.putExtra("name", title);
            intent.putExtra("date", date);
            intent.putExtra("audioMap", audioMap);
            intent.putExtra("pid", getIntent().getStringExtra("pid"));
            intent.putExtra("speakType", getIntent().getStringExtra("speakType"));
            intent.putExtra("pusetype", getIntent().getStringExtra("pusetype"));
            intent.putExtra("IsTherejx", getIntent().getStringExtra("IsTherejx"));
            startActivity(intent);
            // Keeps onDestroy from deleting the recordings the save screen will read.
            isRemoveAudioFile = false;
            XActivityManager.getInstance().removeActivity(this);
        }
    }

    @Override
    public void audioAgain() {
        audioAgainAnima(audio_top_bg, answer_imag);
        audio_play_again.setVisibility(View.VISIBLE);
        roundProgressBar.setVisibility(View.GONE);
        audio_play.setBackgroundResource(R.drawable.audio_record_bg);
        audio_play.setTag(1);
    }

    ExistAudioDialog existAudioDialog;

    /**
     * The dialog is built once and reused; its left button finishes the activity, and its right
     * one only closes the dialog.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExistDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        showExistDialog();
    }
}
