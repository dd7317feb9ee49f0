/*
 * Shows a user's profile page: a zoomable list whose headers hold the avatar, background, exam
 * countdown, follow button and a monthly chart of speaking statistics. It compares the "uid"
 * argument with the uid saved in SPUtils to set isMe, which decides whether images can be edited,
 * whether the follow button appears and whether the unread-message listener is registered.
 * onCreateView builds the views through initView before refreshData asks for the home-page data,
 * and a successful reply reaches setView, which fills the headers and creates the chart adapter
 * through setChartInfo on the first load. Tab clicks and the month picker re-request the report
 * through getSpeakReportInfo, which feeds setChartInfo again. Picking a picture goes from gallery
 * or camera to a crop activity to setPicToView, which uploads the result according to
 * mCurrPictureType.
 */
package cn.drasato.ispeaking.ui.me;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MeData;
import cn.drasato.ispeaking.bean.ReportData;
import cn.drasato.ispeaking.bean.SpokenLength;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.rongyun.CustomerConversationlistActivity;
import cn.drasato.ispeaking.ui.rongyun.DemoContext;
import cn.drasato.ispeaking.ui.setting.PictureShowActivity;
import cn.drasato.ispeaking.ui.setting.SettingActivity;
import cn.drasato.ispeaking.ui.view.FirstTipWindow;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.BitmapHelper;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FloatUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.dialog.CustomBottomPhotoDialog;
import com.drasato.ispeaking.dialog.CustomDatePickerDialogNoday;
import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.DateUtils;
import com.drasato.ispeaking.tools.L;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the single click listener for the views wired in initView and setView, and as the date
 * picker's PickerInterface, so the dialog's show and dismiss calls reach the arrow animation at
 * the bottom of the class.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, CustomDatePickerDialogNoday.PickerInterface {
    private static final String TAG = "MeFragment---";
    /**
     * Action of the broadcast that unread sends when the private-chat unread count rises above
     * zero.
     */
    public static final String SHUTTLE_ACTION = "cn.drasato.ispeaking.shuttle";

    /**
     * Both title-bar buttons carry an Integer tag, 0 or 1, set in initView; onClick reads the tag
     * to choose the action, so any new use of these views must also set a tag.
     */
    ImageView left_view, right_view;
    TextView center_view;
    String nickName;
    HorizontalListView me_chart_lv;
    /**
     * Month sent as yearMonth in "yyyyMM" form; it starts as the current month from getTime and is
     * then replaced by the second value the month picker returns.
     */
    String chartTime;
    ImageView message_tip;
    TextView me_date;
    ImageView me_date_down;
    CustomDatePickerDialogNoday mCustomDatePickerDialog;
    // 显示第一次进入是否展示提示tip
    FirstTipWindow firstTipWindow;
    /**
     * Found in the list's own header view (me_lv_head_top), not in the inflated chart header.
     */
    RoundImageView iv_head;
    /**
     * Comes from PullToZoomListViewEx.getZoomView and shows the background image loaded in setView
     * or set after cropping.
     */
    ImageView zoomView;
    PullToZoomListViewEx me_listview;
    MeAdapter meAdapter;
    /**
     * Created once, on the first setView call; later months and tabs reach it only through
     * setChartInfo.
     */
    ChartAdapter character;
    //1为累积录音 2为学习范例 3为解题数量
    int chartTg = 1;
    /**
     * Last parsed home-page reply; null until the first successful parse, which requestStop uses
     * to decide whether the empty-state image stays visible.
     */
    MeData meData;
    /**
     * The header that PullToZoomListViewEx supplies itself (avatar, name, countdown, follow
     * button), separate from me_listview_headview, which this class inflates and adds.
     */
    View me_lv_head_top;
    String uid;
    /**
     * Request codes for startActivityForResult; HEAD targets the avatar and TOP the background,
     * PHONE the gallery and CAMERA the camera. The chosen code is also stored in mCurrPictureType
     * so setPicToView knows which image a crop result belongs to.
     */
    private static final int PICTURE_HEAD_PHONE = 1001;
    private static final int PICTURE_HEAD_CAMERA = 1002;
    private static final int PICTURE_TOP_PHONE = 1003;
    private static final int PICTURE_TOP_CAMERA = 1004;

    private static final int PICTURE_ZOOM = 1007;                                                          // 裁剪图片
    private int mCurrPictureType;                                                                           // 获取图片的方式画廊，照相机
    /**
     * Recomputed in both onCreateView and onResume from the "uid" argument; true also when the
     * argument equals the saved uid.
     */
    private boolean isMe = true;
    View me_listview_headview;
    CustomBottomPhotoDialog mCustomBottomPhotoDialog;
    ImageView no_net_empty;
    /**
     * File name (timestamp plus ConstantConfig.jpeg) given to the camera; onActivityResult
     * rebuilds the same cache path from it to find the photo.
     */
    String mTempPicName;

    /**
     * Repeats the uid and isMe rule from onCreateView each time the fragment resumes. The unread
     * listener is registered only on the page opened without a uid argument, so a page opened with
     * the user's own uid gets isMe true but still skips unread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null && getArguments().getString("uid") != null) {
            uid = getArguments().getString("uid");
            // "-1" is the default when no uid is saved.
            String mid = (String) SPUtils.get(getActivity(), "uid", "-1");
            if (uid.equals(mid)) {
                isMe = true;
            } else {
                isMe = false;
            }
        } else {
            uid = (String) SPUtils.get(getContent(), "uid", "-1");
            isMe = true;
        }
        if (isMe && (getArguments() == null || getArguments().getString("uid") == null))
            unread();

    }

    /**
     * 刷新数据 切换的时候需要刷新数据，main界面
     */
    public void refreshData(boolean isShowEmpty) {
        // For the user's own page a missing token or uid means no one is logged in, so no request
        // is made; other users' pages always request. The local uid here shadows the field and is
        // used only for this check.
        if (isMe) {
            String token = (String) SPUtils.get(getContent(), "token", "");
            String uid = (String) SPUtils.get(getContent(), "uid", "");
            if (token.equals("") || uid.equals(""))
                return;
        }
        requestHomePage(isShowEmpty);
    }

    /**
     * The order matters: isMe and uid must be known before initView, which reads them for the
     * title and button tags, and refreshData runs last because setView writes into views that
     * initView found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lg.i("-----mefreagment------onCreateView", "onCreateView---------------");
        firstTipWindow = new FirstTipWindow(getActivity());
        mCustomDatePickerDialog = new CustomDatePickerDialogNoday(getContent());
        mCustomDatePickerDialog.setTitle("年月选择");
        mCustomDatePickerDialog.setOnDateCallBackListener(new CustomDatePickerDialogNoday.OnDateCallBackListener() {
            @Override
            public void onDateCallBack(String date, String date1) {
                // date is the text shown in me_date and date1 is the "yyyyMM" value; the chart
                // reloads for the new month on whichever tab chartTg currently names.
                L.e(TAG, " +++++++++++++++++  date = " + date);
                L.e(TAG, " +++++++++++++++++  date1 = " + date1);
                chartTime = date1;
                me_date.setText(date);
                getSpeakReportInfo(chartTime, chartTg);
            }
        });
        // Registers this fragment as the dialog's PickerInterface, whose show and dismiss methods
        // below animate the arrow.
        mCustomDatePickerDialog.pickerInterface = this;
        chartTime = getTime(new Date(System.currentTimeMillis()));
        contentView = inflater.inflate(R.layout.fragment_me, container, false);
        mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(getContent());
        if (getArguments() != null && getArguments().getString("uid") != null) {
            uid = getArguments().getString("uid");
            String mid = (String) SPUtils.get(getActivity(), "uid", "-1");
            if (uid.equals(mid)) {
                isMe = true;
            } else {
                isMe = false;
            }
        } else {
            uid = (String) SPUtils.get(getContent(), "uid", "-1");
            isMe = true;
        }
        initView(contentView);
        DemoContext.getInstance().getNickNameHeadImg(uid);
        refreshData(true);
        return contentView;
    }

    /**
     * Hides the tip first so a stale dot is cleared, then listens to private conversations; a
     * count above zero broadcasts SHUTTLE_ACTION and shows the tip, while a count of zero leaves
     * it hidden.
     */
    private void unread() {
        hideMessageTip();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                @Override
                public void onMessageIncreased(int count) {
                    if (count > 0) {
                        Intent intent = new Intent();
                        intent.setAction(SHUTTLE_ACTION);
                        if (getContent() != null && intent != null)
                            getContent().sendBroadcast(intent);
                        showMessageTip();
                    }
                }
            }, Conversation.ConversationType.PRIVATE);
        }

    }

    /**
     * Refreshes each time the fragment becomes visible again, passing false so a background
     * refresh does not newly show the empty-state image.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Lg.i("-----------MeFragment", "onHiddenChanged---------------" + hidden);
        if (!hidden)
            refreshData(false);
    }

    /**
     * 请求个人主页数据
     */
    private void requestHomePage(final boolean isShowEmpty) {
        // With a uid argument, loginUid is the saved uid and uid the viewed user; without one,
        // both parameters are the field uid. A success with status 1 goes on to setView.
        if (uid != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            if (getArguments() != null && getArguments().getString("uid") != null) {
                parameters.put("loginUid", (String) SPUtils.get(getContent(), "uid", "-1"));
                parameters.put("uid", uid);
            } else {
                parameters.put("loginUid", uid);
                parameters.put("uid", uid);
            }
            NetDataManager.getInStance().getData(getContent(), UrlConfig.personalHomePage, parameters, true, true, new NetDataCallBack() {
                @Override
                public void requestStart() {
                    progress.show();
                }

                // With isShowEmpty true the empty image is visible exactly when meData is null.
                // With false it can only stay or go: if it was visible it hides once meData is
                // non-null, and if it was hidden it stays hidden even when meData is null.
                @Override
                public void requestStop() {
                    if (progress != null) {
                        progress.close();
                    }
                    if (no_net_empty != null)
                        if (isShowEmpty) {
                            if (meData == null)
                                no_net_empty.setVisibility(View.VISIBLE);
                            else
                                no_net_empty.setVisibility(View.GONE);
                        } else {
                            if (no_net_empty.getVisibility() == View.VISIBLE) {
                                if (meData == null) {
                                    no_net_empty.setVisibility(View.VISIBLE);
                                } else {
                                    no_net_empty.setVisibility(View.GONE);
                                }
                            } else
                                no_net_empty.setVisibility(View.GONE);
                        }
                }

                // meData is replaced whenever the JSON reports success, even if status is not 1,
                // so requestStop then treats the page as loaded although setView did not run.
                @Override
                public void requestStringSuccess(String json) {
                    if (GsonUtils.isSuccess(json)) {
                        meData = GsonUtils.getEntity(json, MeData.class);
                        if (meData != null) {
                            Lg.i("----status", meData.getStatus() + "-----");
                            if (meData.getStatus() == 1) {
                                setView(meData.getResult(), isShowEmpty);
                            }
                        }
                    }
                }

                @Override
                public void requestFaile(int code, String msg) {

                }
            });
        }
    }

    /**
     * Does nothing when contentView is null. It makes the list visible, since initView left it
     * INVISIBLE, fills both headers from info, and builds the chart adapter only on the first
     * call.
     */
    private void setView(final MeData.MeDataResoult info, final boolean isShowEmpty) {
        if (contentView != null) {
            me_listview.setVisibility(View.VISIBLE);
            LinearLayout right_ll = (LinearLayout) me_lv_head_top.findViewById(R.id.right_ll);
            LinearLayout left_ll = (LinearLayout) me_lv_head_top.findViewById(R.id.left_ll);
            if (isMe && !TextUtils.isEmpty(info.getExamDate())) {
                // num is the value DateUtils.getTimeMinus gives for the exam date minus now; the
                // countdown shows only on the user's own page with a future exam, otherwise both
                // countdown blocks are GONE.
                long num = DateUtils.getTimeMinus(info.getExamDate()) - System.currentTimeMillis();
                if (num > 0) {
                    right_ll.setVisibility(View.VISIBLE);
                    left_ll.setVisibility(View.VISIBLE);
                    // Days are rounded up: num of 36 hours is 129,600,000 ms, which gives 1 whole
                    // day with a remainder of 43,200,000, so days becomes 2.
                    int days = (int) (num / (24 * 60 * 60 * 1000));
                    if (num % (24 * 60 * 60 * 1000) > 0) {
                        days++;
                    }
                    TextView subject_type = (TextView) me_lv_head_top.findViewById(R.id.subject_type);
                    TextView score = (TextView) me_lv_head_top.findViewById(R.id.score);
                    // A target score with a decimal point, such as "6.5", is labelled 雅思, and any
                    // other, such as "100", is labelled 托福; a null score also takes the second
                    // branch.
                    if (info.getTargetScore() != null && info.getTargetScore().contains(".")) {
                        subject_type.setText("雅思");
                        score.setText(info.getTargetScore());
                    } else {
                        subject_type.setText("托福");
                        score.setText(info.getTargetScore());
                    }
                    TextView subject_time = (TextView) me_lv_head_top.findViewById(R.id.subject_time);
                    TextView countdown_days = (TextView) me_lv_head_top.findViewById(R.id.countdown_days);
                    if (!TextUtils.isEmpty(info.getExamDate())) {
                        String time = info.getExamDate();
                        // Dashes in the exam date are shown as dots.
                        time = time.replace("-", ".");
                        subject_time.setText(time);
                        countdown_days.setText(FloatUtils.paseInt(days + "") + "天");
                    }
                } else {
                    right_ll.setVisibility(View.GONE);
                    left_ll.setVisibility(View.GONE);
                }
            } else {
                right_ll.setVisibility(View.GONE);
                left_ll.setVisibility(View.GONE);
            }
            TextView teacher_attention = (TextView) me_lv_head_top.findViewById(R.id.teacher_attention);
            teacher_attention.setOnClickListener(this);

            // The follow button appears only when viewing someone else. isConcern "0" gives tag 0,
            // which onClick sends to addConcern; any other value gives tag 1, which sends to
            // cancelConcern.
            if (!uid.equals((String) SPUtils.get(getContent(), "uid", "-1"))) {
                teacher_attention.setVisibility(View.VISIBLE);
                String isConcern = info.getIsConcern();
                if (isConcern.equals("0")) {
                    teacher_attention.setBackgroundResource(R.mipmap.has_attention);
                    teacher_attention.setTextColor(getResources().getColor(R.color.white));
                    teacher_attention.setTag(0);
                } else {
                    teacher_attention.setTag(1);
                    teacher_attention.setBackgroundResource(R.mipmap.me_attention);
                    teacher_attention.setTextColor(getResources().getColor(R.color.has_attention));
                }
            } else {
                teacher_attention.setVisibility(View.GONE);
            }
            TextView tv_nickname = (TextView) me_lv_head_top.findViewById(R.id.tv_nickname);
            tv_nickname.setText(info.getNickName());
            ImageView img_sex = (ImageView) me_lv_head_top.findViewById(R.id.img_sex);
            // "0" shows the male icon, "1" the female icon, and any other value hides the icon.
            if (info.getSex().equals("0")) {
                img_sex.setVisibility(View.VISIBLE);
                img_sex.setImageResource(R.mipmap.sex_man);
            } else if (info.getSex().equals("1")) {
                img_sex.setVisibility(View.VISIBLE);
                img_sex.setImageResource(R.mipmap.sex_woman);
            } else {
                img_sex.setVisibility(View.GONE);
            }
            TextView tv_birthday = (TextView) me_lv_head_top.findViewById(R.id.tv_birthday);
            if (info.getBirthday() == null || info.getBirthday().equals("")) {
                tv_birthday.setVisibility(View.GONE);
            } else {
                tv_birthday.setVisibility(View.VISIBLE);
                tv_birthday.setText(DateUtils.getBirthday(info.getBirthday()));
            }
            ImageLoaderManager.disPlayImage(getContent(), info.getHeadImg(), R.mipmap.ic_smile_little, iv_head);
            ImageLoaderManager.disPlayImage(getContent(), info.getBgImage(), R.mipmap.me_top_bg, zoomView);
            TextView tv_constellation = (TextView) me_lv_head_top.findViewById(R.id.tv_constellation);
            if (info.getConstellation() == null || info.getConstellation().equals("")) {
                tv_constellation.setVisibility(View.GONE);
            } else {
                tv_constellation.setVisibility(View.VISIBLE);
                tv_constellation.setText(info.getConstellation());
            }
            // Each call resets the label text to the current month.
            me_date = (TextView) me_listview_headview.findViewById(R.id.me_date);
            me_date_down = (ImageView) me_listview_headview.findViewById(R.id.me_date_down);
            LinearLayout me_date_ll = (LinearLayout) me_listview_headview.findViewById(R.id.me_date_ll);
            me_date.setText(getInfoTime(new Date(System.currentTimeMillis())));
            me_date_ll.setOnClickListener(this);
            TextView tv_today_learn = (TextView) me_listview_headview.findViewById(R.id.tv_today_learn);
            // Integer.parseInt needs the day count as a decimal integer string. Values 1 to 9 get
            // a leading zero, so 7 shows as "07", while 0 and values of 10 or more are shown as
            // they are.
            int todayLearn = Integer.parseInt(info.getDayLength());
            if (todayLearn < 10 && todayLearn > 0) {
                tv_today_learn.setText("0" + todayLearn);
            } else {
                tv_today_learn.setText("" + todayLearn);
            }
            TextView tv_continue_learn = (TextView) me_listview_headview.findViewById(R.id.tv_continue_learn);
            int continueLearn = Integer.parseInt(info.getContinuousDay());
            if (continueLearn < 10 && continueLearn > 0) {
                tv_continue_learn.setText("0" + continueLearn);
            } else {
                tv_continue_learn.setText("" + continueLearn);
            }

            CustomerPagerSlidingTabStrip chart_tabs = (CustomerPagerSlidingTabStrip) me_listview_headview.findViewById(R.id.chart_tabs);
            chart_tabs.setTitles(new String[]{"累计录音", "学习范例", "答题数量"});
            chart_tabs.setTabClickListener(new CustomerPagerSlidingTabStrip.TabClickListener() {
                // Tab indexes 0, 1 and 2 map to report types 1, 2 and 3; chartTg is set before the
                // request so setChartInfo picks the matching unit when the reply arrives.
                @Override
                public void click(int tag) {
                    if (tag == 0) {
                        chartTg = 1;
                        getSpeakReportInfo(chartTime, chartTg);
                    } else if (tag == 1) {
                        chartTg = 2;
                        getSpeakReportInfo(chartTime, chartTg);
                    } else if (tag == 2) {
                        chartTg = 3;
                        getSpeakReportInfo(chartTime, chartTg);
                    }
                }
            });
            // The first selection is today's day of the month minus 5, so on the 12th the chart is
            // positioned at 7; on days 1 to 4 the value passed is negative.
            if (character == null) {
                character = new ChartAdapter(getContent(), info.getSpokenLengthlist());
                me_chart_lv.setAdapter(character);
                Calendar now = Calendar.getInstance();
                int nowDay = now.get(Calendar.DATE);
                int index = 5;
                int sindex = nowDay - index;
                Lg.e("---nowDay--sindex", nowDay + "-----" + sindex);
                me_chart_lv.setCusSelection(sindex);
                setChartInfo(info.getSpokenLengthlist());
            }
            // The list header is given the full screen width and a fixed height of 160 dp.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int heightPixels = displayMetrics.heightPixels;
            int mScreenWidth = displayMetrics.widthPixels;
            AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth, DensityUtil.dip2px(getContent(), 160));
            me_listview.setHeaderLayoutParams(headerParams);
        }
    }

    /**
     * Scales the chart to the largest value in sList, with min fixed at 0, and writes three axis
     * labels at one, two and three thirds of that maximum. Report type 3 counts questions (道题);
     * the other types are divided by 60 to show minutes (分钟). A label whose formatted value is "0"
     * is made INVISIBLE, so an empty list or all-zero data hides all three. The adapter gets the
     * maximum in the same unit as the labels.
     */
    private void setChartInfo(List<SpokenLength> sList) {
        TextView chart_title = (TextView) me_listview_headview.findViewById(R.id.chart_title);
        if (chartTg == 3) {
            chart_title.setText("道题");
        } else {
            chart_title.setText("分钟");
        }
        TextView chart_0 = (TextView) me_listview_headview.findViewById(R.id.chart_0);
        TextView chart_1 = (TextView) me_listview_headview.findViewById(R.id.chart_1);
        TextView chart_2 = (TextView) me_listview_headview.findViewById(R.id.chart_2);
        TextView chart_3 = (TextView) me_listview_headview.findViewById(R.id.chart_3);

        chart_0.setText("0");
        float min = 0;
        float max = 0;
        float value = 0;
        float num = 0;
        // Only the maximum is tracked; max starts at 0, so values at or below zero leave it at 0.
        for (int i = 0; i < sList.size(); i++) {
            value = sList.get(i).getDate();
            if (value > max)
                max = value;

        }
        if (chartTg == 3) {
            // Small counts are raised to a scale of 3: a maximum of 2 becomes 3, num becomes 1 and
            // the labels read 1, 2 and 3.
            if (max <= 3 && max != 0)
                max = 3;
            num = (max + min) / 3;
            if (FloatUtils.paseIntFloat(num).equals("0")) {
                chart_1.setVisibility(View.INVISIBLE);
            } else {
                chart_1.setVisibility(View.VISIBLE);
                chart_1.setText(FloatUtils.paseIntFloat(num));
            }
            if (FloatUtils.paseIntFloat(num * 2).equals("0")) {
                chart_2.setVisibility(View.INVISIBLE);
            } else {
                chart_2.setVisibility(View.VISIBLE);
                chart_2.setText(FloatUtils.paseIntFloat(num * 2));
            }
            if (FloatUtils.paseIntFloat(num * 3).equals("0")) {
                chart_3.setVisibility(View.INVISIBLE);
            } else {
                chart_3.setVisibility(View.VISIBLE);
                chart_3.setText(FloatUtils.paseIntFloat(num * 3));
            }
            character.setMax(max);
        } else {
            // Small times are raised to 180 seconds: a maximum of 90 becomes 180, num becomes 60
            // and the labels read 1, 2 and 3 minutes. A maximum of 600 gives num 200, shown as
            // 200/60 after formatting by FloatUtils.paseIntFloat.
            if (max <= 180 && max != 0)
                max = 180;
            num = (max + min) / 3;
            if (FloatUtils.paseIntFloat(num / 60).equals("0")) {
                chart_1.setVisibility(View.INVISIBLE);
            } else {
                chart_1.setVisibility(View.VISIBLE);
                chart_1.setText(FloatUtils.paseIntFloat(num / 60));
            }
            if (FloatUtils.paseIntFloat(num * 2 / 60).equals("0")) {
                chart_2.setVisibility(View.INVISIBLE);
            } else {
                chart_2.setVisibility(View.VISIBLE);
                chart_2.setText(FloatUtils.paseIntFloat(num * 2 / 60));
            }
            if (FloatUtils.paseIntFloat(num * 3 / 60).equals("0")) {
                chart_3.setVisibility(View.INVISIBLE);
            } else {
                chart_3.setVisibility(View.VISIBLE);
                chart_3.setText(FloatUtils.paseIntFloat(num * 3 / 60));
            }
            character.setMax(max / 60);
        }
        character.setSpokenLengths(sList, chartTg);
    }

    /**
     * Requests one month of report data for the viewed user, using the argument uid when present
     * and otherwise the saved uid with "" as default; a reply with status 1 redraws the chart
     * through setChartInfo.
     */
    private void getSpeakReportInfo(String time, int tabTg) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("reportType", tabTg + "");    //1为累积录音 2为学习范例 3为解题数量
        parameters.put("yearMonth", time);
        if (getArguments() != null && getArguments().getString("uid") != null) {
            parameters.put("uid", getArguments().getString("uid"));
        } else {
            parameters.put("uid", (String) SPUtils.get(getContent(), "uid", ""));
        }

        NetDataManager.getInStance().getData(getContent(), UrlConfig.getSpeakReport, parameters, true, false, new NetDataCallBack() {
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
                ReportData data = GsonUtils.getEntity(json, ReportData.class);
                Lg.i("----status", data.getStatus() + "-----");
                if (data.getStatus() == 1) {
                    setChartInfo(data.getResult());
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });
    }

    /**
     * Shows the unread dot only when a token is saved.
     */
    public void showMessageTip() {
        if (!((String) SPUtils.get(getActivity(), "token", "")).equals("")) {
            message_tip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * message_tip is found in initView, so this must not run before onCreateView.
     */
    public void hideMessageTip() {
        message_tip.setVisibility(View.GONE);
    }

    /**
     * Sets up the title bar and the list headers. With a uid argument the left button goes back
     * and the right one opens a private chat (both tag 1). Without one, the left button opens the
     * conversation list and the right one opens settings (both tag 0). The list starts INVISIBLE
     * until setView fills it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView(View contentView) {
        no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
        message_tip = (ImageView) contentView.findViewById(R.id.message_tip);
        left_view = (ImageView) contentView.findViewById(R.id.left_view);
        left_view.setOnClickListener(this);
        right_view = (ImageView) contentView.findViewById(R.id.right_view);
        right_view.setOnClickListener(this);
        center_view = (TextView) contentView.findViewById(R.id.center_view);
        if (getArguments() != null && getArguments().getString("uid") != null) {
            nickName = getArguments().getString("nickname");
            if (isMe)
                center_view.setText("我的主页");
            else
                center_view.setText(nickName + "的主页");
            right_view.setImageResource(R.mipmap.private_letter);
            right_view.setTag(1);
            left_view.setImageResource(R.mipmap.toolbar_back);
            left_view.setTag(1);
            //设置私信隐藏，不处理点击事件
            Lg.e("------iiiiiii", (String) SPUtils.get(getContent(), "uid", "-1") + "-----" + uid);
            // Uids are compared after trimming; on a match the chat button is INVISIBLE, so it
            // keeps its space in the title bar.
            if (!((String) SPUtils.get(getContent(), "uid", "-1")).trim().equals(uid.trim())) {
                right_view.setImageResource(R.mipmap.private_letter);
                right_view.setTag(1);
                right_view.setVisibility(View.VISIBLE);
            } else {
                right_view.setVisibility(View.INVISIBLE);
            }
            left_view.setImageResource(R.mipmap.toolbar_back);
            left_view.setTag(1);
        } else {
            center_view.setText("我的主页");
            right_view.setImageResource(R.mipmap.tool_setting_in);
            right_view.setTag(0);
            left_view.setImageResource(R.mipmap.private_letter);
            left_view.setTag(0);
        }
        DemoContext.getInstance().getNickNameHeadImg(uid);
        me_listview = (PullToZoomListViewEx) contentView.findViewById(R.id.me_listview);
        me_listview.setVisibility(View.INVISIBLE);

        me_listview.setParallax(false);
        me_listview.setHideHeader(false);
        me_listview.setZoomEnabled(true);
        center_view = (TextView) contentView.findViewById(R.id.center_view);

        // This inflated header holds the date row, learning counters, tabs and chart; it is added
        // as an ordinary list header, apart from the built-in header returned by getHeaderView.
        me_listview_headview = View.inflate(getContent(), R.layout.me_lv_headview, null);
        me_listview.addHeaderView(me_listview_headview);
        me_chart_lv = (HorizontalListView) me_listview_headview.findViewById(R.id.me_chart_lv);
        me_lv_head_top = me_listview.getHeaderView();
        iv_head = (RoundImageView) me_lv_head_top.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        zoomView = (ImageView) me_listview.getZoomView();

        zoomView.setOnClickListener(this);
        me_listview.getRootView().setDivider(null);
        // The adapter is created once and is given the uid known at this moment.
        if (meAdapter == null) {
            meAdapter = new MeAdapter(getActivity());
            meAdapter.setUid(uid);
            me_listview.setAdapter(meAdapter);
        }

    }

    /**
     * Dispatches on view id. Title buttons act by their tag, the avatar and background open the
     * photo dialog on the user's own page or a full picture viewer on others, the date row opens
     * the month picker, and the follow button needs a saved token before posting add or cancel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_view) {
            int tag = (Integer) v.getTag();
            if (tag == 0) {
                if (((String) SPUtils.get(getContent(), "token", "")).equals("")) {
                    Intent intent = new Intent(getContent(), LoginActivity.class);
                    getContent().startActivity(intent);
                } else {

                    if (RongIM.getInstance() != null) {
                        Intent chatIntent = new Intent(getContent(), CustomerConversationlistActivity.class);
                        startActivity(chatIntent);
                    }
                }
            } else if (tag == 1) {
                // Tag 1 means the page was opened for a given uid, so the left button closes the
                // host activity through XActivityManager.
                XActivityManager.getInstance().removeActivity(getActivity());
            }
        } else if (v.getId() == R.id.img_me_top) {
            if (isMe) {
                // One dialog serves both the avatar and the background; its listener is replaced
                // on each tap, and mCurrPictureType is set before leaving so the later crop result
                // goes to the right image.
                mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_camera:
                                mCurrPictureType = PICTURE_TOP_CAMERA;
                                mCustomBottomPhotoDialog.dismiss();
                                openCamera(PICTURE_TOP_CAMERA);
                                break;
                            case R.id.btn_cancle:
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                            case R.id.btn_phone:
                                mCurrPictureType = PICTURE_TOP_PHONE;
                                mCustomBottomPhotoDialog.dismiss();
                                openPhone(PICTURE_TOP_PHONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
                mCustomBottomPhotoDialog.show();
            } else {
                // Uses the URLs from the last home-page reply, so meData must be loaded before
                // this branch is reached.
                String headPath = meData.getResult().getBgImage();
                PictureShowActivity.actionStartPictureShowActivity(getContent(), headPath, meData.getResult().getNickName());
            }
        } else if (R.id.iv_head == v.getId()) {
            if (isMe) {
                mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_camera:
                                mCurrPictureType = PICTURE_HEAD_CAMERA;
                                mCustomBottomPhotoDialog.dismiss();
                                openCamera(PICTURE_HEAD_CAMERA);
                                break;
                            case R.id.btn_cancle:
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                            case R.id.btn_phone:
                                mCurrPictureType = PICTURE_HEAD_PHONE;
                                mCustomBottomPhotoDialog.dismiss();
                                openPhone(PICTURE_HEAD_PHONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
                mCustomBottomPhotoDialog.show();
            } else {
                String headPath = meData.getResult().getHeadImg();
                PictureShowActivity.actionStartPictureShowActivity(getContent(), headPath, meData.getResult().getNickName());
            }
        } else if (v.getId() == R.id.right_view) {
            int tag = (Integer) v.getTag();
            if (tag == 0) {
                Intent si = new Intent(getContent(), SettingActivity.class);
                getContent().startActivity(si);
            } else if (tag == 1) {
                if (((String) SPUtils.get(getContent(), "token", "")).equals("")) {
                    Intent intent = new Intent(getContent(), LoginActivity.class);
                    getContent().startActivity(intent);
                } else {
                    if (RongIM.getInstance() != null) {
                        // Opens a private chat with the viewed uid, titled with the nickname
                        // passed in the arguments.
                        RongIM.getInstance().startPrivateChat(getContent(), uid, nickName);
                    }
                }
            }
        } else if (v.getId() == R.id.me_date_ll) {
            mCustomDatePickerDialog.show();
        } else if (v.getId() == R.id.teacher_attention) {
            if (((String) SPUtils.get(getContent(), "token", "")).equals("")) {
                Intent intent = new Intent(getContent(), LoginActivity.class);
                getContent().startActivity(intent);
            } else {
                int tag = (Integer) v.getTag();
                if (tag == 0) {
                    addConcern(UrlConfig.addConcern);
                } else {
                    addConcern(UrlConfig.cancelConcern);
                }
            }
        }
    }

    /**
     * Posts the logged-in uid as fansId and the viewed uid as uid to the given follow or unfollow
     * URL. On success it shows the server's message when it is not empty, then reloads the home
     * page with isShowEmpty false so the button's look and tag match the new state.
     */
    private void addConcern(String url) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        //粉丝用户id
        parameters.put("fansId", (String) SPUtils.get(getContent(), "uid", "-1"));
        //被关注的用户id
        parameters.put("uid", uid);
        NetDataManager.getInStance().postData(getContent(), url, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String json) {
                if (GsonUtils.isSuccess(json)) {
                    String info = GsonUtils.getInfo(json);
                    if (!info.equals("")) {
                        XTosat.show(getContent(), info, 0);
                    }
                    requestHomePage(false);
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }


    /**
     * Gallery pick restricted to external images; the chosen Uri comes back in data.getData().
     */
    private void openPhone(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Tells the camera to write into a new timestamped cache file through EXTRA_OUTPUT, so
     * onActivityResult checks that file instead of the returned intent.
     */
    private void openCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mTempPicName = System.currentTimeMillis() + ConstantConfig.jpeg;
        String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Gallery results need a Uri in the returned intent, and camera results need the temporary
     * file to exist; both then go to cropping. The crop result, PICTURE_ZOOM, needs a non-null
     * intent and continues in setPicToView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICTURE_HEAD_PHONE:
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                } else {
                    Toast.makeText(getContent(), "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICTURE_HEAD_CAMERA:
                // Same path as openCamera built, rebuilt from mTempPicName.
                String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
                File temp = new File(filePath);
                if (temp.exists()) {
                    startPhotoZoom(Uri.fromFile(temp));
                } else {
                    Toast.makeText(getContent(), "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICTURE_TOP_PHONE:
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                } else {
                    Toast.makeText(getContent(), "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICTURE_TOP_CAMERA:
                String filePath1 = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
                File temp1 = new File(filePath1);
                if (temp1.exists()) {
                    startPhotoZoom(Uri.fromFile(temp1));
                } else {
                    Toast.makeText(getContent(), "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICTURE_ZOOM:
                if (data != null) {
                    setPicToView(data);
                } else {
                    XTosat.showShort(getContent(), "裁剪图片失败");
                }
                break;
        }
    }

    /**
     * 图片剪裁
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square region scaled to 300 by 300 pixels and,
        // through return-data, for the bitmap itself in the "data" extra, which setPicToView
        // reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PICTURE_ZOOM);
    }

    /**
     * 剪裁图片回调
     */
    public void setPicToView(final Intent picdata) {
        // Does nothing unless the crop result carries a "data" bitmap. The bitmap is saved to a
        // new timestamped cache file before BitmapHelper.compressImage runs, so the compressed
        // bitmap is only used for display and the upload sends the saved file.
        Lg.e(TAG, " ++++++++++++++++++++++++++++++ complete ");
        Bundle extras = picdata.getExtras();
        String tempImagePath = CacheManager.getInstance().getImageCachePathAddName(System.currentTimeMillis() + ConstantConfig.jpeg);
        if (extras != null && extras.getParcelable("data") != null && !TextUtils.isEmpty(tempImagePath)) {
            Bitmap photo = extras.getParcelable("data");
            BitmapHelper.saveBitmap(photo, tempImagePath);
            Lg.e(TAG, tempImagePath);
            photo = BitmapHelper.compressImage(photo);
            switch (mCurrPictureType) {
                case PICTURE_HEAD_PHONE:
                case PICTURE_HEAD_CAMERA:
                    if (photo != null)
                        iv_head.setImageBitmap(photo);
                    uploadUserHead(tempImagePath);
                    break;
                case PICTURE_TOP_PHONE:
                case PICTURE_TOP_CAMERA:
                    if (zoomView != null)
                        zoomView.setImageBitmap(photo);
                    uploadZoomView(tempImagePath);
                    break;
            }
        }
    }

    /**
     * 上传顶部背景
     */
    private void uploadZoomView(String tempImagePath) {
        // Builds a multipart request with the saved uid and the cropped file as bgImage of type
        // image/jpeg, and posts it to UploadBgImage; the reply body is not read.
        RequestParams pa = new RequestParams();
        pa.put("uid", SPUtils.get(getContent(), "uid", ""));
        // If the file cannot be opened, the exception is printed, a message is shown and no
        // request is posted.
        try {
            Lg.i("bgImage", tempImagePath);
            pa.put("bgImage", new File(tempImagePath), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            XTosat.showShort(getContent(), "上传图片失败");
            return;
        }
        NetDataManager.getInStance().postData(getContent(), UrlConfig.UploadBgImage, pa, true,false, new NetDataCallBack() {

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
            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });
    }

    /**
     * 上传头像
     */
    private void uploadUserHead(String tempImagePath) {
        // Same pattern as uploadZoomView, sending the file as head_img_path to upHeadPortrait; on
        // FileNotFoundException it shows a failure toast and posts nothing.
        RequestParams pa = new RequestParams();
        pa.put("uid", SPUtils.get(getContent(), "uid", ""));
        try {
            Lg.i("head_img_path", tempImagePath);
            pa.put("head_img_path", new File(tempImagePath), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            XTosat.showShort(getContent(), "上传图片失败");
            return;
        }
        NetDataManager.getInStance().postData(getContent(), UrlConfig.upHeadPortrait, pa, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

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
            }
        });
    }

    /**
     * Six-digit year-and-month string used as the yearMonth request value; a new SimpleDateFormat
     * with the default locale is made on each call.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        return format.format(date);
    }

    /**
     * Label form of the same month, shown in me_date.
     */
    public String getInfoTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }

    /**
     * 日期选择框弹出和收起时的箭头动画
     */

    @Override
    public void show() {
        // setFillAfter keeps the arrow in the end position of tip_up until dismiss plays tip_down.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContent(), R.anim.tip_up);
        AccelerateInterpolator acc = new AccelerateInterpolator();
        operatingAnim.setInterpolator(acc);
        operatingAnim.setFillAfter(true);
        me_date_down.startAnimation(operatingAnim);
    }

    /**
     * Mirrors show with tip_down, also held at its end position; me_date_down is assigned in
     * setView, so the arrow exists only after the first home-page load.
     */
    @Override
    public void dismiss() {
        Animation operatingAnim2 = AnimationUtils.loadAnimation(getContent(), R.anim.tip_down);
        AccelerateInterpolator acc2 = new AccelerateInterpolator();
        operatingAnim2.setInterpolator(acc2);
        operatingAnim2.setFillAfter(true);
        me_date_down.startAnimation(operatingAnim2);
    }
}
