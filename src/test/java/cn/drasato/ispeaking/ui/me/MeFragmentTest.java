/*
 * Robolectric tests of MainActivity's fourth tab: the logged-in user's page with its profile,
 * study counts and monthly chart, the teacher page, and the login screen when nobody is logged in.
 * Users and sessions come from Accounts, and study records are put straight into the server state
 * before the screen loads or reloads them. Text and views are read through Accounts.text and find,
 * which lay out the screen first so list rows and headers exist. AppTestRunner.await holds each
 * test until the loaded data shows.
 */
package cn.drasato.ispeaking.ui.me;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.bean.SpokenLength;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherFragment;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.view.wheel.AbstractWheel;

import static cn.drasato.ispeaking.ui.me.Accounts.find;
import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: the logged-in user's page and its learning chart. */
@RunWith(AppTestRunner.class)
public class MeFragmentTest {

    /**
     * Builds a study record for one user and day; the type picks which chart report the value
     * counts towards, as the tab switch further down shows with types 1 and 3.
     */
    static State.StudyRecord record(String uid, Calendar day, int type, float value) {
        State.StudyRecord r = new State.StudyRecord();
        r.uid = uid;
        // The day is stored as yyyy-MM-dd text, the same form as the exam date below.
        r.day = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        r.type = type;
        r.value = value;
        return r;
    }

    /** The fourth tab shows the own profile, today's and continuous study, the rows and the month's chart. */
    @Test
    public void meTabShowsOwnPageWithChart() throws Exception {
        State.User me = Accounts.loggedIn("me-own", "小明");
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar exam = Calendar.getInstance();
        exam.add(Calendar.DATE, 10);
        // Fields are set on the user object the server holds, so the page loads them with the
        // profile.
        Server.update(s -> {
            State.User u = s.users.get(me.uid);
            u.sex = "1";
            u.birthday = "1995-03-02";
            u.constellation = "双鱼座";
            u.examInfo = new State.ExamInfo();
            // The exam date is ten days ahead, which the page shows as the three-digit countdown
            // 010天.
            u.examInfo.examDate = new SimpleDateFormat("yyyy-MM-dd").format(exam.getTime());
            u.examInfo.targetScore = "6.5";
            s.studyRecords.add(record(me.uid, today, 1, 420));
            // Records on today and yesterday give two days in a row, shown as 02 continuous days,
            // while today's value of 420 shows as 07.
            s.studyRecords.add(record(me.uid, yesterday, 1, 120));
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The nickname appears only once the profile has loaded, so the checks after it see loaded
        // data.
        AppTestRunner.await(() -> "小明".equals(text(main, R.id.tv_nickname)));

        assertEquals("我的主页", text(main, R.id.center_view));
        assertEquals(View.VISIBLE, find(main, R.id.img_sex).getVisibility());
        // A 1995 birthday shows as the 90后 group.
        assertEquals("90后", text(main, R.id.tv_birthday));
        assertEquals("双鱼座", text(main, R.id.tv_constellation));
        assertEquals("雅思", text(main, R.id.subject_type));
        assertEquals("010天", text(main, R.id.countdown_days));
        assertEquals("07", text(main, R.id.tv_today_learn));
        assertEquals("02", text(main, R.id.tv_continue_learn));
        assertEquals(View.GONE, find(main, R.id.teacher_attention).getVisibility());
        assertEquals("我的帖子", text(main, R.id.me_post_lable));
        HorizontalListView chart = (HorizontalListView) find(main, R.id.me_chart_lv);
        // The chart has one entry per day of the current month, e.g. 31 in a 31-day month.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), chart.getAdapter().getCount());
        // Entries start at the month's first day, so day d is at index d - 1; getDate returns the
        // record's value.
        SpokenLength bar = (SpokenLength) chart.getAdapter().getItem(today.get(Calendar.DATE) - 1);
        assertEquals(420f, bar.getDate(), 0);
    }

    /** No study hides the axis; a month of this year picked in the date dialog reloads the chart; the tabs switch the report. */
    @Test
    public void chartFollowsPickedMonthAndTab() throws Exception {
        State.User me = Accounts.loggedIn("me-chart", "小红");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        AppTestRunner.await(() -> "小红".equals(text(main, R.id.tv_nickname)));
        // With no study records the axis view is invisible.
        assertEquals(View.INVISIBLE, find(main, R.id.chart_3).getVisibility());

        find(main, R.id.me_date_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AbstractWheel) picker.findViewById(R.id.month)).setCurrentItem(0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar day = Calendar.getInstance();
        day.set(year, Calendar.JANUARY, 15);
        // The records go in after the dialog opened but before OK, so only the reload that OK
        // starts can show them.
        Server.update(s -> {
            s.studyRecords.add(record(me.uid, day, 1, 300));
            s.studyRecords.add(record(me.uid, day, 3, 2));
        });
        picker.findViewById(R.id.tv_ok).performClick();

        HorizontalListView chart = (HorizontalListView) find(main, R.id.me_chart_lv);
        // Index 14 is the 15th; the wait ends once January's type-1 value of 300 has loaded.
        AppTestRunner.await(() -> ((SpokenLength) chart.getAdapter().getItem(14)).getDate() == 300);
        assertEquals(year + "年01月", text(main, R.id.me_date));
        // January has 31 days, so the chart has 31 entries.
        assertEquals(31, chart.getAdapter().getCount());
        assertEquals("分钟", text(main, R.id.chart_title));

        ((ViewGroup) find(main, R.id.chart_tabs)).getChildAt(2).performClick();
        AppTestRunner.await(() -> ((SpokenLength) chart.getAdapter().getItem(14)).getDate() == 2);
        assertEquals("道题", text(main, R.id.chart_title));
        assertEquals("3", text(main, R.id.chart_3));
    }

    /** A teacher account gets the teacher's own page as the fourth tab. */
    @Test
    public void teacherAccountGetsTeacherPage() {
        Accounts.loggedIn("me-teacher", "王老师");
        // A stored teacherId makes the fourth tab load the teacher page instead of the user's own
        // page.
        SPUtils.put(RuntimeEnvironment.getApplication(), "teacherId", "t-9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // Runs the main looper's pending work so the fragment transaction from the click is
        // committed before the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TeacherFragment));
    }

    /** Logged out, the Me tab opens the login screen (as a tab login). */
    @Test
    public void meTabAsksToLogInWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told it was opened from the tab, and the first tab stays selected
        // behind it.
        assertTrue(next.getBooleanExtra("isTabLogin", false));
        assertTrue(main.findViewById(R.id.main_tab_high).isSelected());
    }
}
