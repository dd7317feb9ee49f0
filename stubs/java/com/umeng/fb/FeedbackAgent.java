// Stand-in for the Umeng feedback SDK (not served): keeps the user's contact info in memory for
// this process; there is no feedback service, so sync and upload have nothing to exchange.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    /** No feedback service: no replies to fetch. */
    public void sync() {
    }

    public void openAudioFeedback() {
    }

    public void openFeedbackPush() {
    }

    /** Null until setUserInfo has been called in this process. */
    public UserInfo getUserInfo() {
        synchronized (FeedbackAgent.class) {
            return userInfo;
        }
    }

    public void setUserInfo(UserInfo info) {
        synchronized (FeedbackAgent.class) {
            userInfo = info;
        }
    }

    /** Reports success: the info set with setUserInfo is already where it is kept. */
    public boolean updateUserInfo() {
        return true;
    }
}
