/*
 * Runs the app's four bottom tabs in one container. Each tab fragment is created on first use,
 * tagged "tab"+index and then only hidden or shown. Login state, meaning a stored "uid", decides
 * whether the Me tab opens or LoginActivity starts. Returning with the "login" extra rebuilds the
 * Me tab. Startup also starts HeartbeatService, sets the first practice alarm, checks notices and
 * may offer an update.
 */
package cn.drasato.ispeaking.ui.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.HashMap;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.application.HeartbeatService;
import cn.drasato.ispeaking.bean.UpdatePack;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.notice.NoticeManager;
import cn.drasato.ispeaking.receiver.AlarmReceiver;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.highfrequency.HighFrequencyFragment;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.questionbank.QuestionBankFragment;
import cn.drasato.ispeaking.ui.square.SquareFragment;
import cn.drasato.ispeaking.ui.me.MeFragment;
import cn.drasato.ispeaking.ui.square.search.TeacherFragment;
import cn.drasato.ispeaking.update.UpgradeManager;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;

/**
 * 主界面：底部四个标签（高频、题库、广场、我的），同一容器中 add/hide/show 切换。
 */
public class MainActivity extends BaseActivity {

    /**
     * The array order sets the tab indexes 0..3 used by fragments, the fragment tags and
     * createTab; ME_TAB must stay the index of main_tab_me.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_high, R.id.main_tab_bank, R.id.main_tab_square, R.id.main_tab_me};
    private static final int ME_TAB = 3;

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown, so showTab has nothing to hide.
     */
    private int current = -1;
    /**
     * Read only when the update reply arrives, so setUpdateShow(false) before that suppresses the
     * prompt.
     */
    private boolean updateShow = true;

    /**
     * Shows the Me tab's dot on each SHUTTLE_ACTION broadcast; showTab(ME_TAB) hides it again.
     */
    private final BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.main_me_dot).setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        registerReceiver(shuttleReceiver, new IntentFilter(AppControler.SHUTTLE_ACTION));
        startService(new Intent(this, HeartbeatService.class));
        setupFirstAlarm();
        NoticeManager.getSingManager(this).checkNotice();
        checkUpdate();
    }

    @Override
    public void initViews() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // After recreation the fragment manager has already restored the tabs, so they are
            // looked up by tag instead of added twice; the one not hidden becomes current so the
            // next showTab hides it.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragments[i] != null && !fragments[i].isHidden()) {
                current = i;
            }
        }
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(getIntent().getBooleanExtra("login", false) ? loginTab() : 0);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                // An empty stored uid (the default "") opens the login screen instead; the
                // selected tab stays as it was.
                if (i == ME_TAB && SPUtils.get(this, "uid", "").equals("")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isTabLogin", true);
                    startActivity(intent);
                } else {
                    showTab(i);
                }
                return;
            }
        }
        super.onClick(view);
    }

    /**
     * 登录或退出登录后回到主界面（extra "login"）：重建“我的”标签，登录后显示它。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see this intent's extras.
        setIntent(intent);
        if (intent.getBooleanExtra("login", false) && fragments[ME_TAB] != null) {
            // The old Me fragment is dropped so createTab picks MeFragment or TeacherFragment
            // again for the new account; commitAllowingStateLoss avoids the exception a plain
            // commit throws after the state is saved.
            getSupportFragmentManager().beginTransaction().remove(fragments[ME_TAB]).commitAllowingStateLoss();
            fragments[ME_TAB] = null;
            // The removed fragment was the one shown, so nothing is shown now.
            if (current == ME_TAB) {
                current = -1;
            }
        }
        // Runs even without the "login" extra: Me when a uid is stored, else tab 0.
        showTab(loginTab());
    }

    /** The tab a login lands on: Me for a logged-in user, else the first. */
    private int loginTab() {
        return SPUtils.get(this, "uid", "").equals("") ? 0 : ME_TAB;
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // When index equals current, the fragment is hidden and shown in the same transaction and
        // stays visible.
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                transaction.add(R.id.main_content, fragments[index], "tab" + index);
            }
        } else {
            transaction.show(fragments[index]);
        }
        // The commit runs later, but current and the tab selection change at once.
        transaction.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Only the chosen tab button is selected, so its selected look marks the current tab.
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        if (index == ME_TAB) {
            findViewById(R.id.main_me_dot).setVisibility(View.GONE);
        }
    }

    /**
     * 各标签的页面，随各自的功能加入。
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HighFrequencyFragment();
            case 1:
                return new QuestionBankFragment();
            case 2:
                return new SquareFragment();
            case ME_TAB:
                // teacherId is kept as a String; "0" (the default) and "-1" both give MeFragment,
                // while any other value such as "12" gives TeacherFragment.
                String teacherId = (String) SPUtils.get(this, ConstantConfig.teacherId, "0");
                if (!teacherId.equals("0") && !teacherId.equals("-1")) {
                    return new TeacherFragment();
                }
                return new MeFragment();
            default:
                return null;
        }
    }

    public void setUpdateShow(boolean updateShow) {
        this.updateShow = updateShow;
    }

    /**
     * 检查新版本，有新版本时由 UpgradeManager 提示；用户选择不再提示（isUpdate 为 false）后不再检查。
     */
    private void checkUpdate() {
        // isUpdate defaults to true; once it is stored as false, no request is sent at all.
        if (!(Boolean) SPUtils.get(this, ConstantConfig.isUpdate, true)) {
            return;
        }
        NetDataManager.getInStance().postData(this, UrlConfig.getUpdateInnerUrl, new HashMap<String, String>(),
                true, false, new NetDataCallBack() {
                    @Override
                    public void requestStringSuccess(String json) {
                        // isFinishing stops the prompt from opening on an activity that is closing
                        // while the request ran.
                        if (updateShow && GsonUtils.isSuccess(json) && !isFinishing()) {
                            new UpgradeManager(MainActivity.this).update(GsonUtils.getEntity(json, UpdatePack.class));
                        }
                    }

                    // Failures are ignored, so no error is shown for the check.
                    @Override
                    public void requestFaile(int statusCode, String json) {
                    }

                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestStop() {
                    }
                });
    }

    /**
     * 每日练习提醒：没有待发的提醒时，设定一天后的第一次，此后由 AlarmReceiver 每天续设。
     */
    private void setupFirstAlarm() {
        Intent intent = new Intent(AlarmReceiver.ACTION_LEARN_ALARM);
        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so the
        // first alarm is set only once rather than on every launch.
        if (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Opened at 08:00, the first reminder fires at 08:00 the next day; RTC_WAKEUP wakes
            // the device for it.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, 0, intent, 0));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(shuttleReceiver);
        super.onDestroy();
    }
}
