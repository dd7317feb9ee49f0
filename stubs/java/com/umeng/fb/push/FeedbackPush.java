// Stand-in for the Umeng feedback SDK (not served): remembers which screen shows feedback replies;
// no replies are ever pushed here.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static FeedbackPush instance;

    private Class<?> activityClass;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(Class<?> activityClass, boolean showNotification) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
