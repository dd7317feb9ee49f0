package cn.drasato.ispeaking.ui.view;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Only call methods that are API 16 or above
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Runs the runnable on the next animation frame. Callers must check that the SDK level is 16
     * or above first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
