/*
 * Second step of phone login: shows the phone number passed in the "mobilePhone" extra and enables
 * the login button only while the password field holds non-blank text. A click validates the input
 * and posts the phone and the CodeUtil.Encode-processed password to UrlConfig.login through
 * NetDataManager. On a success response it stores the returned user fields through SPUtils and
 * calls the application's initRongyun and initUm. It then removes this activity and LoginActivity
 * from XActivityManager and, for a home-tab login, opens MainActivity or ExamInfoActivity
 * depending on isreg. A non-success response shows PwdErrorDialog, whose left button opens
 * ForgetPwdActivity and whose right button just closes it.
 */
package cn.drasato.ispeaking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.bean.XuserInfo;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.setting.ExamInfoActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CodeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录点击下一步
 */

public class PwdLoginActivity extends BaseActivity {
    private boolean isTabLogin;
    PwdErrorDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place before any base-class
        // setup runs.
        setContentView(R.layout.activity_pwd_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.login_back, "登录", 0, null);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login_button_color), 0);
        findViewById(R.id.login_toolbar_view).setBackgroundColor(getResources().getColor(R.color.login_button_color));
        center_view.setTextColor(getResources().getColor(R.color.white));
        // Defaults to false. When false, a successful login starts no further activity from here.
        isTabLogin = getIntent().getBooleanExtra("isTabLogin", false); // 判断是首页tab的登录，还是点击其他page的登录

        TextView phone_tv = (TextView) findViewById(R.id.phone_tv);
        // Used only for display here. onClick reads the same extra again rather than reading this
        // TextView.
        String mobilePhone = getIntent().getStringExtra("mobilePhone");
        phone_tv.setText(mobilePhone);

        final Button login_bt = (Button) findViewById(R.id.login_bt);
        login_bt.setOnClickListener(this);
        // Built once per activity and reused for every failed attempt. The callbacks close it
        // first so it is not left showing behind ForgetPwdActivity.
        dialog = new PwdErrorDialog(this);
        dialog.exitAudioInterface = new PwdErrorDialog.ExitAudioInterface() {
            @Override
            public void exitLeft() {
                dialog.close();
                Intent intent = new Intent(PwdLoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }

            @Override
            public void exitRight() {
                dialog.close();
            }
        };
        final EditText pwd_et = (EditText) findViewById(R.id.pwd_et);
        pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimmed, so a password of only spaces, for example "   ", has length 0 and keeps
                // the button disabled.
                String pwd = pwd_et.getText().toString().trim();

                if (pwd.length() > 0) {
                    login_bt.setBackgroundResource(R.drawable.loginbutton_bg);
                    login_bt.setEnabled(true);
                } else {
                    login_bt.setBackgroundResource(R.mipmap.login_btton_noclick);
                    login_bt.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.login_bt) {
            EditText pwd_et = (EditText) findViewById(R.id.pwd_et);
            // Not trimmed here. The blank check below uses trim(), but a password such as " ab "
            // is encoded and sent with its spaces intact.
            String pwd = pwd_et.getText().toString();
            String mobilePhone = getIntent().getStringExtra("mobilePhone");
            // Checks run in order: empty phone, invalid phone, blank password. The first failure
            // shows a toast and no request is made.
            if (TextUtils.isEmpty(mobilePhone)) {
                XTosat.show(this, "手机号码不能为空", 0);
            } else if (!isMobileNO(mobilePhone)) {
                XTosat.show(this, "手机号码无效", 0);
            } else if (pwd.trim().equals("")) {
                XTosat.show(this, "密码不能为空", 0);
            } else {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("mobilePhone", mobilePhone);
                // Only the encoded form of the password goes into the request map. The phone
                // number is sent as received.
                parameters.put("password", CodeUtil.Encode(pwd));
                NetDataManager.getInStance().postData(this, UrlConfig.login, parameters, true, false,
                        new NetDataCallBack() {

                            @Override
                            public void requestFaile(int errcode, String errmsg) {

                            }

                            @Override
                            public void requestStart() {
                                // requestStart and requestStop bracket the request, showing the
                                // progress indicator and closing it again.
                                progress.show();
                            }

                            @Override
                            public void requestStop() {
                                progress.close();
                            }

                            @Override
                            public void requestStringSuccess(String string) {
                                // Success is decided by GsonUtils.isSuccess. If parsing then
                                // yields a null info, storage and service setup are skipped, but
                                // the activities below are still removed.
                                if (GsonUtils.isSuccess(string)) {
                                    XuserInfo info = GsonUtils.getEntity(string, XuserInfo.class);
                                    if (info != null) {
                                        Lg.i("------XuserInfo", info.toString());
                                        SPUtils.put(PwdLoginActivity.this, "token",
                                                info.getResult().getToken());
                                        SPUtils.put(PwdLoginActivity.this, "uid",
                                                info.getResult().getUid());
                                        SPUtils.put(PwdLoginActivity.this, "nickname",
                                                info.getResult().getNickname());
                                        // The rcToken is written only when present. When it is
                                        // absent, the previously stored "rongyunToken" value is
                                        // left untouched.
                                        if (info.getResult().getRcToken() != null) {
                                            SPUtils.put(PwdLoginActivity.this, "rongyunToken",
                                                    info.getResult().getRcToken());
                                        }
                                        SPUtils.put(PwdLoginActivity.this, "xdfid",
                                                info.getResult().getUserLogin());
                                        SPUtils.put(PwdLoginActivity.this, "head_image_path",
                                                info.getResult().getHead_img_path());
                                        // Stored as whole seconds in a String. For example, 12345
                                        // ms becomes "12" after integer division by 1000.
                                        SPUtils.put(PwdLoginActivity.this, ConstantConfig.logindate, "" + System.currentTimeMillis() / 1000);
                                        SPUtils.put(PwdLoginActivity.this, ConstantConfig.isThridLogin, false);

                                        SPUtils.put(PwdLoginActivity.this, ConstantConfig.teacherId, info.getResult().getTeacherId());
                                        // Runs after all the values above are written, so these
                                        // initialisers run after the new token and ids are stored.
                                        AppControler appControler = (AppControler) getApplication();
                                        appControler.initRongyun();
                                        appControler.initUm();
                                    }
                                    // 关闭当前页面
                                    XActivityManager.getInstance().removeActivity(PwdLoginActivity.this);
                                    XActivityManager.getInstance().removeActivity(LoginActivity.class.getName());

                                    // 判断是首页tab登录，还是其他page登录
                                    if (isTabLogin && info != null) {
                                        int Isreg = info.getResult().getIsreg();
                                        // Any non-zero isreg goes to MainActivity. Zero goes to
                                        // ExamInfoActivity. Both receive login=true.
                                        if (Isreg != 0) {
                                            Intent mainIntent = new Intent(PwdLoginActivity.this, MainActivity.class);
                                            mainIntent.putExtra("login", true);
                                            startActivity(mainIntent);
                                        } else {
                                            // 未完善个人信息
                                            Intent eIntent = new Intent(PwdLoginActivity.this, ExamInfoActivity.class);
                                            eIntent.putExtra("login", true);
                                            startActivity(eIntent);
                                        }
                                    }
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(string);
                                        // getString throws JSONException when "info" is missing,
                                        // and a non-JSON body throws in the constructor. In either
                                        // case the dialog below is skipped.
                                        jsonObject.getString("info");
                                        dialog.show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }
    }

}
