// Stand-in for the Umeng social SDK (not served): keeps the app keys given for each platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    public static synchronized void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", new String[]{appId, appSecret});
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret) {
        KEYS.put("sina", new String[]{appKey, appSecret});
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        KEYS.put("qq", new String[]{appId, appKey});
    }
}
