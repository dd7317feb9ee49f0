/*
 * Formats floats with fixed decimals and pads short digit strings to three characters.
 */
package cn.drasato.ispeaking.utils;

import java.text.DecimalFormat;

public class FloatUtils {
    /**
     * 保留两位小数
     */
    public static String paseFloat(float f) {

        // The 0 before the point keeps a leading zero, e.g. 0.5f gives "0.50" and 3.14159f gives
        // "3.14".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String result = decimalFormat.format(f);
        return result;
    }

    /**
     * 保留1位小数
     */
    public static String paseFloat1(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String result = decimalFormat.format(f);
        return result;
    }

    /**
     * 保留整数
     */
    public static String paseIntFloat(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        String result = decimalFormat.format(f);
        return result;
    }

    /**
     * 不足三位时前面补0
     */
    public static String paseInt(String f) {
        // Pads to three characters: "7" becomes "007" and "42" becomes "042"; empty or longer
        // strings come back unchanged.
        if (f.length() == 1) {
            f = "00" + f;
        } else if (f.length() == 2) {
            f = "0" + f;
        }
        return f;
    }


}
