/*
 * Has only static forwarders behind a private constructor; each call passes the tag and message
 * through unchanged.
 */
package com.drasato.ispeaking.tools;

import cn.drasato.ispeaking.utils.Lg;

/**
 * 日志工具，与 cn.drasato.ispeaking.utils.Lg 相同，转交给它。
 */
public class L {

    private L() {
    }

    public static void i(String tag, String msg) {
        Lg.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Lg.e(tag, msg);
    }
}
