/*
 * Holds only a static helper behind a private constructor; null input yields an empty string
 * instead of an exception.
 */
package com.drasato.ispeaking.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 密码在发送前的编码：UTF-8 字节的 Base64（不换行）。
 * 注册、登录、找回密码、绑定手机都用它，服务器保存并比较编码后的值。
 */
public class CodeUtil {

    private CodeUtil() {
    }

    public static String Encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
