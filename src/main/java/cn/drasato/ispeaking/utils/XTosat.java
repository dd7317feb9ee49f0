/*
 * Shows a Toast at once for a context, with short-duration shortcuts for plain text and for string
 * resources.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class XTosat {

    private XTosat() {
    }

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // getText keeps any styling in the resource string, where getString would drop it.
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }
}
