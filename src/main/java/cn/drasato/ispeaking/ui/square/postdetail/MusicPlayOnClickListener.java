/*
 * Plays one audio URL per instance and toggles play and pause on click. The static staticmp3Url
 * marks which instance's track is current, so all instances check it before touching the player or
 * the UI. Starting a new track first resets the listener stored on the BaseActivity, then records
 * this instance there. It prepares the audio asynchronously, and onPrepared starts playback and a
 * 100 ms loop that moves the ProgressBar. In share-center mode, set with setIsShareCenter, it also
 * listens for lockStop broadcasts, registers a LockReceiver for screen on/off and broadcasts
 * LockData progress; setLockData must be called before those paths run.
 */
package cn.drasato.ispeaking.ui.square.postdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.highfrequency.answer.ShareDetailActivity;
import cn.drasato.ispeaking.ui.lock.LockData;
import cn.drasato.ispeaking.ui.lock.LockReceiver;
import cn.drasato.ispeaking.utils.MediaPlayUtil;

public class MusicPlayOnClickListener extends BroadcastReceiver implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    private String mp3Path;
    private Activity mContext;
    private static final String TAG = "MusicPlayOnClickListener";
    private ProgressBar mPbTime;
    private boolean isShareCenter;
    /**
     * Static, so one flag is shared by every instance: true once the current track has finished
     * preparing, and false from the moment a new track is started.
     */
    private static boolean isPared = false;
    private MediaPlayUtil mediaPlayUtil;
    /**
     * Static URL of the track that is playing or paused; an empty value means no track is current.
     */
    public static String staticmp3Url = "";
    /**
     * Created on the thread that builds the listener; updateThread posts itself back to this
     * handler.
     */
    Handler handler = new Handler();
    AnimationDrawable animationDrawable;
    IntentFilter filter;
    LockReceiver receiver;
    LockData lockData;

    public MusicPlayOnClickListener(Activity context, String pathUrl, ProgressBar pbTime) {
        mp3Path = pathUrl;
        mContext = context;
        mPbTime = pbTime;
        mediaPlayUtil = new MediaPlayUtil();

    }

    /**
     * The drawable must not be null here, because it is stopped and set back to its first frame
     * straight away.
     */
    public MusicPlayOnClickListener(Activity context, String staticString, ProgressBar pbTime, AnimationDrawable animationDrawable) {
        mp3Path = staticString;
        mContext = context;
        mPbTime = pbTime;
        this.animationDrawable = animationDrawable;
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        mediaPlayUtil = new MediaPlayUtil();
    }

    private boolean isClick;

    /**
     * When isClick is true, mContext must be a ShareDetailActivity, because starting a new track
     * casts it to call ClickNum.
     */
    public MusicPlayOnClickListener(Activity context, String path, boolean isClick, ProgressBar pbTime, AnimationDrawable animationDrawable) {
        mp3Path = path;
        mContext = context;
        this.isClick = isClick;
        mPbTime = pbTime;
        this.animationDrawable = animationDrawable;
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
        mediaPlayUtil = new MediaPlayUtil();
    }

    public boolean isPlay() {
        return mediaPlayUtil.isPlay();
    }

    @Override
    public void onClick(View arg0) {
        clickPlayAudio();
    }

    /**
     * mContext must be a BaseActivity, because this method casts it to reach the shared
     * musicPlayOnClickListener and playNextAudio.
     */
    public void clickPlayAudio() {
        //如果点击的是同一个就行了暂停开始。
        final BaseActivity activity = (BaseActivity) mContext;
        // Same track as the current one: pause or resume it. Resuming needs isPared, so a second
        // tap while the track is still preparing does nothing.
        if (staticmp3Url.equals(mp3Path)) {
            boolean isplay = mediaPlayUtil.isPlay();
            if (isplay) {
                //正在播放    停止
                unRegistRecever();
                mediaPlayUtil.pause();
                handler.removeCallbacks(updateThread);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);                //当动画为非播放状态是显示为第一张图片
                }
            } else {
                if (isPared) {
                    registRecever();
                    //没播放，可以播放
                    mediaPlayUtil.start();
                    activity.playNextAudio();
                    handler.post(updateThread);
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            }
        } else {
            unRegistRecever();
            registRecever();
            // The previous listener's mediaComplete clears staticmp3Url, so the assignment below
            // has to come after this call or the new URL would be wiped.
            if (activity.musicPlayOnClickListener != null)
                activity.musicPlayOnClickListener.mediaComplete();
            activity.musicPlayOnClickListener = this;
            activity.playNextAudio();
            isPared = false;
            staticmp3Url = mp3Path;
            if (isClick) {
                ShareDetailActivity sa = (ShareDetailActivity) mContext;
                sa.ClickNum();
            }
            mediaPlayUtil.playUrl(mp3Path);
            mediaPlayUtil.setOnCompletionListener(this);
            mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // If another track became current while this one was preparing, the late
                    // prepare result is ignored and this track does not start.
                    if (!staticmp3Url.equals(mp3Path)) {
                        return;
                    }
                    mediaPlayUtil.start();
                    activity.playNextAudio();
                    if (mPbTime != null) {
                        // The maximum is set to the track length in the same units as
                        // getCurrentPosition, so updateThread can pass positions straight to
                        // setProgress.
                        mPbTime.setMax(mediaPlayUtil.getDuration());
                    }
                    handler.post(updateThread);
                    isPared = true;
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            });
        }
    }

    /**
     * Only acts in share-center mode. The receiver and filter are created once and reused, and any
     * exception from registering is swallowed.
     */
    public void registRecever() {
        if (isShareCenter) {
            if (receiver == null) {
                receiver = new LockReceiver();
            }
            receiver.setLockData(lockData);
            if (filter == null) {
                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
            }
            try {
                mContext.registerReceiver(receiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is swallowed; the
     * tap and stop paths call this without checking whether the receiver is registered.
     */
    public void unRegistRecever() {
        if (isShareCenter) {
            if (receiver != null) {
                try {
                    mContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // In share-center mode, broadcasts the final position with complete set to true before the
        // shared state is reset.
        if (isShareCenter) {
            unRegistRecever();
            Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
            lockData.setProcess(mediaPlayer.getCurrentPosition());
            lockData.setComplete(true);
            lockDataIntent.putExtra("lockData", lockData);
            mContext.sendBroadcast(lockDataIntent);
        }
        mediaComplete();

    }

    /**
     * Also called on the previous listener when another track starts. It clears the shared URL,
     * pauses the player, rewinds the animation and progress bar, and stops the update loop.
     */
    public void mediaComplete() {
        staticmp3Url = "";
        if (mediaPlayUtil.isPlay()) {
            mediaPlayUtil.pause();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        if (mPbTime != null) {
            mPbTime.setProgress(0);
        }
        if (handler != null && updateThread != null) {
            handler.removeCallbacks(updateThread);
        }
    }

    /**
     * Reschedules itself every 100 ms while this instance's track is current, and stops once
     * staticmp3Url changes; for example, a 30 s clip gives about 300 progress updates.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            if (staticmp3Url.equals(mp3Path)) {
                if (mPbTime != null) {                //这里有个mPbTime，可能为null
                    mPbTime.setProgress(mediaPlayUtil.getCurrentPosition());
                }
                handler.postDelayed(updateThread, 100);
                if (isShareCenter) {
                    Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                    lockData.setProcess(mediaPlayUtil.getCurrentPosition());
                    lockData.setComplete(false);
                    lockDataIntent.putExtra("lockData", lockData);
                    mContext.sendBroadcast(lockDataIntent);
                }
            }

        }
    };
    IntentFilter stopfilter;

    /**
     * Registers this object as a receiver for lockStop broadcasts when the flag is true; ondestory
     * undoes this.
     */
    public void setIsShareCenter(boolean isShareCenter) {
        this.isShareCenter = isShareCenter;
        if (isShareCenter) {
            stopfilter = new IntentFilter("cn.drasato.ispeaking.lockStop");
            mContext.registerReceiver(this, stopfilter);
        }
    }

    /**
     * stopfilter is only non-null after setIsShareCenter(true), so the stop receiver is
     * unregistered only when it was registered.
     */
    public void ondestory() {
        if (stopfilter != null && mContext != null)
            mContext.unregisterReceiver(this);
        unRegistRecever();
    }

    @Override
    public void onReceive(Context arg0, Intent intent) {
        // Only the instance whose track is current responds. The play extra defaults to true, and
        // resuming still needs the track to be prepared.
        if (staticmp3Url.equals(mp3Path)) {
            if (intent.getAction().endsWith("cn.drasato.ispeaking.lockStop")) {
                boolean play = intent.getBooleanExtra("play", true);
                if (play) {
                    if (isPared) {
                        registRecever();
                        //没播放，可以播放
                        mediaPlayUtil.start();
                        handler.post(updateThread);
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                } else {
                    unRegistRecever();
                    mediaPlayUtil.pause();
                    handler.removeCallbacks(updateThread);
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);                                                //当动画为非播放状态是显示为第一张图片
                    }
                }
            }
        }

    }

    public void setLockData(LockData lockData) {
        this.lockData = lockData;
    }

    /**
     * Releases the player and resets the animation, progress bar and update loop, but leaves
     * staticmp3Url unchanged.
     */
    public void release() {
        mediaPlayUtil.release();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);                //当动画为非播放状态是显示为第一张图片
        }
        if (mPbTime != null) {                //这里有个mPbTime，可能为null
            mPbTime.setProgress(0);
        }
        if (handler != null && updateThread != null) {
            handler.removeCallbacks(updateThread);
        }
    }
}
