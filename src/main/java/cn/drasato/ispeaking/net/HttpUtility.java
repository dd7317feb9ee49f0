/*
 * Wraps URLEncoder with UTF-8 for putting text into query values.
 */
package cn.drasato.ispeaking.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtility {

    private HttpUtility() {
    }

    /**
     * URL 编码（UTF-8），用于把地址放进查询参数。
     */
    public static String UrlEncode(String text) {
        // null becomes the empty string, so callers can concatenate the result without checking.
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
