package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drasato.ispeaking.tools.DateUtils;
import com.drasato.ispeaking.view.wheel.AbstractWheel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ExamPlacePack;
import cn.drasato.ispeaking.ui.view.CustomExamPlaceDialog;
import cn.drasato.ispeaking.ui.view.CustomExamTimeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The wheel pickers: the user drags a wheel, taps OK, and the caller gets the picked value. */
@RunWith(AppTestRunner.class)
public class PickersTest {

    private Activity activity;
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Drags the wheel by whole items with a finger (positive: towards later items) and lets it settle. */
    static void drag(Dialog dialog, int wheelId, int items) {
        AbstractWheel wheel = (AbstractWheel) dialog.findViewById(wheelId);
        float itemHeight = (float) wheel.getHeight() / wheel.getVisibleItems();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10 * Math.abs(items);
        for (int i = 1; i <= steps; i++) {
            y -= Math.signum(items) * itemHeight / 10;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * steps + 500, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void show(Dialog dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Birthday: preset as PersonActivity does; a shorter month keeps the day inside it, OK gives yyyy-MM-dd. */
    @Test
    public void datePickerPicksBirthday() {
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(activity);
        dialog.setOnDateCallBackListener(date -> picked.add(date));
        dialog.setDate(new Date(DateUtils.getTimeMinus("1991-01-31")));
        show(dialog);
        drag(dialog, R.id.month, 1);
        assertEquals(28, ((AbstractWheel) dialog.findViewById(R.id.day)).getViewAdapter().getItemsCount());
        drag(dialog, R.id.year, 1);
        assertEquals(29, ((AbstractWheel) dialog.findViewById(R.id.day)).getViewAdapter().getItemsCount());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("1992-02-28"), picked);
    }

    /** The wheels are cyclic: before 1949 comes 2030, before January comes December. */
    @Test
    public void datePickerWheelsWrapAround() {
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(activity);
        dialog.setOnDateCallBackListener(date -> picked.add(date));
        dialog.setDate(new Date(DateUtils.getTimeMinus("1949-01-15")));
        show(dialog);
        drag(dialog, R.id.year, -1);
        drag(dialog, R.id.month, -1);
        dialog.findViewById(R.id.tv_ok).performClick();
        dialog.show();
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertEquals(Arrays.asList("2030-12-15"), picked);
    }

    /** Year-month (MeFragment's report month): show and dismiss reach PickerInterface, the years end at this one, OK gives both forms. */
    @Test
    public void monthPickerPicksYearAndMonth() {
        CustomDatePickerDialogNoday dialog = new CustomDatePickerDialogNoday(activity);
        dialog.pickerInterface = new CustomDatePickerDialogNoday.PickerInterface() {
            public void show() { picked.add("show"); }
            public void dismiss() { picked.add("dismiss"); }
        };
        dialog.setOnDateCallBackListener((date, yearMonth) -> picked.add(date + "|" + yearMonth));
        Calendar may2016 = Calendar.getInstance();
        may2016.set(2016, Calendar.MAY, 1);
        dialog.setDate(may2016.getTime());
        show(dialog);
        drag(dialog, R.id.year, 1);
        drag(dialog, R.id.month, -2);
        drag(dialog, R.id.year, 20);
        dialog.findViewById(R.id.tv_ok).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(Arrays.asList("show", "dismiss", year + "年03月|" + year + "03"), picked);
    }

    /** Gender as PersonActivity offers it, preset to 女; picking 男 returns it trimmed. */
    @Test
    public void textPickerPicksGender() {
        CustomTxtPickerDialog dialog = new CustomTxtPickerDialog(activity, new String[]{"男 ", "女"}, "性别");
        dialog.setOnTxtCallBackListener(text -> picked.add(text));
        dialog.setCurrItem(1);
        show(dialog);
        assertEquals("性别", DialogsTest.text(dialog.findViewById(R.id.tv_title)));
        drag(dialog, R.id.wv_txt, -1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList("男"), picked);
    }

    /** Exam place: the first entry of the server's list is dropped, a city change reloads its schools. */
    @Test
    public void examPlacePickerPicksCityAndSchool() {
        String json = "{\"status\":1,\"result\":[{\"cityname\":\"全部\",\"examplace\":[]},"
                + "{\"cityname\":\"北京\",\"examplace\":[{\"id\":\"1\",\"name\":\"北大\",\"tsCode\":\"B1\"}]},"
                + "{\"cityname\":\"上海\",\"examplace\":[{\"id\":\"2\",\"name\":\"复旦\",\"tsCode\":\"S1\"},"
                + "{\"id\":\"3\",\"name\":\"同济\",\"tsCode\":\"S2\"}]}]}";
        CustomExamPlaceDialog dialog = new CustomExamPlaceDialog(activity,
                new Gson().fromJson(json, ExamPlacePack.class), "考试地点");
        dialog.setOnTxtCallBackListener(place -> picked.add(place));
        show(dialog);
        drag(dialog, R.id.wv_city, 1);
        drag(dialog, R.id.wv_school, 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList("3#同济#S2"), picked);
    }

    /** Exam time: only the given days can be picked; a month change reloads its days. */
    @Test
    public void examTimePickerPicksOfferedDay() {
        String[] times = {"2026-12-30", "2026-12-31", "2027-01-02", "2027-02-05"};
        CustomExamTimeDialog dialog = new CustomExamTimeDialog(activity, times, "考试时间");
        dialog.setOnTxtCallBackListener(time -> picked.add(time));
        dialog.setCurrentText("2026-12-31");
        show(dialog);
        drag(dialog, R.id.wv_year, 1);
        drag(dialog, R.id.wv_mouth, 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList("2027-02-05"), picked);
    }
}
