/*
 * Thin wrappers over android.util.Log at info, error and debug levels; the one-argument forms log
 * under the shared "ispeaking" tag.
 */
package cn.drasato.ispeaking.utils;

import android.util.Log;

/**
 * 日志工具：写入 android.util.Log。单参数形式使用默认 TAG。
 */
public class Lg {

    private static final String TAG = "ispeaking";

    private Lg() {
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so callers may pass null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
