/*
 * Shows a daily check-in screen for the user whose uid arrives in the launching Intent. initViews
 * hides the content container and fetches the page data. When that data arrives, setView fills the
 * month grid, the check-in button state, the theme image and status bar colour, today's event
 * status, today's date, the points and the consecutive-day counter. Tapping the check-in label
 * posts a check-in; on success the page is fetched again with isSin set to true, so setView rolls
 * the counter digits and plays the points animations. The last parsed page is kept in
 * singinPageData, which the network callbacks set and read and the event-image tap also reads.
 */
package cn.drasato.ispeaking.ui.signin;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SinginPageData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.imagecatch.LoadImageComplete;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.highfrequency.AdWebActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XTosat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SinginActivity extends BaseActivity {

    /**
     * Month grid of the check-in calendar, filled by a new SingleMounthAdapter on every setView
     * call.
     */
    RecyclerView month_recycleview;
    /**
     * Last parsed page data, null until the first successful load; onClick checks it before
     * opening the event link, and requestStop reads it to decide whether to show the empty view.
     */
    SinginPageData singinPageData;

    /**
     * Serves as both status text and check-in button; setView makes it clickable only while
     * isFollow says the user has not checked in today.
     */
    private TextView sin_lable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so anything the base class's onCreate does can
        // already find this layout's views.
        setContentView(R.layout.activity_singin);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "签到打卡", 0, null);
        month_recycleview = (RecyclerView) findViewById(R.id.month_recycleview);

        // Seven columns, so each grid row holds one week of days.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        month_recycleview.setLayoutManager(layoutManager);
        sin_lable = (TextView) findViewById(R.id.sin_lable);
        sin_lable.setOnClickListener(this);

        // The container stays invisible until setView makes it visible, so no half-filled page is
        // shown while the first request runs.
        findViewById(R.id.sign_container_ll).setVisibility(View.INVISIBLE);
        // False means the first load shows the counter without the rolling and points animations.
        signInPage(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.sin_lable) {
            // A check-in is posted only when the inherited isMe() returns true; otherwise the tap
            // does nothing here.
            if(isMe()) {
                sin();
            }
        }else if(view.getId() == R.id.activity_image) {
            // The activity image gets this listener only inside setView, but the null check still
            // keeps the event link from being read before any data exists.
            if(singinPageData != null) {
                Intent detailIntent = new Intent(this, AdWebActivity.class);
                detailIntent.putExtra("url", singinPageData.getResult().getEventLink());
                startActivity(detailIntent);
            }
        }
    }


    //签到
    private void sin() {
        // The key here is upper-case UID, while signInPage sends lower-case uid; each must match
        // what its own endpoint reads.
        HashMap<String, String> parameters = new HashMap<>();
        String uid = getIntent().getStringExtra("uid");
        parameters.put("UID", uid);
        NetDataManager.getInStance().postData(this, UrlConfig.dailySignIn, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String result) {
                // Only a reply judged successful shows the toast and reloads the page with isSin
                // true, so the refreshed counter and points animate.
                if (GsonUtils.isSuccess(result)) {
                    XTosat.show(SinginActivity.this, "签到成功", 0);
                    signInPage(true);
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            // Failures are not reported; requestStop still closes the progress dialog.
            @Override
            public void requestFaile(int code, String message) {

            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }


    /**
     * isSin is passed through to setView unchanged and decides whether the new numbers are
     * animated.
     */
    private void signInPage(final boolean isSin) {
        HashMap<String, String> parameters = new HashMap<>();
        String uid = getIntent().getStringExtra("uid");
        parameters.put("uid", uid);
        NetDataManager.getInStance().postData(this, UrlConfig.signInPage, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String result) {

                if (GsonUtils.isSuccess(result)) {
                    // Overwrites the field even when parsing yields null, which switches the page
                    // to the empty view.
                    singinPageData = GsonUtils.getEntity(result, SinginPageData.class);
                    if (singinPageData == null) {
                        // 请求挂了 或者没有数据
                        findViewById(R.id.singn_empty).setVisibility(View.VISIBLE);
                    } else {
                        setView(singinPageData, isSin);
                    }
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestFaile(int code, String message) {

            }

            @Override
            public void requestStop() {
                progress.close();
                // requestStop also runs after a failed request, so a page that has never loaded
                // shows the empty view, while a refresh that fails after an earlier success keeps
                // the page already shown.
                if (singinPageData == null) {
                    findViewById(R.id.singn_empty).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * The parameter shadows the field of the same name; both refer to the same object when called
     * from signInPage.
     */
    private void setView(SinginPageData singinPageData , boolean isSin) {
        findViewById(R.id.sign_container_ll).setVisibility(View.VISIBLE);
        // 设置list
        SingleMounthAdapter adapter = new SingleMounthAdapter(this, singinPageData.getResult());
        adapter.setIsSin(isSin);

        adapter.setIconGreyImgPath(singinPageData.getResult().getIconGreyImgPath());
        adapter.setIconImgPath(singinPageData.getResult().getIconImgPath());

        month_recycleview.setAdapter(adapter);
        // The day-click callback is registered with an empty body, so tapping a day has no effect
        // here.
        adapter.setClickInterface(new SingleMounthAdapter.ClickInterface() {
            @Override
            public void click(SinginPageData.CalendarDate calendarDate) {

            }
        });
        // 是否已经签到
        int isFollow = singinPageData.getResult().getIsFollow();
        // Only the value 1 counts as checked in: the label is greyed and disabled; any other value
        // shows the active label and enables taps.
        if(isFollow == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.s_singn_in);
            // setCompoundDrawables draws nothing unless bounds are set, hence the explicit bounds
            // from the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sin_lable.setCompoundDrawables(null, drawable, null, null);
            sin_lable.setText("已签到");
            sin_lable.setTextColor(getResources().getColor(R.color.sin_text));
            sin_lable.setClickable(false);
        }else{
            Drawable drawable = getResources().getDrawable(R.mipmap.s_no_sin);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sin_lable.setCompoundDrawables(null, drawable, null, null);
            sin_lable.setText("点击签到");
            sin_lable.setTextColor(getResources().getColor(R.color.no_sin_text));
            sin_lable.setClickable(true);
        }

        TextView cucrrent_date = (TextView) findViewById(R.id.cucrrent_date);
        // The month text from the server is shown as is; the calendar grid itself gets its data
        // through the adapter.
        cucrrent_date.setText(singinPageData.getResult().getYyyyMM());

        TextView sin_date = (TextView) findViewById(R.id.sin_date);

        // 今日是否有活动
        int  currentDayEvent = singinPageData.getResult().getCurrentDayEvent();

        final ImageView activity_image = (ImageView) findViewById(R.id.activity_image);
        activity_image.setOnClickListener(this);
        final LinearLayout activity_lable = (LinearLayout) findViewById(R.id.activity_lable);
        TextView today_sin = (TextView) findViewById(R.id.today_sin);


        final LinearLayout theme_bg = (LinearLayout) findViewById(R.id.theme_bg);
        final View tool_bar = findViewById(R.id.tool_bar);

        // A non-blank theme image URL switches to themed mode: transparent toolbar, theme
        // background and a text image in place of the event label; otherwise the toolbar is white
        // and the plain label shows.
        String url = singinPageData.getResult().getThemeImgPath();
        if (url != null && url.trim().length() > 0) {
            ImageLoaderManager.LoadImage(url, new LoadImageComplete() {
                // setBackground requires API 16, hence the annotation on the callback that calls
                // it.
                @TargetApi(16)
                @Override
                public void onComplete(File fi) {
                    try {
                        // The same downloaded file is decoded twice, once as the background
                        // drawable and once as a bitmap for Palette.
                        theme_bg.setBackground(BitmapDrawable.createFromPath(fi.getAbsolutePath()));
                        Bitmap bitmap = BitmapFactory.decodeFile(fi.getAbsolutePath());

                        // 用主题图的鲜艳色设置状态栏颜色
                        Palette.generateAsync(bitmap,
                                new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // The vibrant swatch can be null for images without a
                                        // vibrant colour; then the status bar keeps its current
                                        // colour.
                                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                        if (vibrantSwatch != null) {
                                            StatusBarUtil.setColor(SinginActivity.this, vibrantSwatch.getRgb());
                                        }
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            });

            tool_bar.setBackgroundResource(android.R.color.transparent);
            activity_lable.setVisibility(View.GONE);
            activity_image.setVisibility(View.VISIBLE);

            // The text image loads separately from the theme image, so the two can appear at
            // different times.
            ImageLoaderManager.disPlayImage(this, singinPageData.getResult().getTextImgPath(), 0, activity_image);

        } else {
            tool_bar.setBackgroundResource(R.color.white);
            activity_image.setVisibility(View.GONE);
            activity_lable.setVisibility(View.VISIBLE);
        }

        // Only 1 means an event is running today; any other value shows the no-event icon and
        // text.
        if (currentDayEvent == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.has_activity);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            today_sin.setCompoundDrawables(drawable, null, null, null);

            today_sin.setTextColor(getResources().getColor(R.color.has_activity));
            today_sin.setText("活动进行中");
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.no_activity);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            today_sin.setCompoundDrawables(drawable, null, null, null);
            today_sin.setTextColor(getResources().getColor(R.color.no_activity));
            today_sin.setText("今日无活动");
        }

        // 累积打卡天数
        TextView total_sin_size = (TextView) findViewById(R.id.total_sin_size);

        // 连续打卡天数
        TextView continuous_sin_1 = (TextView) findViewById(R.id.continuous_sin_1);
        TextView continuous_sin_2 = (TextView) findViewById(R.id.continuous_sin_2);
        TextView continuous_sin_3 = (TextView) findViewById(R.id.continuous_sin_3);


        final TextView continuous_sin_11 = (TextView) findViewById(R.id.continuous_sin_11);
        final TextView continuous_sin_22 = (TextView) findViewById(R.id.continuous_sin_22);
        final TextView continuous_sin_33 = (TextView) findViewById(R.id.continuous_sin_33);

        // 当前日期
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int day = cal.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12 for getEMounth.
        int month = cal.get(Calendar.MONTH) + 1;


        String sin_dateText = getEMounth(month) + "\n" + getEday(day);
        sin_date.setText(sin_dateText);

        // 当前积分
        total_sin_size.setText("" + singinPageData.getResult().getIntegral());

        // 连续签到天数

        final String continuousSignIn = singinPageData.getResult().getContinuousSignIn();
        // Each slot has a twin view (11, 22, 33). With isSin true the twin gets the new digit and
        // slides in while the base view, still holding its old digit, slides out; otherwise the
        // twin is hidden and the digit is written straight into the base view.
        if (continuousSignIn.length() == 1) {
            continuous_sin_1.setText("0");
            continuous_sin_2.setText("0");

            continuous_sin_11.setVisibility(View.GONE);
            continuous_sin_22.setVisibility(View.GONE);
            if(isSin) {
                continuous_sin_33.setVisibility(View.VISIBLE);
                continuous_sin_33.setText(continuousSignIn);
                continueSinAnimal(continuous_sin_3, continuous_sin_33);
            }else{
                continuous_sin_3.setVisibility(View.VISIBLE);
                continuous_sin_33.setVisibility(View.GONE);
                continuous_sin_3.setText(continuousSignIn);
            }

        } else if (continuousSignIn.length() == 2) {
            // With two digits the hundreds slot is set to 0 without animation, since it cannot
            // change in this case.
            continuous_sin_1.setText("0");
            continuous_sin_11.setVisibility(View.GONE);

            if(isSin) {
                continuous_sin_22.setVisibility(View.VISIBLE);
                continuous_sin_22.setText("" + continuousSignIn.charAt(0));
                continueSinAnimal(continuous_sin_2, continuous_sin_22);

                continuous_sin_33.setVisibility(View.VISIBLE);
                continuous_sin_33.setText("" + continuousSignIn.charAt(1));
                continueSinAnimal(continuous_sin_3, continuous_sin_33);

            }else{
                continuous_sin_2.setText("" + continuousSignIn.charAt(0));
                continuous_sin_22.setVisibility(View.GONE);

                continuous_sin_3.setText("" + continuousSignIn.charAt(1));
                continuous_sin_33.setVisibility(View.GONE);
            }

        } else if (continuousSignIn.length() == 3) {
            // With three digits all three slots roll when isSin is true, even those whose digit
            // did not change.
            if(isSin) {
                continuous_sin_11.setText("" + continuousSignIn.charAt(0));
                continuous_sin_11.setVisibility(View.VISIBLE);
                continueSinAnimal(continuous_sin_1, continuous_sin_11);

                continuous_sin_22.setText("" + continuousSignIn.charAt(1));
                continuous_sin_22.setVisibility(View.VISIBLE);
                continueSinAnimal(continuous_sin_2, continuous_sin_22);

                continuous_sin_33.setText("" + continuousSignIn.charAt(2));
                continuous_sin_33.setVisibility(View.VISIBLE);
                continueSinAnimal(continuous_sin_3, continuous_sin_33);

            }else{
                continuous_sin_1.setText("" + continuousSignIn.charAt(0));
                continuous_sin_11.setVisibility(View.GONE);

                continuous_sin_2.setText("" + continuousSignIn.charAt(1));
                continuous_sin_22.setVisibility(View.GONE);

                continuous_sin_3.setText("" + continuousSignIn.charAt(2));
                continuous_sin_33.setVisibility(View.GONE);
            }

        }

        TextView rule_title = (TextView) findViewById(R.id.rule_title);
        rule_title.setText(singinPageData.getResult().getEventRuleTitle());

        TextView bttom_text = (TextView) findViewById(R.id.bttom_text);
        // The rule text replaces the layout's text only when the server sends some; a null leaves
        // whatever the view already showed.
        if (singinPageData.getResult().getEventRuleContent() != null) {
            bttom_text.setText(singinPageData.getResult().getEventRuleContent());
        }


        if(isSin) {
            // 累加效果
            final ImageView total_sin_icon = (ImageView) findViewById(R.id.total_sin_icon);

            // The icon scales from 1 to 1.5 and back to 1 on both axes over 500 ms, a single
            // pulse.
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f);
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f);

            ObjectAnimator.ofPropertyValuesHolder(total_sin_icon, pvhY, pvhZ).setDuration(500).start();

            final TextView add_icon = (TextView) findViewById(R.id.add_icon);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.praise_anim);

            add_icon.setVisibility(View.VISIBLE);
            add_icon.startAnimation(animation);

            Handler mHandler = new Handler();

            // The "+" view is hidden again 2000 ms later, whatever the length of the praise
            // animation itself.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    add_icon.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }


    /**
     * Rolls one digit: the base view moves from its current Y up by its own height over 1000 ms
     * with deceleration, and on every frame the twin is placed one height below it. With Y 100 and
     * height 40, the base goes from 100 to 60 and the twin from 140 to 100, ending where the base
     * started. A view that has not been laid out yet has height 0, so nothing moves visibly.
     */
    private void continueSinAnimal(TextView continuous_sin_3 , final TextView continuous_sin_33) {

        final int height = continuous_sin_3.getHeight();

        Lg.d("continuous_sin_3.getHeight()--", "" + continuous_sin_3.getHeight());

        ObjectAnimator translationUp= ObjectAnimator.ofFloat (continuous_sin_3, "Y", new float[] {continuous_sin_3.getY(), continuous_sin_3.getY() - height });
        translationUp.setInterpolator (new DecelerateInterpolator());
        translationUp.setDuration(1000);
        translationUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // The twin's Y follows the animated value rather than its own animator, so the two
                // views stay exactly one height apart throughout.
                continuous_sin_33.setY(height + cVal);
            }
        });
        translationUp.start();
    }

    /**
     * Parses text in the form year 年 month 月, for example 2024年03月, using the default locale; on a
     * parse error it prints the stack trace and returns null.
     */
    public static Date StrToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Adds an English ordinal suffix: 1, 21 and 31 get st; 2 and 22 get nd; 3 and 23 get rd; every
     * other day gets th, so 11, 12 and 13 correctly become 11th, 12th and 13th.
     */
    public String getEday(int day) {
        String dayT = "";
        // st   nd rd th
        if (day == 1 || day == 21 || day == 31) {
            dayT = day + "st";
        } else if (day == 2 || day == 22) {
            dayT = day + "nd";
        } else if (day == 3 || day == 23) {
            dayT = day + "rd";
        } else {
            dayT = day + "th";
        }
        return dayT;
    }

    /**
     * Maps months 1 to 12 to a three-letter abbreviation followed by a period, May included as
     * "May."; any other number returns the empty string.
     */
    public String getEMounth(int mounth) {
        String eMounth = "";
        switch (mounth) {
            case 1:
                eMounth = "Jan.";
                break;

            case 2:
                eMounth = "Feb.";
                break;
            case 3:
                eMounth = "Mar.";
                break;
            case 4:
                eMounth = "Apr.";
                break;
            case 5:
                eMounth = "May.";
                break;
            case 6:
                eMounth = "Jun.";
                break;
            case 7:
                eMounth = "Jul.";
                break;
            case 8:
                eMounth = "Aug.";
                break;
            case 9:
                eMounth = "Sep.";
                break;
            case 10:
                eMounth = "Oct.";
                break;
            case 11:
                eMounth = "Nov.";
                break;
            case 12:
                eMounth = "Dec.";
                break;
        }

        return eMounth;
    }

}
