/*
 * Form for the user's exam profile. initViews binds the views, selects IELTS and fetches any saved
 * profile from UrlConfig.getUserExamInfoDate, which setView copies into the form. The subject,
 * date and place live in fields that the tappable rows and pickers update, while score and
 * destination are read from their EditTexts only at save time. saveExamInfo validates and posts
 * everything to UrlConfig.savePersonalExamData, and leave then decides whether the main screen
 * opens. The place picker is fetched on first use and kept in placeDialog and placePack.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ExamInfoPack;
import cn.drasato.ispeaking.bean.ExamPlacePack;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.view.CustomExamPlaceDialog;
import cn.drasato.ispeaking.ui.view.CustomExamTimeDialog;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 考试信息：考试类型、考试时间、考试地点、目标分数、留学目的地。
 * 第一次登录的用户从登录页进来（"login"=true，保存或离开后进入首页）；设置页进来时（"isSettingIn"=true）保存后关闭。
 */
public class ExamInfoActivity extends BaseActivity {

    /** subjectType values: 1 IELTS, 2 TOEFL (the subject codes used elsewhere in the app). */
    private static final String IELTS = "1";
    private static final String TOEFL = "2";
    /** The time picker offers every day from today for this many days. */
    private static final int EXAM_DAYS = 365;

    /**
     * Set once in initViews and not reassigned.
     */
    TextView exam_ielts, exam_toefl, exam_date, exam_place;
    EditText exam_score, exam_abroad;
    /**
     * True when started with extra "login"; only leave reads it.
     */
    private boolean isLogin;
    /**
     * Starts as IELTS, matching the setSubjectType call in initViews, and is posted as subjectType
     * on save.
     */
    private String subjectType = IELTS;
    /**
     * Stays empty until a date is loaded or picked. saveExamInfo refuses to post while it is
     * empty, and showTimeDialog preselects it only when it is among the offered days.
     */
    private String examDate = "";
    /**
     * Name and id move together: both are set from the loaded profile or from the picker's reply,
     * and both are posted as they stand, empty when no place was set.
     */
    private String examLocation = "";
    /**
     * selectCurrentPlace compares it with each place id to preselect the saved place.
     */
    private String examLocationId = "";
    /**
     * Built on the first load that returns at least two cities, then reused. placePack holds the
     * list it was built from, so selectCurrentPlace can search it. Both stay null after a failed
     * or too-short load, so the next tap fetches again.
     */
    private CustomExamPlaceDialog placeDialog;
    private ExamPlacePack placePack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which calls initViews.
        setContentView(R.layout.activity_exam_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "考试信息", 0, null);
        // Read here, before any click can call leave.
        isLogin = getIntent().getBooleanExtra("login", false);
        exam_ielts = (TextView) findViewById(R.id.exam_ielts);
        exam_ielts.setOnClickListener(this);
        exam_toefl = (TextView) findViewById(R.id.exam_toefl);
        exam_toefl.setOnClickListener(this);
        exam_date = (TextView) findViewById(R.id.exam_date);
        exam_date.setOnClickListener(this);
        exam_place = (TextView) findViewById(R.id.exam_place);
        exam_place.setOnClickListener(this);
        exam_score = (EditText) findViewById(R.id.exam_score);
        exam_abroad = (EditText) findViewById(R.id.exam_abroad);
        Button exam_save = (Button) findViewById(R.id.exam_save);
        exam_save.setOnClickListener(this);
        // Sets the default highlight before the request; setView may switch it once the saved
        // profile arrives.
        setSubjectType(IELTS);
        requestExamInfo();
    }

    @Override
    public void onClick(View v) {
        // Handled here without super.onClick, so the title's back arrow goes through leave just as
        // the back key does.
        if (v.getId() == R.id.left_view) {
            leave();
        } else if (v.getId() == R.id.exam_ielts) {
            setSubjectType(IELTS);
        } else if (v.getId() == R.id.exam_toefl) {
            setSubjectType(TOEFL);
        } else if (v.getId() == R.id.exam_date) {
            showTimeDialog();
        } else if (v.getId() == R.id.exam_place) {
            showPlaceDialog();
        } else if (v.getId() == R.id.exam_save) {
            saveExamInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; leave alone decides what happens.
        leave();
    }

    /**
     * After login this is the only screen left, so leaving it opens the main screen.
     */
    private void leave() {
        // Only the first-login flow opens MainActivity, passing "login"=true on. From settings,
        // nothing new is started.
        if (isLogin) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("login", true);
            startActivity(mainIntent);
        }
        // In both flows this screen is dropped through XActivityManager, after MainActivity has
        // been started when needed.
        XActivityManager.getInstance().removeActivity(this);
    }

    private void setSubjectType(String type) {
        subjectType = type;
        // Any value other than IELTS (only TOEFL is passed) highlights the TOEFL tab, so exactly
        // one tab always shows the selected colour.
        boolean ielts = IELTS.equals(type);
        exam_ielts.setTextColor(getResources().getColor(ielts ? R.color.tabtv_color_selected : R.color.tabtv_color_normal));
        exam_toefl.setTextColor(getResources().getColor(ielts ? R.color.tabtv_color_normal : R.color.tabtv_color_selected));
    }

    /**
     * 读取已保存的考试信息填入表单；没有保存过时表单保持空白。
     */
    private void requestExamInfo() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // As in saveExamInfo, a missing uid is sent as "-1".
        parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
        NetDataManager.getInStance().getData(this, UrlConfig.getUserExamInfoDate, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }

            @Override
            public void requestStringSuccess(String json) {
                // A failure reply or an empty result changes nothing, and the form keeps its
                // defaults.
                if (GsonUtils.isSuccess(json)) {
                    ExamInfoPack pack = GsonUtils.getEntity(json, ExamInfoPack.class);
                    if (pack != null && pack.getResult() != null) {
                        setView(pack.getResult());
                    }
                }
            }

            @Override
            public void requestFaile(int statusCode, String json) {

            }
        });
    }

    private void setView(ExamInfoPack.Result result) {
        // Unknown subject codes from the server are ignored, keeping the current selection.
        if (IELTS.equals(result.getSubjectType()) || TOEFL.equals(result.getSubjectType())) {
            setSubjectType(result.getSubjectType());
        }
        // Each value is copied only when it is non-empty, so blank saved values never overwrite
        // what the form already holds.
        if (!TextUtils.isEmpty(result.getExamDate())) {
            examDate = result.getExamDate();
            exam_date.setText(examDate);
        }
        if (!TextUtils.isEmpty(result.getExamLocation())) {
            examLocation = result.getExamLocation();
            // A null id becomes "", so the equals call in selectCurrentPlace and the saved request
            // never see null.
            examLocationId = result.getExam_location_id() == null ? "" : result.getExam_location_id();
            exam_place.setText(examLocation);
        }
        if (!TextUtils.isEmpty(result.getTargetScore())) {
            exam_score.setText(result.getTargetScore());
        }
        if (!TextUtils.isEmpty(result.getAbroadStudyLoc())) {
            exam_abroad.setText(result.getAbroadStudyLoc());
        }
    }

    /**
     * The picker offers the days from today on, as "yyyy-MM-dd"; a saved date still ahead is
     * preselected.
     */
    private void showTimeDialog() {
        // Uses the same pattern as the stored examDate strings, so the contains check below can
        // match a saved date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String[] times = new String[EXAM_DAYS];
        Calendar day = Calendar.getInstance();
        // Entry 0 is today and entry 364 is EXAM_DAYS - 1 days ahead; Calendar.add carries over
        // month and year ends.
        for (int i = 0; i < EXAM_DAYS; i++) {
            times[i] = format.format(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        CustomExamTimeDialog timeDialog = new CustomExamTimeDialog(this, times, "考试时间");
        timeDialog.setOnTxtCallBackListener(new CustomExamTimeDialog.OnTxtCallBackListener() {
            @Override
            public void onTxtCallBack(String time) {
                // The picked string, one of times, is stored unchanged.
                examDate = time;
                exam_date.setText(time);
            }
        });
        // A saved date that is already past or beyond the range is not in the list. The picker
        // then opens at its own default, while examDate keeps the old value until a new pick.
        List<String> timeList = Arrays.asList(times);
        if (timeList.contains(examDate)) {
            timeDialog.setCurrentText(examDate);
        }
        timeDialog.show();
    }

    /**
     * The exam centres are loaded once. The dialog drops the first entry of the list it is given,
     * so it is built once from the loaded list and reused.
     */
    private void showPlaceDialog() {
        // Reuses the dialog, first moving it to the place that matches the current examLocationId.
        if (placeDialog != null) {
            selectCurrentPlace();
            placeDialog.show();
            return;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
        NetDataManager.getInStance().getData(this, UrlConfig.getTestCenterDate, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }

            @Override
            public void requestStringSuccess(String json) {
                // pack stays null on a failure reply, so the single check below covers both a
                // failure reply and an unusable result.
                ExamPlacePack pack = null;
                if (GsonUtils.isSuccess(json)) {
                    pack = GsonUtils.getEntity(json, ExamPlacePack.class);
                }
                // At least one city must remain after the dialog drops the first entry.
                if (pack == null || pack.getResult() == null || pack.getResult().size() < 2) {
                    XTosat.show(ExamInfoActivity.this, "暂无考点信息", Toast.LENGTH_SHORT);
                    return;
                }
                // placePack is assigned before selectCurrentPlace runs, because that method reads
                // it.
                placePack = pack;
                placeDialog = new CustomExamPlaceDialog(ExamInfoActivity.this, placePack, "考试地点");
                placeDialog.setOnTxtCallBackListener(new CustomExamPlaceDialog.OnTxtCallBackListener() {
                    @Override
                    public void onTxtCallBack(String areaId) {
                        // "id#name#tsCode"
                        String[] place = areaId.split("#");
                        // Example: "12#Name#X" gives id "12" and name "Name". A reply with no '#'
                        // keeps the whole string as the id and leaves the name empty.
                        examLocationId = place[0];
                        examLocation = place.length > 1 ? place[1] : "";
                        exam_place.setText(examLocation);
                    }
                });
                selectCurrentPlace();
                placeDialog.show();
            }

            // A failed request leaves placeDialog null, so the next tap on the place row tries
            // again.
            @Override
            public void requestFaile(int statusCode, String json) {

            }
        });
    }

    /**
     * Scans cities and then their places in order, and passes the first place whose id equals
     * examLocationId to updatePlace as (city index, place index). Nothing changes when no id
     * matches.
     */
    private void selectCurrentPlace() {
        List<ExamPlacePack.Result> cities = placePack.getResult();
        for (int i = 0; i < cities.size(); i++) {
            List<ExamPlacePack.Result.Examplace> places = cities.get(i).getExamplace();
            // A city whose place list is null is skipped.
            for (int j = 0; places != null && j < places.size(); j++) {
                if (examLocationId.equals(places.get(j).getId())) {
                    placeDialog.updatePlace(i, j);
                    return;
                }
            }
        }
    }

    /**
     * Checks run in order (date, score); only the first failure is shown and nothing is sent.
     * IELTS scores keep one decimal (6 is sent as 6.0) and TOEFL scores are whole numbers: the
     * profile page tells the exams apart by the decimal point.
     */
    private void saveExamInfo() {
        // The score is trimmed before any check; the destination is trimmed at post time and may
        // be empty.
        String score = exam_score.getText().toString().trim();
        if (TextUtils.isEmpty(examDate)) {
            XTosat.show(this, "请选择考试时间", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(score)) {
            XTosat.show(this, "请输入目标分数", Toast.LENGTH_SHORT);
            return;
        }
        String targetScore = formatScore(score);
        if (targetScore == null) {
            // The message names the range for the exam currently selected.
            XTosat.show(this, IELTS.equals(subjectType) ? "请输入正确的雅思目标分数（9分以内）" : "请输入正确的托福目标分数（120分以内的整数）", Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
        parameters.put("subjectType", subjectType);
        parameters.put("examDate", examDate);
        // Location, location id and destination may all be empty; they are posted as empty strings
        // then.
        parameters.put("examLocation", examLocation);
        parameters.put("exam_location_id", examLocationId);
        parameters.put("targetScore", targetScore);
        parameters.put("abroadStudyLoc", exam_abroad.getText().toString().trim());
        NetDataManager.getInStance().postData(this, UrlConfig.savePersonalExamData, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }

            @Override
            public void requestStringSuccess(String json) {
                if (GsonUtils.isSuccess(json)) {
                    XTosat.show(ExamInfoActivity.this, "保存成功", Toast.LENGTH_SHORT);
                    // leave after success: from settings the screen closes, and after first login
                    // the main screen opens.
                    leave();
                } else {
                    String info = GsonUtils.getInfo(json);
                    if (!info.equals("")) {
                        XTosat.show(ExamInfoActivity.this, info, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void requestFaile(int statusCode, String json) {

            }
        });
    }

    /**
     * Returns the score as sent, or null when it is out of range for the chosen exam.
     */
    private String formatScore(String score) {
        // IELTS: a number in (0, 9] passes and keeps the user's text, only adding ".0" when there
        // is no point: "6" becomes "6.0", "6.5" and "6.25" stay as typed, and "0" or "9.5" return
        // null. TOEFL: an integer in (0, 120] is printed again, so "085" becomes "85". "85.5"
        // fails parseInt and ends in the catch.
        try {
            if (IELTS.equals(subjectType)) {
                float value = Float.parseFloat(score);
                if (value <= 0 || value > 9) {
                    return null;
                }
                return score.contains(".") ? score : score + ".0";
            } else {
                int value = Integer.parseInt(score);
                if (value <= 0 || value > 120) {
                    return null;
                }
                return String.valueOf(value);
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
