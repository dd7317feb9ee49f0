/*
 * Keeps one process-wide cache of user nicknames and portraits by user id. getNickNameHeadImg
 * fills it from the server, and getUserInfosById reads it, or getUserInfoById in RongIM's UserInfo
 * form. getInstance returns null until init runs, and each init call replaces the instance along
 * with its cache. Reads and writes of the map take the instance lock.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;
import io.rong.imlib.model.UserInfo;

/**
 * 融云用户信息缓存：按用户 id 保存昵称和头像，未知的用户从服务器获取。
 */
public class DemoContext {

    private static DemoContext mDemoContext;
    private final Context mContext;
    private final Map<String, UserInfos> userInfos = new HashMap<String, UserInfos>();

    private DemoContext(Context context) {
        // Keeps the application context, so the long-lived instance holds no activity.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        mDemoContext = new DemoContext(context);
    }

    public static DemoContext getInstance() {
        return mDemoContext;
    }

    public synchronized UserInfos getUserInfosById(String userId) {
        return userInfos.get(userId);
    }

    public UserInfo getUserInfoById(String userId) {
        UserInfos infos = getUserInfosById(userId);
        // Null until a fetch for this id has succeeded.
        if (infos == null) {
            return null;
        }
        return new UserInfo(infos.getUserid(), infos.getUsername(), Uri.parse(infos.getPortrait()));
    }

    /**
     * 获取用户的昵称和头像，存入缓存；老师的 id 记入 TeacherIdSPUtils，点击头像时据此打开老师主页。
     */
    public void getNickNameHeadImg(final String userId) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", userId);
        NetDataManager.getInStance().postData(mContext, UrlConfig.getNickNameHeadImg, map, true, false,
                new NetDataCallBack() {
                    @Override
                    public void requestStringSuccess(String json) {
                        // On a failed response nothing is cached, so the next lookup asks the
                        // server again.
                        if (!GsonUtils.isSuccess(json)) {
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(json).getJSONObject("result");
                            UserInfos infos = new UserInfos();
                            infos.setUserid(userId);
                            // A missing key gives an empty string, which the conversation list
                            // treats as having no nickname.
                            infos.setUsername(result.optString("nickname"));
                            infos.setPortrait(result.optString("headimage"));
                            synchronized (DemoContext.this) {
                                // Concurrent fetches for the same id each overwrite the entry, so
                                // the last response wins.
                                userInfos.put(userId, infos);
                            }
                            // A teacherId of 0 is stored when the response has none.
                            TeacherIdSPUtils.put(mContext, userId, result.optString("teacherId", "0"));
                        } catch (Exception e) {
                            // A malformed result is logged; if the failure comes before the put,
                            // nothing is cached.
                            Lg.e("DemoContext", e.toString());
                        }
                    }

                    @Override
                    public void requestFaile(int statusCode, String json) {
                    }

                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestStop() {
                    }
                });
    }
}
