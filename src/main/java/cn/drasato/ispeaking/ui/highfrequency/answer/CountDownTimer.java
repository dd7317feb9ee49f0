package cn.drasato.ispeaking.ui.highfrequency.answer;

/**
 * Count-down used by the answering screens: onTick(millisUntilFinished) every countDownInterval
 * on the thread that called start() (the main thread here), then onFinish(). start() may be
 * called again after cancel() to run a fresh count from millisInFuture.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
