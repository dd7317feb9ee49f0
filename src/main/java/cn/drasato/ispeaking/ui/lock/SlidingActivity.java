package cn.drasato.ispeaking.ui.lock;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Activity closed by a swipe to the right (the lock-screen player): the content follows the
 * finger; released past a third of its width it slides out and the activity
 * finishes, otherwise it slides back. Taps and vertical moves reach the views as usual.
 */
public class SlidingActivity extends Activity {

    private float downX;
    private float downY;
    private boolean sliding;

    private View getSlideView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getSlideView();
        float dx = ev.getRawX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!sliding) {
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    float dy = ev.getRawY() - downY;
                    if (dx > slop && dx > Math.abs(dy)) {
                        sliding = true;
                        // The views under the finger lose the gesture (no click, no pressed state).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (sliding) {
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    if (ev.getAction() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        content.animate().translationX(content.getWidth()).setDuration(200)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                });
                    } else {
                        content.animate().translationX(0).setDuration(200);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
