/*
 * Tests the settings screen and provides navigation helpers that the other settings tests import.
 * openSettings goes through the Me tab to SettingActivity, and start turns the next started intent
 * into a created activity after checking its class. repliesAndCache seeds two unread replies and
 * writes a 102400-byte file into the cache. The tests cover the counts, clearing the cache, the
 * about screen and logging out with the return to a logged-out main screen.
 */
package cn.drasato.ispeaking.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.Forum;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.ui.me.MeFragment;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.tools.CacheManager;

import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the Me tab's settings icon: counts, cache, about, log out. */
@RunWith(AppTestRunner.class)
public class SettingTest {

    /** Opens the Me tab and taps the settings icon. */
    static SettingActivity openSettings(MainActivity main, String nickname) throws Exception {
        main.findViewById(R.id.main_tab_me).performClick();
        // Waiting for the nickname means the Me tab has loaded its data before the settings icon
        // is tapped.
        AppTestRunner.await(() -> nickname.equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.right_view).performClick();
        return start(main, SettingActivity.class);
    }

    /** The activity the screen started, created; fails if it started another. */
    static <T extends Activity> T start(Activity from, Class<T> screen) {
        // Consumes the queued intent; if nothing was started, next is null and the following line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the real intent, so its
        // extras are available.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A post of the user with two unread replies, and a downloaded paper of 100 KB; returns the post's id. */
    static String repliesAndCache(String uid) throws Exception {
        // The replying fan's uid is derived from the user's uid, so several tests can seed this
        // without colliding.
        Accounts.user("fan-" + uid, "粉丝");
        String[] id = new String[1];
        Server.update(s -> {
            Forum.Post p = Accounts.post(s, uid, "我的帖子");
            // Two replies, "回复1" and "回复2", both from the fan and unread.
            for (int i = 1; i <= 2; i++) {
                Accounts.reply(s, p, "fan-" + uid, "粉丝", "回复" + i);
            }
            id[0] = p.id;
        });
        // The file cache directory comes from CacheManager, the same place the app measures and
        // clears.
        File paper = new File(CacheManager.getInstance().getFileCachePath(), "paper-1");
        paper.mkdirs();
        // 102400 zero bytes is 100 KB, about 0.098 MB, which the settings screen shows as "0.1M".
        Files.write(new File(paper, "audio.mp3").toPath(), new byte[102400]);
        return id[0];
    }

    /** The unread replies count and the cache size show; the cache dialog clears the cache. */
    @Test
    public void settingsShowRepliesAndCacheAndClearIt() throws Exception {
        Accounts.loggedIn("set-count", "小周");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Seeding after MainActivity is built works because the counts are read only when settings
        // opens.
        repliesAndCache("set-count");
        SettingActivity settings = openSettings(main, "小周");
        AppTestRunner.await(() -> "2".equals(text(settings, R.id.comment_size)));
        assertEquals("0.1M", text(settings, R.id.cache_size));

        settings.findViewById(R.id.cache_size_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClearCacheDialog);
        dialog.findViewById(R.id.clear_ok).performClick();
        assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
        // After clearing, the size label is hidden rather than set to zero.
        assertEquals(View.GONE, settings.findViewById(R.id.cache_size).getVisibility());
        // Clearing deletes the cached paper directory itself, not only its files.
        assertFalse(new File(CacheManager.getInstance().getFileCachePath(), "paper-1").exists());
    }

    /** About shows the app's version. */
    @Test
    public void aboutShowsVersion() throws Exception {
        Accounts.loggedIn("set-about", "小吴");
        SettingActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get(), "小吴");
        settings.findViewById(R.id.setting_about).performClick();
        AboutActivity about = start(settings, AboutActivity.class);
        assertEquals("版本号：3.0.1", text(about, R.id.about_version));
    }

    /** Logging out clears the session and the push token, and the main screen comes back logged out. */
    @Test
    public void logOutReturnsToMainLoggedOut() throws Exception {
        Accounts.loggedIn("set-out", "小郑");
        // A stored push token; logging out must remove it on the server.
        Server.update(s -> s.deviceTokens.put("set-out", "device-1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity settings = openSettings(controller.get(), "小郑");

        settings.findViewById(R.id.login_out).performClick();
        // Logging out goes through a confirm dialog; the toast and the cleared uid are checked at
        // once after the tap, while the token removal is polled.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginout_ok).performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "uid", ""));
        AppTestRunner.await(() -> !Server.state().deviceTokens.containsKey("set-out"));

        // Logging out starts MainActivity with "login" set to true.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("login", false));
        // newIntent delivers that intent to the existing main activity instead of building a new
        // one, as happens when the activity is already running.
        controller.newIntent(back);
        MainActivity main = controller.get();
        // A condition that is always true still makes await run once, letting pending work finish
        // before the tabs are checked.
        AppTestRunner.await(() -> true);
        assertTrue(main.findViewById(R.id.main_tab_high).isSelected());
        // After logout no MeFragment remains attached, so the logged-in Me page is gone.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MeFragment);
        }
    }
}
