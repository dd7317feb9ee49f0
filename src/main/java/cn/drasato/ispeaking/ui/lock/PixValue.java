/*
 * Converts dp or sp to whole pixels using the system display metrics, rounding to the nearest
 * pixel; at density 2.0, dip.valueOf(1.5f) gives 3.
 */
package cn.drasato.ispeaking.ui.lock;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {

    dip {
        @Override
        public int valueOf(float dipValue) {
            return Math.round(m.density * dipValue);
        }
    },
    sp {
        @Override
        public int valueOf(float spValue) {
            return Math.round(m.scaledDensity * spValue);
        }
    };

    /**
     * Read once, when the enum is first loaded.
     */
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public abstract int valueOf(float value);
}
