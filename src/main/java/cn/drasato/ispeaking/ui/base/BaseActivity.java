/*
 * Base for the app's activities. It registers each one with XActivityManager on create and removes
 * it on destroy. It starts and stops analytics timing around resume and pause, and sets up shared
 * pieces: a white content background, the status bar color, a LoadProgress and the cache manager.
 * Subclasses build their screens in initViews, which onCreate calls after this setup, and fill the
 * shared title bar with initTitleView. Helpers read the stored uid: isMe compares it with the
 * intent's uid, and isLogin opens the login screen when none is stored.
 */
package cn.drasato.ispeaking.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.view.LoadProgress;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XActivityManager;

import com.umeng.analytics.MobclickAgent;
import com.drasato.ispeaking.tools.CacheManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to the concrete subclass's simple name in onCreate, so logs name the real screen.
     */
    protected String TAG;
    protected LoadProgress progress;
    protected TextView left_titview;
    protected TextView center_view;
    protected TextView right_titview;
    protected ImageView right_view;
    /**
     * Released in onDestroy only when it has been set.
     */
    public MusicPlayOnClickListener musicPlayOnClickListener;//语音控制


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
        TAG = this.getClass().getSimpleName();

        XActivityManager.getInstance().addActivity(this);

        progress = new LoadProgress(this);
        CacheManager.getInstance().initialize(this.getApplication());
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.tab_bg),0);
        //初始化控件
        initViews();
        // initRongyun is called only when a uid is stored and isConnect is false, so an app that
        // is already connected is left alone.
        AppControler appControler= (AppControler) getApplication();
        if(!appControler.isConnect&&!SPUtils.get(this,"uid","").equals(""))
            appControler.initRongyun();
    }

    /**
     * 是否是我自己的发的帖子
     * @return
     */
    public boolean isMe() {
        String uid = getIntent().getStringExtra("uid");
        // The stored uid defaults to "-1" here, so with no login isMe is false for any real uid.
        // The intent must carry a uid extra, because equals is called on it.
        String muid = (String) SPUtils.get(this, "uid", "-1");
        boolean isMe = uid.equals(muid);
        return isMe;
    }


    /**
     * 检查电话
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a leading 1, then a second and third digit from the listed
        // groups, then eight more. Example: "13000000000" matches. "12000000000" fails because 2
        // is not an allowed second digit, and any 10-digit string fails on length.
        String ms="^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$";
        Pattern p = Pattern.compile(ms);
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }



    /**
     * OnResume方法
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);        //统计时长
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        try {
            // The no-network placeholder is optional; when the layout has one, it gets a 45dp
            // bottom margin on each resume. The cast needs a FrameLayout parent, and any exception
            // is ignored so resume goes on.
            ImageView no_net_empty = (ImageView) findViewById(R.id.no_net_empty);
            if (no_net_empty != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) no_net_empty.getLayoutParams();
                layoutParams.setMargins(0,0,0, DensityUtil.dip2px(this,45));
                no_net_empty.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);          //统计时长
    }


    protected void onDestroy() {
        super.onDestroy();

        if (progress != null){
            progress.close();
        }
        // Pairs with addActivity in onCreate, so the manager's list tracks live activities.
        XActivityManager.getInstance().removeActivity(this);

        if(musicPlayOnClickListener!=null){
            musicPlayOnClickListener.release();
        }
        Lg.e("---ondestory----",TAG);
    }


    /**
     * 初始化视图
     */
    public void initViews() {

    }

    /**
     * A zero resource id hides an icon and a null string hides its text view, using INVISIBLE so
     * each slot keeps its space. Visible icons and the right text send their clicks to onClick.
     */
    public void initTitleView(int leftRes, String titleView, int rightRes, String rightTitle) {
        ImageView left_view = (ImageView) findViewById(R.id.left_view);
        if (leftRes == 0) {
            left_view.setVisibility(View.INVISIBLE);
        } else {
            left_view.setVisibility(View.VISIBLE);
            left_view.setImageResource(leftRes);
            left_view.setOnClickListener(this);
        }

        right_view = (ImageView) findViewById(R.id.right_view);
        if (rightRes == 0) {
            right_view.setVisibility(View.INVISIBLE);
        } else {
            right_view.setVisibility(View.VISIBLE);
            right_view.setImageResource(rightRes);
            right_view.setOnClickListener(this);
        }
        right_titview = (TextView) findViewById(R.id.right_titview);
        if (rightTitle != null) {
            right_titview.setVisibility(View.VISIBLE);
            right_titview.setText(rightTitle);
            right_titview.setOnClickListener(this);
        } else {
            right_titview.setVisibility(View.INVISIBLE);
        }

        center_view = (TextView) findViewById(R.id.center_view);
        if (titleView != null) {
            center_view.setVisibility(View.VISIBLE);
            center_view.setText(titleView);
        } else {
            center_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts a text label on the left instead of the icon: the icon is always hidden, and the label
     * is always shown and clickable.
     */
    public void initTitleView(String lefttitle, String titleView, int rightRes, String rightTitle) {
        ImageView left_view = (ImageView) findViewById(R.id.left_view);
        left_view.setVisibility(View.INVISIBLE);
        left_titview = (TextView) findViewById(R.id.left_titview);
        left_titview.setOnClickListener(this);
        left_titview.setVisibility(View.VISIBLE);
        left_titview.setText(lefttitle);
        right_view = (ImageView) findViewById(R.id.right_view);
        if (rightRes == 0) {
            right_view.setVisibility(View.INVISIBLE);
        } else {
            right_view.setVisibility(View.VISIBLE);
            right_view.setImageResource(rightRes);
            right_view.setOnClickListener(this);
        }

        right_titview = (TextView) findViewById(R.id.right_titview);
        if (rightTitle != null) {
            right_titview.setVisibility(View.VISIBLE);
            right_titview.setText(rightTitle);
            right_titview.setOnClickListener(this);
        } else {
            right_titview.setVisibility(View.INVISIBLE);
        }

        center_view = (TextView) findViewById(R.id.center_view);
        if (titleView != null) {
            center_view.setVisibility(View.VISIBLE);
            center_view.setText(titleView);
        } else {
            center_view.setVisibility(View.INVISIBLE);
        }
    }

    public void onClick(View view) {
        // Only the left icon is handled, by removing this activity through XActivityManager. Other
        // ids fall through unless a subclass overrides this method.
        if (view.getId() == R.id.left_view) {
            XActivityManager.getInstance().removeActivity(this);
        }

    }


    /**
     * 跳转到登录页,请在结果中使用 onactivityresult
     *
     * @return 判断当前 是否是 登录状态
     */
    public boolean isLogin() {
        // Uses request code 2019, and returns false at once without waiting for the login result.
        if (SPUtils.get(this, "uid", "").equals("")){
            Intent intent=new Intent(this, LoginActivity.class);
            startActivityForResult(intent,2019);
            return  false;
        }

        return true;
    }

    /**
     * Does nothing here; a subclass supplies the behaviour.
     */
    public void playNextAudio() {

    }


}
