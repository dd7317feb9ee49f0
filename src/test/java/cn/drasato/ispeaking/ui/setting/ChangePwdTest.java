/*
 * Drives the password change from the settings screen against the in-process test server, checking
 * both the server's stored password and what the app does next. The helper open logs a user in,
 * seeds a known encoded password and walks from the main screen through settings to
 * ChangePwdActivity. The helper enter fills the three fields and submits. The success test then
 * follows the app's own intents from the login screen through password login back to the main
 * screen; the failure test checks that the stored value is untouched.
 */
package cn.drasato.ispeaking.ui.setting;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.login.PwdLoginActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.tools.CodeUtil;

import static cn.drasato.ispeaking.ui.setting.SettingTest.openSettings;
import static cn.drasato.ispeaking.ui.setting.SettingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the settings. */
@RunWith(AppTestRunner.class)
public class ChangePwdTest {

    /**
     * Seeds the server password through CodeUtil.Encode, so the old password typed in the tests
     * must be "old-secret" to match. The returned activity is built from the intent that the
     * change_pwd tap started.
     */
    static ChangePwdActivity open(String uid, String nickname) throws Exception {
        Accounts.loggedIn(uid, nickname);
        Server.update(s -> s.users.get(uid).password = CodeUtil.Encode("old-secret"));
        SettingActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get(), nickname);
        settings.findViewById(R.id.change_pwd).performClick();
        return start(settings, ChangePwdActivity.class);
    }

    /**
     * Always fills all three fields before tapping confirm, so each test chooses exactly what the
     * old, new and repeated fields hold.
     */
    static void enter(ChangePwdActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.new_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.new_pwd_again)).setText(again);
        a.findViewById(R.id.change_pwd_ok).performClick();
    }

    /** The server holds the new password, the session ends, the login screen opens and the new password logs in to the Me tab. */
    @Test
    public void passwordIsChangedAndLoginOpens() throws Exception {
        ChangePwdActivity change = open("pwd-ok", "小沈");
        // The phone number and exam info are set after opening, but before submitting: the later
        // phone login looks the user up by this number.
        Server.update(s -> {
            s.users.get("pwd-ok").phone = "13900000009";
            s.users.get("pwd-ok").examInfo = new State.ExamInfo();
        });
        enter(change, "old-secret", "new-secret", "new-secret");
        // The password update reaches the server asynchronously, so the test polls until the
        // encoded new value is stored rather than asserting at once.
        AppTestRunner.await(() -> CodeUtil.Encode("new-secret").equals(Server.state().users.get("pwd-ok").password));
        AppTestRunner.await(() -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // An empty uid in SPUtils means the local session was cleared after the change.
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "uid", ""));
        // getNextStartedActivity consumes the intent, so each intent can be read only once.
        android.content.Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra must be true; the default of false makes a missing extra fail the assertion.
        assertTrue(login.getBooleanExtra("isChangPwd", false));

        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.phone_et)).setText("13900000009");
        loginScreen.findViewById(R.id.next_bt).performClick();
        // started waits for the next-button tap to start an activity, then builds the password
        // screen from that exact intent.
        PwdLoginActivity pwd = Robolectric.buildActivity(PwdLoginActivity.class, started(loginScreen)).setup().get();
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("new-secret");
        pwd.findViewById(R.id.login_bt).performClick();
        // A correct login stores the uid again and lands on the main screen with the Me tab
        // selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(pwd)).setup().get();
        assertEquals("pwd-ok", SPUtils.get(RuntimeEnvironment.getApplication(), "uid", ""));
        assertTrue(main.findViewById(R.id.main_tab_me).isSelected());
    }

    /**
     * Polls until the activity has started something, then takes that intent; peek leaves it
     * queued so that the following get still returns it.
     */
    static android.content.Intent started(android.app.Activity from) throws Exception {
        AppTestRunner.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A wrong old password is refused by the server, which keeps the password. */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ChangePwdActivity change = open("pwd-bad", "小韩");
        enter(change, "not-it", "new-secret", "new-secret");
        AppTestRunner.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The stored value still equals the encoded seed, so a refused change writes nothing.
        assertEquals(CodeUtil.Encode("old-secret"), Server.state().users.get("pwd-bad").password);
    }
}
