/*
 * Bridges a WebView's JavaScript to app code: page scripts call the annotated methods, and
 * callBack hands its string to the listener set through the setter.
 */
package com.drasato.ispeaking.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class AndroidJSInterface {

    private CustomWebView.OnWebViewCallBackListener mOnWebViewCallBackListener;
    private Context mContext;

    public AndroidJSInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String getInterface() {
        return "android_js_interface";
    }

    /**
     * WebView invokes this on its own background thread rather than the UI thread, so the listener
     * runs there too.
     */
    @JavascriptInterface
    public void callBack(final String callbackData) {

        Log.e("ocean", " ++++++++++++++++++  callbackData = " + callbackData);
                // Data that arrives before a listener is set is only logged, then dropped.
                if (mOnWebViewCallBackListener != null) {
                    mOnWebViewCallBackListener.onWebViewCallBack(callbackData);
                }

    }

    public CustomWebView.OnWebViewCallBackListener getmOnWebViewCallBackListener() {
        return mOnWebViewCallBackListener;
    }

    public void setmOnWebViewCallBackListener(CustomWebView.OnWebViewCallBackListener mOnWebViewCallBackListener) {
        this.mOnWebViewCallBackListener = mOnWebViewCallBackListener;
    }
}
