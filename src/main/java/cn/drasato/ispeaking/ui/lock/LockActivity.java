/*
 * Shows a media-control screen over the keyguard, filled from a LockData passed as the "lockData"
 * extra and refreshed by LockData broadcasts on "cn.drasato.ispeaking.lock". The inner receiver is
 * registered in onCreate and unregistered in onDestroy, and it repeats onCreate's view updates,
 * including resetting progress to zero and showing the play icon once playback is complete. Button
 * taps do not play audio here; they send "cn.drasato.ispeaking.lockStop" broadcasts carrying a
 * "left", "right" or "play" extra. The isStop flag is shared by the receiver and the play button,
 * so a completed track makes the next tap request play.
 */
package cn.drasato.ispeaking.ui.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.utils.UiUtil;

import com.drasato.ispeaking.tools.DateUtils;

public class LockActivity extends SlidingActivity implements View.OnClickListener{

    /**
     * Created and registered in onCreate, unregistered in onDestroy; the two calls must stay
     * paired, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    LockDtataRecever lockDtataRecever;
    private ImageView mIvLockShow;
    private TextView mTvProgressTime, mTvTotalTime;
    private ProgressBar mPbTime;
    Button mBtnPlay;
    TextView media_title;
    /**
     * While true the play icon is showing, so the next tap flips it to false and sends play=true.
     */
    private boolean isStop;//按钮播放暂停 默认false 播放中
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |// 保持屏幕常亮
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |//锁屏的同时继续显示当前Activity
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |//解除非安全锁屏
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON   //点亮屏幕
        );
        setContentView(R.layout.activity_lock);

        // Registering before initView is fine: broadcasts reach this receiver on the main thread,
        // so onReceive cannot run until onCreate has returned and the views are found.
        lockDtataRecever = new LockDtataRecever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.drasato.ispeaking.lock");
        registerReceiver(lockDtataRecever, filter);
        initView();
        //获取intent 数据
        LockData lockData = (LockData) getIntent().getSerializableExtra("lockData");
        // Null when LockReceiver had no LockData to attach, in which case the views keep their
        // layout defaults.
        if(lockData != null){
            mTvProgressTime.setText(DateUtils.getAudioDate(lockData.getProcess()));
            mTvTotalTime.setText(DateUtils.getAudioDate(lockData.getMaxProcess()));
            // The max is set before the progress because ProgressBar clamps progress to the
            // current max; with the default max of 100, a progress of 90000 set first would be
            // stored as 100.
            mPbTime.setMax(lockData.getMaxProcess());
            mPbTime.setProgress(lockData.getProcess());
            media_title.setText(lockData.getTitle());
            ImageLoaderManager.disPlayImage(this, lockData.getImageUrl(), R.mipmap.answer_image_holer, mIvLockShow);
            //播放完成
            if (lockData.isComplete()) {
                // Completion overrides the values just written: the time text and bar go back to
                // 0.
                isStop = true;
                UiUtil.setButtonBg(this, mBtnPlay, R.mipmap.media_play_normal,
                        R.mipmap.media_play_select);
                mTvProgressTime.setText(DateUtils.getAudioDate(0));
                mPbTime.setProgress(0);
            }
        }

    }

    /**
     * Finds the views and gives each button a normal and a selected background; the play button
     * starts with the stop icon, which matches isStop starting false.
     */
    private void initView() {
        mIvLockShow = (ImageView) findViewById(R.id.media_imageView);
        mTvProgressTime = (TextView) findViewById(R.id.progress_time);
        mTvTotalTime = (TextView) findViewById(R.id.progress_totaltime);
        mPbTime = (ProgressBar) findViewById(R.id.media_progress);
        media_title = (TextView) findViewById(R.id.media_title);
        Button media_left = (Button) findViewById(R.id.media_left);
        media_left.setOnClickListener(this);
        UiUtil.setButtonBg(this, media_left, R.mipmap.media_left_normal,
                R.mipmap.media_left_select);
        Button media_right = (Button) findViewById(R.id.media_right);
        media_right.setOnClickListener(this);
        UiUtil.setButtonBg(this, media_right, R.mipmap.media_right_normal,
                R.mipmap.media_right_select);
        mBtnPlay = (Button) findViewById(R.id.media_stop);
        UiUtil.setButtonBg(this, mBtnPlay, R.mipmap.media_stop_normal, R.mipmap.media_stop_select);
        mBtnPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read from the intent that created the activity on every click; onNewIntent does not call
        // setIntent, so later intents do not change these values.
        int audioSize = getIntent().getIntExtra("audioSize",0);
        boolean isAnswerList = getIntent().getBooleanExtra("isAnswerList",false);
        if (v.getId() == R.id.media_left) {
            // Skipping needs an answer list with at least two audios; with audioSize 1 or
            // isAnswerList false the tap does nothing.
            if (isAnswerList && audioSize > 1) {
                // The screen shows the play icon and zero progress at once, before any LockData
                // broadcast arrives.
                UiUtil.setButtonBg(this, mBtnPlay, R.mipmap.media_play_normal,
                        R.mipmap.media_play_select);
                mTvProgressTime.setText(DateUtils.getAudioDate(0));
                mPbTime.setProgress(0);
                Intent intent = new Intent("cn.drasato.ispeaking.lockStop");
                intent.putExtra("left", true);
                sendBroadcast(intent);
            }

        }else if (v.getId() == R.id.media_right) {
            if (isAnswerList && audioSize > 1) {
                UiUtil.setButtonBg(this, mBtnPlay, R.mipmap.media_play_normal,
                        R.mipmap.media_play_select);
                mTvProgressTime.setText(DateUtils.getAudioDate(0));
                mPbTime.setProgress(0);
                Intent intent = new Intent("cn.drasato.ispeaking.lockStop");
                intent.putExtra("right",true);
                sendBroadcast(intent);
            }
        } else if (v.getId() == R.id.media_stop) {
            // The flag is flipped first, and its new value picks both the icon and the extra: true
            // gives the play icon with play=false, false gives the stop icon with play=true.
            isStop = !isStop;
            if (isStop) {
                UiUtil.setButtonBg(this, (Button) v, R.mipmap.media_play_normal,
                        R.mipmap.media_play_select);
                Intent intent = new Intent("cn.drasato.ispeaking.lockStop");
                intent.putExtra("play", false);
                sendBroadcast(intent);
            } else {
                UiUtil.setButtonBg(this, (Button) v, R.mipmap.media_stop_normal,
                        R.mipmap.media_stop_select);
                Intent intent = new Intent("cn.drasato.ispeaking.lockStop");
                intent.putExtra("play",true);
                sendBroadcast(intent);

            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(lockDtataRecever);
    }


    public class LockDtataRecever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Tests the action suffix; the filter registered in onCreate only lets this one action
            // through.
            if(intent.getAction().endsWith("cn.drasato.ispeaking.lock")){
                // Same updates as onCreate, applied to each broadcast, so the screen follows the
                // sender's latest state.
                LockData lockData = (LockData) intent.getSerializableExtra("lockData");
                if(lockData != null){
                    mTvProgressTime.setText(DateUtils.getAudioDate(lockData.getProcess()));
                    mTvTotalTime.setText(DateUtils.getAudioDate(lockData.getMaxProcess()));
                    mPbTime.setMax(lockData.getMaxProcess());
                    mPbTime.setProgress(lockData.getProcess());
                    media_title.setText(lockData.getTitle());
                    ImageLoaderManager.disPlayImage(LockActivity.this, lockData.getImageUrl(), R.mipmap.answer_image_holer, mIvLockShow);
                    //播放完成
                    if (lockData.isComplete()) {
                        // Completion again wins over the just-written progress, and isStop is set
                        // so the next play tap requests play.
                        isStop = true;
                        UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.mipmap.media_play_normal,
                                R.mipmap.media_play_select);
                        mTvProgressTime.setText(DateUtils.getAudioDate(0));
                        mPbTime.setProgress(0);
                    }
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Only acts when the screen is off.
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; releasing it
            // right away keeps nothing held, so the call only triggers the wake.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    ,"bright");
            wl.acquire();
            wl.release();
        }
    }
}
