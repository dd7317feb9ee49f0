/*
 * Robolectric tests that boot the application under AppTestRunner, open MainActivity and check
 * what it starts: the tab bar, the tab pages restored after recreation, the update dialog and its
 * download, the notice dialog, the daily alarm and the heartbeat's login report. Each test changes
 * the fake API server's state through Server.update and reads it back through Server.state().
 * AppTestRunner.await waits on a condition before the assertions that need the app's background
 * work to be done. setUp runs before every test, so each one starts with the notice off and no
 * NoticeManager manager kept from an earlier test.
 */
package cn.drasato.ispeaking.ui.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.application.HeartbeatService;
import cn.drasato.ispeaking.notice.NoticeManager;
import cn.drasato.ispeaking.receiver.AlarmReceiver;
import cn.drasato.ispeaking.ui.setting.DialogUpdate;
import cn.drasato.ispeaking.update.DownloadService;
import cn.drasato.ispeaking.utils.SPUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the app boots, MainActivity opens, and what it starts does its work. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // The notice stays off by default so its dialog does not cover the other tests' screens;
        // the two notice tests switch it on themselves.
        Server.update(s -> s.notice.show = false);
        // The field is set through reflection, and set(null, null) works only on a static field,
        // so this clears a manager an earlier test may have left behind.
        Field manager = NoticeManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** A shown dialog of the class (the first tab shows its own loading and tip dialogs too). */
    private static Dialog shown(Class<?> type) {
        // Returns the first dialog of the class in the order ShadowDialog lists them, or null if
        // none is of that class.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Finds a dialog by a view it holds rather than by its class, which is how the notice dialog
     * is found below.
     */
    private static Dialog shownWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Boots AppControler, opens MainActivity, saves a screenshot of it (the README's start). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appStartsOnTheTabBar() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppControler);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is already true, so this only waits as long as AppTestRunner.await itself
        // takes before its first check.
        AppTestRunner.await(() -> true);
        for (int id : new int[]{R.id.main_tab_high, R.id.main_tab_bank, R.id.main_tab_square, R.id.main_tab_me}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The first tab is the one selected when the screen opens.
        assertTrue(main.findViewById(R.id.main_tab_high).isSelected());

        // No display pass runs here, so the decor view is measured and laid out by hand at 480 by
        // 800 before it can be drawn into the bitmap.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory of the test run.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the saved file.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + png);
    }

    /** Recreated (e.g. turned), MainActivity reuses the restored tab pages: one page shows, none is added twice. */
    @Test
    public void recreatedMainShowsOneTabPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the second tab adds its page next to the first one before the activity is
        // recreated.
        controller.get().findViewById(R.id.main_tab_bank).performClick();
        controller.recreate();
        AppTestRunner.await(() -> true);
        int pages = 0, shown = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Counts only the pages in the main content container, skipping any other fragment the
            // manager holds.
            if (f != null && f.getId() == R.id.main_content) {
                pages++;
                shown += f.isHidden() ? 0 : 1;
            }
        }
        // Two pages, the first tab's and the one opened before recreation; a page added again on
        // restore would make this three.
        assertEquals(2, pages);
        assertEquals(1, shown);
    }

    /** A newer version on the server reaches the update dialog; accepting it downloads the package. */
    @Test
    public void updateCheckOffersAndDownloadsNewVersion() throws Exception {
        State.AppVersion v = new State.AppVersion();
        v.version = "9.0.0";
        v.updateMessage = "新版本";
        v.updateType = "1";
        v.updateurl = "ispeaking-9.0.0.apk";
        byte[] apk = {1, 2, 3, 4};
        // The old version is kept so the finally block can put it back for the tests that run
        // after this one.
        State.AppVersion old = Server.state().appVersion;
        Server.update(s -> {
            // The package bytes are stored under the update URL, so a download of that URL gets
            // exactly these four bytes.
            s.apkFiles.put(v.updateurl, apk);
            s.appVersion = v;
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppTestRunner.await(() -> shown(DialogUpdate.class) != null);
            Dialog dialog = shown(DialogUpdate.class);
            assertEquals("新版本", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            // item_1 is the dialog's accept choice, which starts DownloadService.
            dialog.findViewById(R.id.item_1).performClick();

            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The app may start other services first, so they are skipped until DownloadService's
            // intent is reached; the loop ends on null if it never was started.
            while (download != null && !DownloadService.class.getName().equals(download.getComponent().getClassName())) {
                download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            assertNotNull(download);
            // Building the IntentService does not run its work, so onHandleIntent is called
            // through reflection, on this thread and to completion.
            DownloadService service = Robolectric.buildIntentService(DownloadService.class, download).create().get();
            Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, download);
            // The saved name uses the version, so 9.0.0 gives ispeaking_9.0.0.apk, not the
            // hyphenated name from the URL.
            File file = new File(com.drasato.ispeaking.tools.CacheManager.getInstance().getDiskCacheDir(), "ispeaking_9.0.0.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            Server.update(s -> s.appVersion = old);
        }
    }

    /** A notice the server holds shows in the centre dialog; its close button closes it. */
    @Test
    public void noticeShowsInCenterDialog() throws Exception {
        Server.update(s -> s.notice.show = true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestRunner.await(() -> shownWith(R.id.notice_title) != null);
        Dialog notice = shownWith(R.id.notice_title);
        TextView title = (TextView) notice.findViewById(R.id.notice_title);
        assertEquals(Server.state().notice.title, title.getText().toString());
        ImageView close = (ImageView) notice.findViewById(R.id.notice_close);
        assertNotNull(close.getDrawable());
        // Clicking the close image must dismiss the dialog right away, with no waiting.
        close.performClick();
        assertFalse(notice.isShowing());
    }

    /** A main screen opened anew (the first one closed) shows the notice on itself. */
    @Test
    public void noticeShowsOnTheMainScreenOpenedAnew() throws Exception {
        Server.update(s -> s.notice.show = true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestRunner.await(() -> shownWith(R.id.notice_close) != null);
        // The first screen's notice is closed and that screen destroyed before the second screen
        // opens.
        shownWith(R.id.notice_close).findViewById(R.id.notice_close).performClick();
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog[] notice = new Dialog[1];
        AppTestRunner.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Keeps the last dialog that is both showing and holds the notice title, so the
                // closed notice of the first screen is passed over.
                notice[0] = d.isShowing() && d.findViewById(R.id.notice_title) != null ? d : notice[0];
            }
            return notice[0] != null;
        });
        Context shownOn = notice[0].getContext();
        // The dialog's context can be a wrapper around the activity, so base contexts are
        // unwrapped until an Activity is reached.
        while (!(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        // The notice must sit on the new screen, not on the destroyed first one.
        assertSame(main, shownOn);
    }

    /** The daily reminder is posted and the next one is set. */
    @Test
    public void alarmPostsReminderAndSetsNextAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The receiver is called directly with the reminder action instead of waiting for a real
        // alarm.
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_LEARN_ALARM));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("亲，今天练习口语时间到了!", shadowOf(n).getContentText().toString());
        // The next alarm must be more than 23 hours ahead, i.e. at least 82,800,000 ms after now,
        // so it is the next day's reminder and not one for the same moment.
        long next = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
        assertTrue(next > System.currentTimeMillis() + 23 * 3600 * 1000L);
    }

    /** The heartbeat reports the logged-in user's login to upLoginTimes. */
    @Test
    public void heartbeatReportsLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The uid and login date go into the preferences that the heartbeat report is built from.
        SPUtils.put(app, "uid", "hb1");
        SPUtils.put(app, "logindate", "2026-12-16");
        HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().get();
        // The handler is private, so it is read through reflection and sent message 1 to make the
        // report now instead of on its schedule.
        Field handler = HeartbeatService.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(service)).sendEmptyMessage(1);
        // Waits until the server has counted exactly one login for hb1.
        AppTestRunner.await(() -> Server.state().loginCount("hb1") == 1);
        assertTrue(Server.state().loginDates.get("hb1").contains("2026-12-16"));
    }
}
