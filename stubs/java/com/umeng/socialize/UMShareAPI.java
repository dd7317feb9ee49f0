// Stand-in for the Umeng social SDK (not served): every platform counts as installed, and sign-in
// succeeds at once for one local identity on each platform, answered on the main thread as the
// platform would after the user approves. The avatar URL must be served as image/png or image/jpeg
// by whoever plays the image host (the API server stand-in).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    /** The local identity's name and avatar on every platform. */
    public static String screenName = "Local User";
    public static String profileImageUrl = "https://profile.host-b.example/API_Avatar/local-user.png";

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Authorizes the local identity: data holds uid, openid, access_token and expires_in. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = identity(platform);
        data.put("access_token", "token-" + data.get("openid"));
        data.put("expires_in", "7776000");
        answer(platform, ACTION_AUTHORIZE, data, listener);
    }

    /** The local identity's profile: uid, openid, screen_name and profile_image_url. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = identity(platform);
        data.put("screen_name", screenName);
        data.put("profile_image_url", profileImageUrl);
        answer(platform, ACTION_GET_PROFILE, data, listener);
    }

    /** Answers come straight to the listeners, so no platform screen returns a result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> identity(SHARE_MEDIA platform) {
        String id = "local-" + platform.name().toLowerCase(Locale.US);
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", id);
        data.put("openid", id);
        return data;
    }

    private static void answer(final SHARE_MEDIA platform, final int action,
                               final Map<String, String> data, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
