// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Endpoints the app calls while it starts: push token, update check, notice, login count, chat names. */
class StartEndpoints {

    static void register(Map<String, Handler> routes) {
        routes.put("user/storeDeviceToken", StartEndpoints::storeDeviceToken);
        routes.put("login/upVersion.do", StartEndpoints::upVersion);
        routes.put("/upload/androidurl/", StartEndpoints::appPackage);
        routes.put("/main/update/temp.shtml", StartEndpoints::notice);
        routes.put("login/upLoginTimes", StartEndpoints::upLoginTimes);
        routes.put("user/getNickNameHeadImg", StartEndpoints::getNickNameHeadImg);
    }

    /** uid, deviceToken: keeps the user's push token. */
    static Reply storeDeviceToken(Request req, State state) {
        String uid = req.param("uid");
        String token = req.param("deviceToken");
        if (isEmpty(uid) || isEmpty(token)) {
            return Reply.fail("缺少参数 uid 或 deviceToken");
        }
        state.deviceTokens.put(uid, token);
        return Reply.ok("保存成功", null);
    }

    /**
     * The newest version as UpdatePack reads it. A client that sends a version not older than the
     * newest one gets status 0 ("已是最新版本").
     */
    static Reply upVersion(Request req, State state) {
        State.AppVersion v = state.appVersion;
        if (v == null) {
            return Reply.fail("暂无版本信息");
        }
        String current = req.param("version");
        if (!isEmpty(current) && compareVersions(current, v.version) >= 0) {
            return Reply.fail("已是最新版本");
        }
        return Reply.ok("有新版本", v);
    }

    /** GET /upload/androidurl/<updateurl>: the package file the state holds. */
    static Reply appPackage(Request req, State state) {
        String name = req.path.substring("/upload/androidurl/".length());
        byte[] data = state.apkFiles.get(name);
        if (data == null) {
            return Reply.notFound("no package " + name);
        }
        return Reply.bytes("application/vnd.android.package-archive", data);
    }

    /** NoticeManager reads result (show it or not) and respObject {title, content, isForce}. */
    static Reply notice(Request req, State state) {
        State.Notice n = state.notice;
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("title", n == null ? "" : n.title);
        resp.put("content", n == null ? "" : n.content);
        resp.put("isForce", n != null && n.isForce);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("info", "");
        m.put("result", n != null && n.show);
        m.put("respObject", resp);
        return Reply.json(m);
    }

    /** uid, logindate: counts one login per distinct date for the user. */
    static Reply upLoginTimes(Request req, State state) {
        String uid = req.param("uid");
        if (isEmpty(uid)) {
            return Reply.fail("缺少参数 uid");
        }
        String date = req.param("logindate");
        state.addLogin(uid, isEmpty(date) ? "-1" : date);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("loginTimes", state.loginCount(uid));
        return Reply.ok("记录成功", result);
    }

    /** uid (or userId): the user's nickname and head image, and teacherId ("0" for a normal user). */
    static Reply getNickNameHeadImg(Request req, State state) {
        String uid = req.param("uid");
        if (isEmpty(uid)) {
            uid = req.param("userId");
        }
        State.User u = isEmpty(uid) ? null : state.users.get(uid);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uid", u.uid);
        result.put("nickname", u.nickname);
        result.put("headimage", u.headimage);
        result.put("teacherId", u.teacherId);
        return Reply.ok("", result);
    }

    /** Compares dotted version names number by number ("3.0.1" < "3.0.10"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
