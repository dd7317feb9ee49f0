// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The user store and sign-in: phone check, SMS code, register, password login and reset, binding a
 * phone to a third-party or XDF account, QQ/WeChat and XDF sign-in, the exam-info form; also the
 * XDF passport (authorize page, token, logout, avatars) and the agreement pages.
 * Passwords are kept as the app sends them (already encoded) and compared as they come.
 */
class LoginEndpoints {

    private static final Random RANDOM = new Random();

    static void register(Map<String, Handler> routes) {
        routes.put("login/isregist.do", LoginEndpoints::isregist);
        routes.put("login/verifyCode.do", LoginEndpoints::verifyCode);
        routes.put("login/regist.do", LoginEndpoints::regist);
        routes.put("login/login.do", LoginEndpoints::login);
        routes.put("login/forgetPassword.do", LoginEndpoints::forgetPassword);
        routes.put("login/resetPassword.do", LoginEndpoints::forgetPassword);
        routes.put("login/bindMobilePhone", LoginEndpoints::bindMobilePhone);
        routes.put("thirdLogin/isRegThirdLogin.do", LoginEndpoints::thirdLogin);
        routes.put("thirdLogin/u2Login.do", LoginEndpoints::u2Login);
        routes.put("login/getUserExamInfoDate", LoginEndpoints::getUserExamInfo);
        routes.put("login/getTestCenterDate", LoginEndpoints::getTestCenters);
        routes.put("login/savePersonalExamData", LoginEndpoints::saveExamInfo);
        routes.put("registprotocol_1.html", LoginEndpoints::page);
        routes.put("exemptionprotocol_1.html", LoginEndpoints::page);
        routes.put("/authorize", LoginEndpoints::authorize);
        routes.put("/token", LoginEndpoints::token);
        routes.put("/logout", (req, state) -> html("<html><body>已退出</body></html>"));
        routes.put("/API_Avatar/", LoginEndpoints::avatar);
    }

    /** Seed key "login": xdfAccounts (the passport's accounts), testCenters, pages (name → html). */
    static void seed(State s, JsonObject login) {
        if (login.has("xdfAccounts")) {
            List<State.XdfAccount> accounts = Reply.GSON.fromJson(login.get("xdfAccounts"),
                    new TypeToken<List<State.XdfAccount>>() { }.getType());
            for (State.XdfAccount a : accounts) {
                s.xdfAccounts.put(a.userId, a);
            }
        }
        if (login.has("testCenters")) {
            s.testCenters.addAll(Reply.GSON.<List<State.TestCenterCity>>fromJson(login.get("testCenters"),
                    new TypeToken<List<State.TestCenterCity>>() { }.getType()));
        }
        if (login.has("pages")) {
            s.pages.putAll(Reply.GSON.<Map<String, String>>fromJson(login.get("pages"),
                    new TypeToken<Map<String, String>>() { }.getType()));
        }
    }

    /**
     * type 1 (phone): isregist (a user with this phone and a password), isxdf (an XDF user whose
     * passport mobile is this phone and who has bound none); types 2 (unionid) and 3 (XDF, by
     * mobile or email): isBind (the account has a phone bound).
     */
    static Reply isregist(Request req, State state) {
        String type = req.param("type");
        String phone = value(req.param("mobilePhone"));
        Map<String, Object> result = new LinkedHashMap<>();
        if ("1".equals(type)) {
            if (phone == null) {
                return Reply.fail("缺少参数 mobilePhone");
            }
            State.User u = byPhone(state, phone);
            result.put("isregist", u != null && u.password != null ? 1 : 0);
            result.put("isxdf", byXdf(state, phone, null) != null && u == null ? 1 : 0);
        } else if ("2".equals(type) || "3".equals(type)) {
            State.User u = "2".equals(type) ? byOpenid(state, value(req.param("unionid")))
                    : byXdf(state, phone, value(req.param("email")));
            result.put("isBind", u != null && u.phone != null ? 1 : 0);
        } else {
            return Reply.fail("type 无效");
        }
        return Reply.ok("", result);
    }

    /** mobilePhone: makes a code and keeps it; the SMS stand-in prints it on the console. */
    static Reply verifyCode(Request req, State state) {
        String phone = value(req.param("mobilePhone"));
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("手机号码无效");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.verifyCodes.put(phone, code);
        System.out.println("API server SMS to " + phone + ": 验证码 " + code);
        return Reply.ok("验证码已发送", null);
    }

    /** verifyCode, mobilePhone, password: a new user for an unregistered phone. */
    static Reply regist(Request req, State state) {
        String phone = req.param("mobilePhone");
        String password = req.param("password");
        Reply refused = checkCode(req, state, phone);
        if (refused != null) {
            return refused;
        }
        if (isEmpty(password)) {
            return Reply.fail("密码不能为空");
        }
        synchronized (state) {
            if (byPhone(state, phone) != null) {
                return Reply.fail("该手机号已注册");
            }
            State.User u = newUser(state, "用户" + phone.substring(phone.length() - 4));
            u.phone = phone;
            u.password = password;
        }
        state.verifyCodes.remove(phone);
        return Reply.ok("注册成功", null);
    }

    /** mobilePhone, password: the session (XuserInfo) with a new token. */
    static Reply login(Request req, State state) {
        State.User u = byPhone(state, value(req.param("mobilePhone")));
        if (u == null || u.password == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!u.password.equals(req.param("password"))) {
            return Reply.fail("密码错误");
        }
        return session(u);
    }

    /** mobilePhone, verifyCode, newPassword: sets a registered phone's password. */
    static Reply forgetPassword(Request req, State state) {
        String phone = req.param("mobilePhone");
        Reply refused = checkCode(req, state, phone);
        if (refused != null) {
            return refused;
        }
        State.User u = byPhone(state, phone);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (isEmpty(req.param("newPassword"))) {
            return Reply.fail("密码不能为空");
        }
        u.password = req.param("newPassword");
        state.verifyCodes.remove(phone);
        return Reply.ok("密码已重置", null);
    }

    /**
     * password, mobilePhone, unionid, email, type ("1" XDF user by phone, "2" third-party by
     * unionid, "3" XDF user by email or phone), verifyCode: binds the phone and password to the
     * account and logs it in.
     */
    static Reply bindMobilePhone(Request req, State state) {
        String phone = req.param("mobilePhone");
        Reply refused = checkCode(req, state, phone);
        if (refused != null) {
            return refused;
        }
        String type = req.param("type");
        State.User u = "2".equals(type) ? byOpenid(state, value(req.param("unionid")))
                : byXdf(state, phone, "3".equals(type) ? value(req.param("email")) : null);
        if (u == null) {
            return Reply.fail("账号不存在");
        }
        State.User owner = byPhone(state, phone);
        if (owner != null && owner != u) {
            return Reply.fail("该手机号已被其他账号绑定");
        }
        if (isEmpty(req.param("password"))) {
            return Reply.fail("密码不能为空");
        }
        u.phone = phone;
        u.password = req.param("password");
        state.verifyCodes.remove(phone);
        return session(u);
    }

    /** head_img_path (file), logonType (1 QQ, 2 WeChat), unionid, nickName: finds or makes the user. */
    static Reply thirdLogin(Request req, State state) throws IOException {
        String unionid = value(req.param("unionid"));
        if (unionid == null) {
            return Reply.fail("缺少参数 unionid");
        }
        State.User u;
        synchronized (state) {
            u = byOpenid(state, unionid);
            if (u == null) {
                u = newUser(state, req.param("nickName"));
                u.openid = unionid;
                u.logonType = req.param("logonType");
            }
        }
        keepHead(req, u);
        return session(u);
    }

    /** head_img_path (file), email, logonType, sex, userId, nickName, mobile: the XDF user. */
    static Reply u2Login(Request req, State state) throws IOException {
        String userId = value(req.param("userId"));
        if (userId == null) {
            return Reply.fail("缺少参数 userId");
        }
        State.User u = null;
        synchronized (state) {
            for (State.User x : state.users.values()) {
                if (userId.equals(x.xdfId)) {
                    u = x;
                }
            }
            if (u == null) {
                u = newUser(state, req.param("nickName"));
                u.xdfId = userId;
                u.logonType = req.param("logonType");
            }
        }
        u.email = value(req.param("email"));
        u.mobile = value(req.param("mobile"));
        u.sex = req.param("sex");
        keepHead(req, u);
        return session(u);
    }

    /** uid: the saved exam info, result null when there is none. */
    static Reply getUserExamInfo(Request req, State state) {
        State.User u = state.users.get(String.valueOf(req.param("uid")));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        return Reply.ok("", u.examInfo);
    }

    /** The exam centres by city; the app's picker drops the first entry, a header row. */
    static Reply getTestCenters(Request req, State state) {
        List<State.TestCenterCity> cities = new ArrayList<>();
        State.TestCenterCity header = new State.TestCenterCity();
        header.cityname = "请选择";
        header.examplace = new ArrayList<>();
        cities.add(header);
        cities.addAll(state.testCenters);
        return Reply.ok("", cities);
    }

    /** uid, subjectType, examDate, examLocation, exam_location_id, targetScore, abroadStudyLoc. */
    static Reply saveExamInfo(Request req, State state) {
        State.User u = state.users.get(String.valueOf(req.param("uid")));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        State.ExamInfo e = new State.ExamInfo();
        e.subjectType = req.param("subjectType");
        e.examDate = req.param("examDate");
        e.examLocation = req.param("examLocation");
        e.exam_location_id = req.param("exam_location_id");
        e.targetScore = req.param("targetScore");
        e.abroadStudyLoc = req.param("abroadStudyLoc");
        u.examInfo = e;
        return Reply.ok("保存成功", null);
    }

    /** The agreement pages the state holds. */
    static Reply page(Request req, State state) {
        String html = state.pages.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        return html == null ? Reply.notFound("no page") : html(html);
    }

    /**
     * XDF passport login page (client_id, redirect_uri, state): the form; account and password
     * posted back: a one-time code, and the page that goes on to redirect_uri?code=&state=.
     */
    static Reply authorize(Request req, State state) {
        String redirect = String.valueOf(req.param("redirect_uri"));
        String st = String.valueOf(req.param("state"));
        String error = "";
        if (req.param("account") != null) {
            for (State.XdfAccount a : state.xdfAccounts.values()) {
                String account = req.param("account");
                if ((account.equals(a.email) || account.equals(a.mobile) || account.equals(a.userId))
                        && a.password != null && a.password.equals(req.param("password"))) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    state.authCodes.put(code, a.userId);
                    String next = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + st;
                    return html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"></head>"
                            + "<body><a id=\"next\" href=\"" + next + "\">继续</a></body></html>");
                }
            }
            error = "<p>账号或密码错误</p>";
        }
        return html("<html><head><title>新东方通行证</title></head><body>" + error
                + "<form method=\"post\" action=\"/authorize\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + st + "\">"
                + "<input name=\"account\" placeholder=\"邮箱/手机号\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">登录</button></form></body></html>");
    }

    /** code (once): {Status, Data: the account as a JSON string, Message}. */
    static Reply token(Request req, State state) {
        String userId = req.param("code") == null ? null : state.authCodes.remove(req.param("code"));
        State.XdfAccount a = userId == null ? null : state.xdfAccounts.get(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        if (a == null) {
            m.put("Status", 0);
            m.put("Data", null);
            m.put("Message", "授权码无效");
            return Reply.json(m);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", a.userId);
        user.put("email", a.email == null ? "" : a.email);
        user.put("nickName", a.nickName);
        user.put("mobile", a.mobile == null ? "" : a.mobile);
        user.put("sex", a.sex);
        m.put("Status", 1);
        m.put("Data", Reply.GSON.toJson(user));
        m.put("Message", "");
        return Reply.json(m);
    }

    /** /API_Avatar/imgUrl?u=: the passport account's avatar URL; /API_Avatar/<name>: the image. */
    static Reply avatar(Request req, State state) throws IOException {
        if (req.path.equals("/API_Avatar/imgUrl")) {
            String userId = String.valueOf(req.param("u"));
            Map<String, Object> m = new LinkedHashMap<>();
            if (!state.xdfAccounts.containsKey(userId)) {
                m.put("Status", 0);
                return Reply.json(m);
            }
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("AvatarUrl_middle", req.baseUrl() + "/API_Avatar/" + userId + ".png");
            Map<String, Object> pics = new LinkedHashMap<>();
            pics.put(userId, pic);
            m.put("Status", 1);
            m.put("Pic", pics);
            return Reply.json(m);
        }
        return picture(req, state);
    }

    /** A plain picture in a colour of its path: the avatars, and the seeded pictures (/upload/images/). */
    static Reply picture(Request req, State state) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(req.path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    private static Reply checkCode(Request req, State state, String phone) {
        if (isEmpty(phone)) {
            return Reply.fail("手机号码不能为空");
        }
        String code = state.verifyCodes.get(phone);
        if (code == null || !code.equals(req.param("verifyCode"))) {
            return Reply.fail("验证码错误");
        }
        return null;
    }

    /** A login answer as XuserInfo reads it; each login gets a new token. */
    private static Reply session(State.User u) {
        u.token = UUID.randomUUID().toString();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token", u.token);
        r.put("uid", u.uid);
        r.put("nickname", u.nickname);
        r.put("rcToken", u.rcToken);
        r.put("userLogin", u.xdfId == null ? "" : u.xdfId);
        r.put("head_img_path", u.headimage == null ? "" : u.headimage);
        r.put("teacherId", u.teacherId);
        r.put("isreg", u.examInfo == null ? 0 : 1);
        return Reply.ok("登录成功", r);
    }

    /** Call while holding the state's lock. The Rong token starts with the uid and a ':'. */
    private static State.User newUser(State state, String nickname) {
        int n = state.users.size() + 10001;
        while (state.users.containsKey(String.valueOf(n))) {
            n++;
        }
        State.User u = new State.User();
        u.uid = String.valueOf(n);
        u.nickname = isEmpty(nickname) ? "用户" + n : nickname;
        u.rcToken = u.uid + ":" + UUID.randomUUID();
        state.users.put(u.uid, u);
        return u;
    }

    private static void keepHead(Request req, State.User u) throws IOException {
        Request.Upload head = req.file("head_img_path");
        if (head != null && head.data.length > 0) {
            u.headimage = ApiServer.storeUpload(req, head);
        }
    }

    private static State.User byPhone(State state, String phone) {
        for (State.User u : state.users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static State.User byOpenid(State state, String openid) {
        for (State.User u : state.users.values()) {
            if (openid != null && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** An XDF user by passport mobile or email. */
    private static State.User byXdf(State state, String mobile, String email) {
        for (State.User u : state.users.values()) {
            if (u.xdfId != null && ((mobile != null && mobile.equals(u.mobile))
                    || (email != null && email.equals(u.email)))) {
                return u;
            }
        }
        return null;
    }

    /** The app sends "0" (or blank) for a value it does not have. */
    private static String value(String s) {
        return s == null || s.trim().isEmpty() || s.equals("0") ? null : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Reply html(String html) {
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
