/*
 * Each getInstance call wraps the context in a new object, and both size queries forward to the
 * static helper of the same name with that context.
 */
package com.drasato.ispeaking.tools;

import android.content.Context;

/**
 * 屏幕宽高（px），实例用法；计算交给 cn.drasato.ispeaking.utils.ScreenUtils。
 */
public class ScreenUtils {

    private final Context context;

    private ScreenUtils(Context context) {
        this.context = context;
    }

    public static ScreenUtils getInstance(Context context) {
        return new ScreenUtils(context);
    }

    public int getScreenWidth() {
        return cn.drasato.ispeaking.utils.ScreenUtils.getScreenWidth(context);
    }

    public int getScreenHeight() {
        return cn.drasato.ispeaking.utils.ScreenUtils.getScreenHeight(context);
    }
}
