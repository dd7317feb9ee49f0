/*
 * Lets a logged-in user change the password. initViews wires the three fields and the confirm
 * button, and onClick sends that button to changePwd, which validates locally and posts the
 * encoded old and new passwords to UrlConfig.updatepassword. On a success reply loginAgain wipes
 * the stored preferences, logs out of RongIM and restarts at the login screen. A failure reply
 * shows the server's info text, if any. The request callbacks open and close BaseActivity's shared
 * progress indicator.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.utils.AppUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CodeUtil;

import io.rong.imkit.RongIM;

import java.util.HashMap;

/**
 * 修改密码：原密码 + 两次新密码。修改成功后退出登录，打开登录页（"isChangPwd"=true，登录页返回时回到首页）。
 */
public class ChangePwdActivity extends BaseActivity {

    /**
     * Bound in initViews; changePwd reads them, so it must not run before initViews.
     */
    EditText old_pwd, new_pwd, new_pwd_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which calls initViews.
        setContentView(R.layout.activity_change_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "修改密码", 0, null);
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
        Button change_pwd_ok = (Button) findViewById(R.id.change_pwd_ok);
        change_pwd_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so any click BaseActivity handles is still handled here.
        super.onClick(v);
        if (v.getId() == R.id.change_pwd_ok) {
            changePwd();
        }
    }

    /**
     * Checks run in order (old password, new password length, the match); only the first failure
     * is shown and nothing is sent. Passwords are sent through CodeUtil.Encode, as at login.
     */
    private void changePwd() {
        String oldPassword = old_pwd.getText().toString();
        String newPassword = new_pwd.getText().toString();
        String againPassword = new_pwd_again.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            XTosat.show(this, "原密码不能为空", Toast.LENGTH_SHORT);
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            XTosat.show(this, "密码必须是6-20位", Toast.LENGTH_SHORT);
        } else if (!newPassword.equals(againPassword)) {
            XTosat.show(this, "密码输入不一致,请重新输入", Toast.LENGTH_SHORT);
        } else {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // If no uid is stored, the request still goes out with "-1".
            parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
            parameters.put("oldPassword", CodeUtil.Encode(oldPassword));
            parameters.put("newPassword", CodeUtil.Encode(newPassword));
            NetDataManager.getInStance().postData(this, UrlConfig.updatepassword, parameters, true, false, new NetDataCallBack() {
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
                        XTosat.show(ChangePwdActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT);
                        loginAgain();
                    } else {
                        String info = GsonUtils.getInfo(json);
                        // An empty info string shows nothing, so a failure reply without a message
                        // leaves the screen silent.
                        if (!info.equals("")) {
                            XTosat.show(ChangePwdActivity.this, info, Toast.LENGTH_SHORT);
                        }
                    }
                }

                // A failed request shows nothing from this screen, and the fields keep their input
                // for another try.
                @Override
                public void requestFaile(int statusCode, String json) {

                }
            });
        }
    }

    /**
     * The stored session is cleared as on logout (the first-start flag and version are kept), every
     * screen is closed and the login screen opens in its password-change mode.
     */
    private void loginAgain() {
        // SPUtils.clear erases every stored key, uid included. The next two puts write back only
        // the first-start flag (as false) and the current version name.
        SPUtils.clear(this);
        SPUtils.put(this, ConstantConfig.isFirstStart, false);
        SPUtils.put(this, ConstantConfig.Vsersion, AppUtils.getVersionName(this));
        // RongIM.getInstance can be null here; logout is skipped then.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isChangPwd", true);
        // isTabLogin is passed as true alongside isChangPwd; LoginActivity reads both.
        intent.putExtra("isTabLogin", true);
        // The login screen is started before finishAllActivity, so a screen remains once every
        // tracked activity, this one included, is closed.
        startActivity(intent);
        XActivityManager.getInstance().finishAllActivity();
    }
}
