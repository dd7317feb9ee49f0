/*
 * Fetches a notice from a fixed server endpoint and, when the reply allows it, shows the notice in
 * a centered dialog. checkNotice posts an empty parameter map through NetDataManager. The success
 * callback parses the JSON, builds a NoticeDialogView and wraps it in a non-cancelable
 * CenterDialog. The centerDialog field is shared between calls: while it is non-null no new notice
 * is shown, and only the close action clears it. Update taps open a web page through a VIEW intent
 * started from the kept context.
 */
package cn.drasato.ispeaking.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共通知，提示公告，版本更新等内容
 */
public class NoticeManager {
    public final static String URL_SERVICE_NOTICE = "https://api.app.example/main/update/temp.shtml";
    private static final int CONN_TIMEOUT = 8000;
    private Context mContext;
    private static NoticeManager manager = null;

    /**
     * Non-null while a notice dialog is up; it is checked before creating another, so repeated
     * checks show at most one.
     */
    private CenterDialog centerDialog;

    private NoticeManager(Context context){

        mContext = context;
    }

    /**
     * Creates the instance lazily; each call replaces the kept context with the caller's context.
     */
    public static NoticeManager getSingManager(Context context) {
        if (manager == null) {
            manager = new NoticeManager(context);
        }
        manager.mContext = context;
        return manager;
    }

    public void checkNotice() {
        String URL = URL_SERVICE_NOTICE;
        HashMap<String, String> parameters = new HashMap<String, String>();

        NetDataCallBack callback = new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String repString) {
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(repString);

                        // The reply must hold a boolean result and a respObject with title,
                        // content and isForce. Any missing key throws JSONException, which is
                        // printed, and nothing is shown.
                        Boolean status = jsonObject.getBoolean("result");
                        JSONObject resp = jsonObject.getJSONObject("respObject");

                        String title = resp.getString("title");
                        String content = resp.getString("content");
                        Boolean isForce = resp.getBoolean("isForce");

                        // Example: a true result with no dialog open shows the notice. A false
                        // result, or a second reply while the first dialog is still up, does
                        // nothing.
                        if(status && centerDialog == null) {

                            final NoticeDialogView noteView = new NoticeDialogView(mContext, title, content, isForce);
                            // Passing false makes the dialog ignore back presses and outside
                            // touches, so it closes only through the close icon's handler.
                            centerDialog  = new CenterDialog(mContext, noteView, false);
                            centerDialog.show();

                            // The listener is attached after show; the views read it only when
                            // tapped.
                            noteView.setOnViewClickListener(new NoticeDialogView.Listener() {
                                @Override
                                public void onClickUpdate() {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("https://www.app.example/app/toefl.html");
                                    intent.setData(content_url);
                                    // The dialog stays open after the page is launched.
                                    mContext.startActivity(intent);
                                }

                                @Override
                                public void onClickCancle() {
                                    centerDialog.dismiss();
                                    // Clearing the field lets the next checkNotice show a new
                                    // notice.
                                    centerDialog = null;
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }
        };
        // The results arrive only through the callback above, whose start, failure and stop hooks
        // do nothing.
        NetDataManager.getInStance().postData(mContext, URL, parameters , false, false, callback);
    }
}
