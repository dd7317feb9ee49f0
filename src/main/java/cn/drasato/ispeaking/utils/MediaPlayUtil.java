/*
 * Wraps one lazily created MediaPlayer that is reused across tracks: playUrl resets it, sets a new
 * source and prepares it asynchronously. The prepared flag stays false until the player's prepared
 * callback sets it, and until then start, pause, seekTo and the time getters do nothing or return
 * 0. The player's callbacks are installed once in createPlayer and forward to whatever the
 * listener fields hold at that moment. Errors, stop and release clear the flag again; after
 * release, the next playUrl builds a new player.
 */
package cn.drasato.ispeaking.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 音频播放：每个实例有自己的 MediaPlayer。
 * playUrl 异步准备（网络地址或本地路径），准备好后回调 OnPreparedListener，由调用者 start()。
 * 监听器在 playUrl 之前或之后设置都有效，并对之后的每次 playUrl 继续有效。
 */
public class MediaPlayUtil {

    private static final String TAG = "MediaPlayUtil";

    private MediaPlayer mediaPlayer;
    private String url = "";
    /**
     * True only between the prepared callback and the next playUrl, stop, release or error.
     */
    private boolean prepared;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public MediaPlayUtil() {
    }

    public void playUrl(String url) {
        // The address is stored before loading, so getUrl and the error log report it even when
        // setDataSource fails.
        this.url = url == null ? "" : url;
        // Cleared before the reset so that controls issued while the new source is preparing are
        // ignored.
        prepared = false;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = createPlayer();
            } else {
                // reset returns the reused player to idle so that it accepts a new data source.
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this.url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure is only logged; prepared stays false, so the controls stay inactive.
            Lg.e(TAG, "playUrl " + this.url + " : " + e);
        }
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before forwarding, so a listener that calls start() from onPrepared actually
                // starts playback.
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The field is read when the callback fires, so a listener set after playUrl still
                // takes effect.
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Lg.e(TAG, "error " + what + "," + extra + " : " + url);
                // Cleared so that later controls and getters leave the failed player alone.
                prepared = false;
                // 返回 false：由 MediaPlayer 接着回调 OnCompletionListener
                return false;
            }
        });
        return player;
    }

    public void start() {
        // Calling start right after playUrl does nothing; playback has to be started from the
        // OnPreparedListener or later.
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Lg.e(TAG, "start : " + e);
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Lg.e(TAG, "pause : " + e);
            }
        }
    }

    public void stop() {
        // Unlike start, stop does not check the prepared flag; an IllegalStateException from a bad
        // state is caught, and a new playUrl is needed before playing again.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Lg.e(TAG, "stop : " + e);
            }
            prepared = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Dropping the reference makes isPlay return false and the getters return 0 until
            // playUrl creates a new player.
            mediaPlayer = null;
        }
        prepared = false;
    }

    public boolean isPlay() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            // isPlay asks the player directly and does not depend on the prepared flag.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            // Milliseconds; 0 while nothing is prepared.
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                Lg.e(TAG, "seekTo : " + e);
            }
        }
    }

    /**
     * 最近一次 playUrl 的地址，没有时为 ""。
     */
    public String getUrl() {
        return url;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }
}
