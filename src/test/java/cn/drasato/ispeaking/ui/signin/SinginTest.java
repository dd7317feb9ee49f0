/*
 * Tests the daily sign-in from the main screen's sign-in icon. One test seeds a user who signed in
 * yesterday, with an event running from yesterday to today, then logs in by writing the session to
 * SPUtils. It checks the day count on the main screen, the month grid, the event marks and the
 * result of signing in today. The other checks that tapping the icon while logged out leads to
 * login.
 */
package cn.drasato.ispeaking.ui.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashSet;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily sign-in, opened from the high-frequency tab's sign-in icon. */
@RunWith(AppTestRunner.class)
public class SinginTest {
    /**
     * The Robolectric application context, used for the shared preferences in both setUp and the
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Before each test the server notice is hidden and ConstantConfig.isShowHigh is stored as
        // false, so both tests start from the same settings.
        Server.update(s -> s.notice.show = false);
        TeacherIdSPUtils.put(app, ConstantConfig.isShowHigh, false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void monthShowsAndSigningInTodayAddsTheDay() throws Exception {
        // ISO date text such as yyyy-MM-dd from LocalDate.toString, the form the server's sign-in
        // set holds here.
        String yesterday = LocalDate.now().minusDays(1).toString();
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = "u-sign1";
            u.nickname = "小明";
            s.users.put(u.uid, u);
            // A LinkedHashSet holding only yesterday, so the user has exactly one sign-in day.
            s.signInDates.put(u.uid, new LinkedHashSet<>(Collections.singleton(yesterday)));
            // The event runs from yesterday through today, which puts today inside it.
            s.signInRule.eventStart = yesterday;
            s.signInRule.eventEnd = LocalDate.now().toString();
        });
        // Writing uid, token and nickname is all that makes the app treat the user as logged in;
        // no login screen is used.
        SPUtils.put(app, "uid", "u-sign1");
        SPUtils.put(app, "token", "t-sign1");
        SPUtils.put(app, "nickname", "小明");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The day count starts hidden and shows only once loaded, so its visibility is polled.
        AppTestRunner.await(() -> main.findViewById(R.id.sin_days).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.sin_days));
        main.findViewById(R.id.sin_icon).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SinginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u-sign1", open.getStringExtra("uid"));

        SinginActivity signin = Robolectric.buildActivity(SinginActivity.class, open).setup().get();
        LocalDate today = LocalDate.now();
        // Waiting for the month title in the yyyy年MM月 pattern means the calendar has loaded.
        AppTestRunner.await(() -> text(signin, R.id.cucrrent_date).equals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月"))));
        RecyclerView month = (RecyclerView) signin.findViewById(R.id.month_recycleview);
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so % 7 gives the
        // leading blanks of a Sunday-first grid: a month starting on Sunday has 0 blanks, one
        // starting on Wednesday has 3.
        int blanks = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        // Blanks plus days: a 30-day month starting on Wednesday has 3 + 30 = 33 cells.
        assertEquals(blanks + today.lengthOfMonth(), month.getAdapter().getItemCount());
        assertEquals("点击签到", text(signin, R.id.sin_lable));
        assertEquals("1", text(signin, R.id.continuous_sin_3));
        // The seeded theme and event: the theme picture, the event picture (opens the event page), today's mark.
        AppTestRunner.await(() -> signin.findViewById(R.id.theme_bg).getBackground() != null);
        assertEquals("活动进行中", text(signin, R.id.today_sin));
        // Binds one cell directly, so no RecyclerView layout is needed.
        RecyclerView.ViewHolder cell = month.getAdapter().createViewHolder(month, 0);
        // Today's cell index: with 3 blanks and day 10, position 3 + 10 - 1 = 12.
        month.getAdapter().bindViewHolder(cell, blanks + today.getDayOfMonth() - 1);
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.activity_icon).getVisibility());
        signin.findViewById(R.id.activity_image).performClick();
        // The event picture opens a page whose "url" extra holds the rules page address.
        assertEquals("https://www.app.example/signin/rules.html", shadowOf(signin).getNextStartedActivity().getStringExtra("url"));

        signin.findViewById(R.id.sin_lable).performClick();
        // The label changes to "已签到" once the server accepts the sign-in.
        AppTestRunner.await(() -> text(signin, R.id.sin_lable).equals("已签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertFalse(signin.findViewById(R.id.sin_lable).isClickable());
        // Yesterday and today are consecutive, so both the streak and the total become 2.
        assertEquals("2", text(signin, R.id.continuous_sin_33));
        assertEquals("2", text(signin, R.id.total_sin_size));
        assertTrue(Server.state().signInDates.get("u-sign1").contains(today.toString()));
    }

    /** A harmless mistake the tab checks for: tapping sign-in while logged out opens the login screen. */
    @Test
    public void signInWhileLoggedOutOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that is always true makes await let pending startup work run once before the
        // checks.
        AppTestRunner.await(() -> true);
        // The day count stays hidden when no one is logged in.
        assertEquals(View.GONE, main.findViewById(R.id.sin_days).getVisibility());
        main.findViewById(R.id.sin_icon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
