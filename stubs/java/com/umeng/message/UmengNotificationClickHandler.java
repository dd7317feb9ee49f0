// Stand-in for the Umeng push SDK (not served): what happens when the user taps a pushed
// notification. handleMessage is the tap: a message with custom content goes to
// dealWithCustomAction, any other to openActivity.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.custom)) {
            dealWithCustomAction(context, msg);
        } else {
            openActivity(context, msg);
        }
    }

    /** The stand-in's messages name no activity, so there is nothing to open. */
    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
