/*
 * Tests for the login and account screens, run against the in-test API server. Each test seeds
 * users with addUser, where passwords are stored as CodeUtil.Encode produces them. It then drives
 * one screen at a time. started() and next() wait for the intent a screen starts and build the
 * next activity from it, because Robolectric records starts but does not perform them. code() taps
 * the send-code button and reads the code the server stored for the phone. assertSession compares
 * the uid, token, nickname, chat token and third-party flag kept in SPUtils with the user now on
 * the server. Results are handed back by hand with callOnActivityResult where a flow returns to an
 * earlier screen.
 */
package cn.drasato.ispeaking.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drasato.ispeaking.tools.CodeUtil;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.ui.highfrequency.AdWebActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.setting.ExamInfoActivity;
import cn.drasato.ispeaking.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and account: phone check, register, password login and reset, binding, QQ/WeChat and XDF sign-in, exam info. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Application context shared by the preference reads and the intents built in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** An unregistered phone leads to RegistActivity; the account made with the SMS code then logs in. */
    @Test
    public void unregisteredPhoneRegistersAndLogsIn() throws Exception {
        LoginActivity login = login();
        RegistActivity reg = enterPhone(login, "13800000001", RegistActivity.class);
        // The code must be requested before it can be read, so code() runs before typing it.
        type(reg, R.id.test_code, code(reg, "13800000001"));
        type(reg, R.id.new_pwd, "secret1");
        type(reg, R.id.new_pwd_again, "secret1");
        ((CheckBox) reg.findViewById(R.id.check)).setChecked(true);
        click(reg, R.id.next_bt);
        // The screen finishes once the server has created the account.
        AppTestRunner.await(reg::isFinishing);
        // The server stores the password in CodeUtil.Encode form, so it is compared in that form.
        assertEquals(CodeUtil.Encode("secret1"), byPhone("13800000001").password);

        // The same login screen is reused; the phone is now registered, so it leads to the
        // password screen.
        PwdLoginActivity pwd = enterPhone(login, "13800000001", PwdLoginActivity.class);
        Intent exam = logIn(pwd, "secret1");
        // The new account has no exam info, so login goes to ExamInfoActivity rather than
        // MainActivity.
        assertEquals(ExamInfoActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getBooleanExtra("login", false));
        // false: a phone and password login is not a third-party login.
        assertSession(byPhone("13800000001"), false);
    }

    /** A registered phone leads to PwdLoginActivity; the right password stores the session and opens MainActivity. */
    @Test
    public void registeredPhoneLogsInWithPassword() throws Exception {
        // examInfo true gives the user an exam-info record, so login goes straight to
        // MainActivity.
        State.User u = addUser("13800000002", "secret2", true);
        PwdLoginActivity pwd = enterPhone(login(), "13800000002", PwdLoginActivity.class);
        assertEquals("13800000002", ((TextView) pwd.findViewById(R.id.phone_tv)).getText().toString());
        Intent main = logIn(pwd, "secret2");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("login", false));
        assertSession(u, false);
        assertTrue(pwd.isFinishing());
    }

    /** A wrong password shows PwdErrorDialog; its left button opens ForgetPwdActivity. */
    @Test
    public void wrongPasswordShowsErrorDialog() throws Exception {
        addUser("13800000003", "secret3", true);
        PwdLoginActivity pwd = enterPhone(login(), "13800000003", PwdLoginActivity.class);
        type(pwd, R.id.pwd_et, "wrong-pw");
        click(pwd, R.id.login_bt);
        AppTestRunner.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No session is stored: uid reads back as the default empty value.
        assertEquals("", SPUtils.get(app, "uid", ""));
        // The dialog's left button leads to the password reset screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_aodio_left).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
    }

    /** ForgetPwdActivity resets the password with the SMS code; the phone comes back to the login screen and the new password logs in. */
    @Test
    public void forgetPasswordResetsAndNewOneLogsIn() throws Exception {
        State.User u = addUser("13800000004", "oldpass", true);
        LoginActivity login = login();
        click(login, R.id.forget_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.phone_et, "13800000004");
        type(forget, R.id.test_code, code(forget, "13800000004"));
        type(forget, R.id.new_pwd, "newpass");
        type(forget, R.id.new_pwd_again, "newpass");
        click(forget, R.id.next_bt);
        // The reset screen finishes once the server has stored the new password.
        AppTestRunner.await(forget::isFinishing);
        assertEquals(CodeUtil.Encode("newpass"), byPhone("13800000004").password);

        // The reset screen's result is delivered to the login screen by hand, with request code
        // 123. It carries the phone, which the login screen puts into its phone field.
        shadowOf(login).callOnActivityResult(123, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals("13800000004", ((EditText) login.findViewById(R.id.phone_et)).getText().toString());
        // The phone field is already filled, so next goes straight on to the password screen.
        click(login, R.id.next_bt);
        logIn(next(login, PwdLoginActivity.class), "newpass");
        assertSession(u, false);
    }

    /** A QQ account with no phone goes to BindPhoneActivity; binding a phone with the code logs in and leads to exam info. */
    @Test
    public void bindPhoneToQqAccount() throws Exception {
        // The helper starts from a QQ login the server has not seen.
        BindPhoneActivity bind = qqLoginToBindPhone();
        type(bind, R.id.phone_et, "13800000005");
        type(bind, R.id.test_code, code(bind, "13800000005"));
        type(bind, R.id.pwd_et, "secret5");
        type(bind, R.id.pwd_again, "secret5");
        ((CheckBox) bind.findViewById(R.id.check)).setChecked(true);
        click(bind, R.id.next_step);
        // Binding is asynchronous; the test waits until the bind screen starts its next screen.
        AppTestRunner.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        State.User u = byPhone("13800000005");
        // The bound account carries the QQ login's openid.
        assertEquals("local-qzone", u.openid);
        assertEquals(CodeUtil.Encode("secret5"), u.password);
        assertEquals(ExamInfoActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertSession(u, false);
    }

    /** Skipping the binding keeps the QQ login: its session is stored as a third-party login. */
    @Test
    public void skipBindingKeepsQqLogin() throws Exception {
        // Skipping must work from the same unseen QQ login.
        BindPhoneActivity bind = qqLoginToBindPhone();
        assertEquals("跳过", ((TextView) bind.findViewById(R.id.right_titview)).getText().toString());
        click(bind, R.id.right_titview);
        assertEquals(ExamInfoActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        State.User u = null;
        // The loop scans all users and keeps the last one with the QQ openid; u stays null if none
        // has it.
        for (State.User x : Server.state().users.values()) {
            u = "local-qzone".equals(x.openid) ? x : u;
        }
        // The skipped account has no phone, but its avatar has been set.
        assertNull(u.phone);
        assertNotNull(u.headimage);
        // true: a skipped binding keeps the session flagged as a third-party login.
        assertSession(u, true);
    }

    /** WeChat login of a bound account goes through thirdLogin and opens MainActivity. */
    @Test
    public void wechatLoginOfBoundAccount() throws Exception {
        State.User u = addUser("13800000006", "secret6", true);
        // Giving the phone account the WeChat openid makes it the bound account the WeChat login
        // finds.
        u.openid = "local-weixin";
        // The user is put back after its openid changed, so the server state holds the updated
        // object.
        Server.update(s -> s.users.put(u.uid, u));
        LoginActivity login = login();
        click(login, R.id.login_weixin);
        Intent main = started(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertSession(u, true);
    }

    /** An avatar that is no picture (served as image/png) does not stop the WeChat login: it goes on without it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wechatLoginGoesOnWhenAvatarIsNoPicture() throws Exception {
        State.User u = addUser("13800000016", "secret16", true);
        u.openid = "local-weixin";
        Server.update(s -> {
            // Other accounts with the WeChat openid are removed, so u is the only match.
            s.users.values().removeIf(x -> "local-weixin".equals(x.openid));
            s.users.put(u.uid, u);
            s.files.put("no-picture.png", "no-picture.png");
        });
        // Writes bytes that are not an image under the stored name; the avatar request is served
        // from this file.
        Files.write(new File("target/api/files/no-picture.png").toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // profileImageUrl is a static field. The old value is kept and restored in finally, so
        // later tests see it unchanged whether or not this test fails.
        String avatar = UMShareAPI.profileImageUrl;
        UMShareAPI.profileImageUrl = "https://api.host-a.example/files/no-picture.png";
        try {
            LoginActivity login = login();
            click(login, R.id.login_weixin);
            assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
            assertSession(u, true);
        } finally {
            UMShareAPI.profileImageUrl = avatar;
        }
    }

    /** XDF passport: the test plays the WebView (sign-in form, redirect with code and state); the token leads to the login. */
    @Test
    public void xdfLoginWithRedirectCode() throws Exception {
        State.User u = addUser("13800000007", "secret7", true);
        // The xdfId links the phone account to the passport sign-in, so that sign-in finds it.
        u.xdfId = "xdf1001";
        Server.update(s -> s.users.put(u.uid, u));
        LoginActivity login = login();
        click(login, R.id.xdf_login);
        XdfLoginActivity xdf = next(login, XdfLoginActivity.class);
        WebView web = (WebView) xdf.findViewById(R.id.login_container);
        // The page loaded into the WebView carries the redirect_uri and state that the form must
        // send back.
        String page = shadowOf(web).getLastLoadedUrl();
        String form = "account=student%40host-b.example&password=xdf123456&redirect_uri="
                + URLEncoder.encode(param(page, "redirect_uri"), "UTF-8") + "&state=" + param(page, "state");
        String answer = post("https://passport.host-b.example/authorize", form);
        // With (?s) the dot also matches line breaks. The greedy leading .* makes this take the
        // last href in the page. If there is no href, the answer is left unchanged.
        String redirect = answer.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // The redirect, carrying a code and the state, is handed to the screen's WebViewClient as
        // if the page had navigated there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        Intent main = started(xdf);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertSession(u, true);
        // After the login, the server has recorded the sign-in account as the user's email.
        assertEquals("student@host-b.example", Server.state().users.get(u.uid).email);
    }

    /** A link back to the XDF sign-in page (its address holds "response_type=code" and "state", but no code) loads in the WebView. */
    @Test
    public void xdfSignInPageLinkLoads() throws Exception {
        LoginActivity login = login();
        click(login, R.id.xdf_login);
        XdfLoginActivity xdf = next(login, XdfLoginActivity.class);
        WebView web = (WebView) xdf.findViewById(R.id.login_container);
        // Appending a parameter keeps response_type and state in the address but adds no code. The
        // client must then load the address itself rather than treat it as a redirect.
        String again = shadowOf(web).getLastLoadedUrl() + "&from=link";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, again);
        assertEquals(again, shadowOf(web).getLastLoadedUrl());
    }

    /** The agreement links open AdWebActivity on the agreement pages. */
    @Test
    public void agreementLinksOpenWebPage() throws Exception {
        RegistActivity reg = enterPhone(login(), "13800000008", RegistActivity.class);
        click(reg, R.id.agreement1);
        AdWebActivity web = next(reg, AdWebActivity.class);
        // The first agreement link starts AdWebActivity, whose WebView loads agreement1.
        assertEquals(UrlConfig.agreement1, shadowOf((WebView) web.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        click(reg, R.id.agreement2);
        // For the second link only the started intent's url extra is checked.
        assertEquals(UrlConfig.agreement2, shadowOf(reg).getNextStartedActivity().getStringExtra("url"));
    }

    /** After a first login, the exam-info form is saved (date and place from the pickers) and MainActivity opens on the Me tab. */
    @Test
    public void examInfoSavesAndOpensMain() throws Exception {
        // examInfo false makes this a first login. The uid is put in preferences directly, without
        // going through login.
        State.User u = addUser("13800000009", "secret9", false);
        SPUtils.put(app, "uid", u.uid);
        Intent intent = new Intent(app, ExamInfoActivity.class).putExtra("login", true);
        ExamInfoActivity exam = Robolectric.buildActivity(ExamInfoActivity.class, intent).setup().get();
        click(exam, R.id.exam_date);
        // The date picker dialog is taken as it appears; its OK keeps its preset value, today's
        // date, as the assertion below shows.
        final Dialog timeDialog = picker(null);
        timeDialog.findViewById(R.id.tv_ok).performClick();
        click(exam, R.id.exam_place);
        // The place picker is the newest OK dialog other than the date picker.
        picker(timeDialog).findViewById(R.id.tv_ok).performClick();
        type(exam, R.id.exam_score, "6.5");
        click(exam, R.id.exam_save);
        Intent main = started(exam);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity built from the intent has its Me tab selected.
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.main_tab_me).isSelected());
        State.ExamInfo saved = Server.state().users.get(u.uid).examInfo;
        // The stored date is today formatted yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), saved.examDate);
        assertEquals("北京新东方考试中心", saved.examLocation);
        assertEquals("6.5", saved.targetScore);
        assertEquals("1", saved.subjectType);
    }

    /** Registering: a too-short password is refused before any request; a wrong SMS code is refused by the server. */
    @Test
    public void registerRefusesShortPasswordAndWrongCode() throws Exception {
        RegistActivity reg = enterPhone(login(), "13800000010", RegistActivity.class);
        // The code field is filled without requesting a code first.
        type(reg, R.id.test_code, "000000");
        type(reg, R.id.new_pwd, "abc");
        type(reg, R.id.new_pwd_again, "abc");
        ((CheckBox) reg.findViewById(R.id.check)).setChecked(true);
        click(reg, R.id.next_bt);
        // "abc" has 3 characters, below the 6 to 20 allowed, so the screen refuses it before any
        // request is sent.
        assertEquals("密码必须是6-20位", ShadowToast.getTextOfLatestToast());

        // A code is now requested, but its return value is ignored. The field still holds 000000,
        // which the server rejects as not the code it sent.
        code(reg, "13800000010");
        type(reg, R.id.new_pwd, "abcdef");
        type(reg, R.id.new_pwd_again, "abcdef");
        click(reg, R.id.next_bt);
        AppTestRunner.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No account is created, and the register screen stays open.
        assertNull(byPhone("13800000010"));
        assertFalse(reg.isFinishing());
    }

    private LoginActivity login() {
        // Each call builds a new LoginActivity with isTabLogin true.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("isTabLogin", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Types the phone, taps next and builds whichever screen is expected, asserting its class.
     */
    private <T extends Activity> T enterPhone(LoginActivity login, String phone, Class<T> screen) throws Exception {
        type(login, R.id.phone_et, phone);
        click(login, R.id.next_bt);
        return next(login, screen);
    }

    /** The newest shown picker (a dialog with an OK button) other than the one given; loading dialogs come and go beside it. */
    private static Dialog picker(Dialog other) throws Exception {
        // A one-element array lets the lambda store the dialog it finds.
        final Dialog[] found = new Dialog[1];
        AppTestRunner.await(() -> {
            // The loop keeps the last matching dialog in the shown list, so the newest picker
            // wins. Loading dialogs fail the tv_ok check.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d != other && d.isShowing() && d.findViewById(R.id.tv_ok) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the password, taps login and returns the screen opened next. */
    private Intent logIn(PwdLoginActivity pwd, String password) throws Exception {
        type(pwd, R.id.pwd_et, password);
        click(pwd, R.id.login_bt);
        // Login is asynchronous, so the next screen comes from started(), which waits for it.
        return started(pwd);
    }

    /** Third-party (QQ) login of an account the server has not seen, up to the bind screen. */
    private BindPhoneActivity qqLoginToBindPhone() throws Exception {
        // Earlier QQ accounts are removed so the server sees this QQ login as new and asks for a
        // phone.
        Server.update(s -> s.users.values().removeIf(u -> "local-qzone".equals(u.openid)));
        LoginActivity login = login();
        click(login, R.id.login_qq);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        // The bind screen is told it came from a third-party login through type "2".
        assertEquals("2", bind.getIntent().getStringExtra("type"));
        return bind;
    }

    /** Taps "获取验证码" and reads the code the server sent (its SMS stand-in keeps it in the state). */
    private String code(Activity screen, String phone) throws Exception {
        click(screen, R.id.getcode);
        // The code is only read once the success toast has shown, so the server has stored it.
        AppTestRunner.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Returns null if the server stored no code for this phone.
        return Server.state().verifyCodes.get(phone);
    }

    private State.User addUser(String phone, String password, boolean examInfo) {
        State.User u = new State.User();
        // The uid is "u" plus the phone. The nickname takes the phone from index 7, so
        // "13800000002" gives "0002".
        u.uid = "u" + phone;
        u.nickname = "用户" + phone.substring(7);
        u.phone = phone;
        u.password = CodeUtil.Encode(password);
        // The chat token follows the same uid + ":rc" pattern that SharedRecordings.login stores.
        u.rcToken = u.uid + ":rc";
        // A null examInfo is what sends the user to ExamInfoActivity after logging in.
        u.examInfo = examInfo ? new State.ExamInfo() : null;
        Server.update(s -> s.users.put(u.uid, u));
        return u;
    }

    private void assertSession(State.User u, boolean thirdParty) {
        // The server's current copy is read, because login can issue a new token.
        State.User now = Server.state().users.get(u.uid);
        assertEquals(u.uid, SPUtils.get(app, "uid", ""));
        assertEquals(now.token, SPUtils.get(app, "token", ""));
        assertEquals(now.nickname, SPUtils.get(app, "nickname", ""));
        assertEquals(now.rcToken, SPUtils.get(app, "rongyunToken", ""));
        // The default is the opposite of the expected value, so a missing flag fails the check
        // either way.
        assertEquals(thirdParty, SPUtils.get(app, ConstantConfig.isThridLogin, !thirdParty));
    }

    private static State.User byPhone(String phone) {
        // This is a linear scan of all users; it returns the first user with the phone, or null.
        for (State.User u : Server.state().users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static Intent started(Activity from) throws Exception {
        // peek waits without consuming the intent; get then removes it, so the next call sees the
        // following start.
        AppTestRunner.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = started(from);
        // The class is checked before building, so a wrong screen fails here rather than in a
        // cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String param(String url, String name) {
        // Returns the raw value between name= and the next '&', without URL-decoding it. If the
        // parameter is absent, the whole URL comes back unchanged.
        return url.replaceAll(".*[?&]" + name + "=([^&]*).*", "$1");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A response with an error status makes getInputStream throw, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
