/*
 * Converts dp to pixels by display density, rounding to nearest: density 1.5 and 3 dp give 4.5, so
 * 5 px.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;

/**
 * dp 转 px，与 PixValue.dip 的换算相同：Math.round(density * dp)。
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(density * dpValue);
    }
}
