package com.drasato.ispeaking.tools;

/**
 * 字符串工具（TimeUtils 使用）。
 */
public class S {

    private S() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The text as a number, or null when it is not one. */
    public static Double getNumber(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
