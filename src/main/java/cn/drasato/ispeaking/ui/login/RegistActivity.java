/*
 * Registration screen for the phone number passed in the "mobilePhone" extra. The user requests a
 * verification code, enters it with a password typed twice, ticks the agreement box and submits to
 * UrlConfig.regist. A successful code request starts a one-second Handler loop that counts the
 * getcode view down from 60 and keeps it unclickable until the count reaches zero. onDestroy
 * removes that loop. One shared TextWatcher enables the next button only while all three fields
 * are non-blank. A successful registration removes this activity through XActivityManager, and a
 * failure shows the server's "info" text as a toast.
 */
package cn.drasato.ispeaking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.highfrequency.AdWebActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CodeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面：输入密码页面
 */

public class RegistActivity extends BaseActivity {
    TextView getcode;
    /**
     * Seconds left in the resend countdown. It is shared with the runnable and reset to 60 when
     * the countdown ends, so the next request starts again from 60.
     */
    int countDown = 60;
    /**
     * Each run decrements first and then reposts itself after 1000 ms. Trace: the first run shows
     * 59, each later run shows one less down to 1, and the 60th run hits 0 and restores the
     * clickable "获取验证码" state.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            countDown--;
            if (countDown == 0) {
                countDown = 60;
                // No repost happens in this branch, so the chain ends. The removeCallbacks also
                // drops any other copy still queued.
                handler.removeCallbacks(runnable);
                getcode.setBackgroundResource(R.mipmap.getcode_click);
                getcode.setClickable(true);
                getcode.setText("获取验证码");
            } else {
                getcode.setText("重新获取(" + countDown + ")");
                getcode.setBackgroundResource(R.mipmap.getcode_noclick);
                // Keeps the view unclickable while counting, so another code request cannot start
                // mid-countdown.
                getcode.setClickable(false);
                handler.postDelayed(runnable, 1000);
            }

        }
    };
    /**
     * Created during field initialisation on the thread that builds the Activity. The no-argument
     * constructor binds it to that thread's looper, so the runnable can update views directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removes any queued tick so the runnable does not touch the views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.login_back, "账号注册", 0, null);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login_button_color), 0);
        findViewById(R.id.login_toolbar_view).setBackgroundColor(getResources().getColor(R.color.login_button_color));
        center_view.setTextColor(getResources().getColor(R.color.white));

        TextView phone_tv = (TextView) findViewById(R.id.phone_tv);
        String mobilePhone = getIntent().getStringExtra("mobilePhone");
        phone_tv.setText(mobilePhone);
        final Button next_bt = (Button) findViewById(R.id.next_bt);

        getcode = (TextView) findViewById(R.id.getcode);
        getcode.setOnClickListener(this);
        next_bt.setOnClickListener(this);
        TextView agreement1 = (TextView) findViewById(R.id.agreement1);
        agreement1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegistActivity.this, AdWebActivity.class);
                intent.putExtra("url", UrlConfig.agreement1);
                startActivity(intent);
            }
        });
        TextView agreement2 = (TextView) findViewById(R.id.agreement2);
        agreement2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegistActivity.this, AdWebActivity.class);
                intent.putExtra("url", UrlConfig.agreement2);
                startActivity(intent);
            }
        });
        // All three fields share one watcher, so an edit in any field re-evaluates all three.
        final EditText test_code = (EditText) findViewById(R.id.test_code);
        final EditText new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
        final EditText new_pwd = (EditText) findViewById(R.id.new_pwd);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String yan = test_code.getText().toString().trim();
                String password = new_pwd.getText().toString().trim();
                String newpassword = new_pwd_again.getText().toString().trim();

                // Only checks that each trimmed field is non-empty. Password length, matching and
                // the agreement box are checked in onClick.
                if (newpassword.length() > 0 && password.length() > 0 && yan.length() > 0) {
                    next_bt.setBackgroundResource(R.drawable.loginbutton_bg);
                    next_bt.setEnabled(true);
                } else {
                    next_bt.setBackgroundResource(R.mipmap.login_btton_noclick);
                    next_bt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        test_code.addTextChangedListener(watcher);
        new_pwd_again.addTextChangedListener(watcher);
        new_pwd.addTextChangedListener(watcher);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once at the top for both branches, so the phone-number validation runs the same way
        // for the code request and for registration.
        final String mobilePhone = getIntent().getStringExtra("mobilePhone");
        if (v.getId() == R.id.getcode) {// 获取验证码
            // A code is requested only for a non-empty phone number that passes isMobileNO.
            // Otherwise a toast is shown and no request is sent.
            if (TextUtils.isEmpty(mobilePhone)) {

                XTosat.show(RegistActivity.this, "手机号码不能为空", 0);
            } else if (!isMobileNO(mobilePhone)) {
                XTosat.show(RegistActivity.this, "手机号码无效", 0);
            } else {
                HashMap<String, String> paras = new HashMap<>();
                paras.put("mobilePhone", mobilePhone);
                NetDataManager.getInStance().getData(RegistActivity.this, UrlConfig.verifyCode, paras,
                        true, false, new NetDataCallBack() {
                            @Override
                            public void requestStart() {

                            }

                            @Override
                            public void requestStop() {

                            }

                            @Override
                            public void requestStringSuccess(String s) {

                                if (GsonUtils.isSuccess(s)) {
                                    XTosat.show(RegistActivity.this, "验证码已发送", 0);
                                    // Removing before posting ensures a second successful request
                                    // restarts a single chain. Two queued chains would each
                                    // decrement countDown, making it drop two per second.
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 1000);
                                }


                            }

                            @Override
                            public void requestFaile(int i, String s) {

                            }

                        });
            }
        } else if (v.getId() == R.id.next_bt) {// 注册
            // 网络请求数据
            EditText test_code = (EditText) findViewById(R.id.test_code);
            EditText new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
            EditText new_pwd = (EditText) findViewById(R.id.new_pwd);
            // These values are not trimmed. For example, " abcde" counts as 6 characters and
            // passes the length check below.
            String verifyCode = test_code.getText().toString();
            String password = new_pwd.getText().toString();
            String newpassword = new_pwd_again.getText().toString();
            CheckBox check = (CheckBox) findViewById(R.id.check);
            // Each check returns early with its own toast. The order is phone, code, password
            // length, password match, then the agreement box.
            if (TextUtils.isEmpty(mobilePhone)) {
                XTosat.show(RegistActivity.this, "手机号码不能为空", 0);
                return;
            }
            if (!isMobileNO(mobilePhone)) {
                XTosat.show(RegistActivity.this, "手机号码无效", 0);
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                XTosat.show(RegistActivity.this, "验证码不能为空", 0);
                return;
            } else if (password.length() < 6 || password.length() > 20) {
                XTosat.show(RegistActivity.this, "密码必须是6-20位", 0);
                return;
            } else if (!password.equals(newpassword)) {
                XTosat.show(RegistActivity.this, "密码输入不一致,请重新输入", 0);
                return;
            } else if (!check.isChecked()) {
                XTosat.show(RegistActivity.this, "请同意注册协议免责申明", 0);
                return;
            } else {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("verifyCode", verifyCode);
                parameters.put("mobilePhone", mobilePhone);
                // Only the password is encoded. The verification code and the phone number are
                // sent as entered.
                parameters.put("password", CodeUtil.Encode(password));
                NetDataManager.getInStance().postData(RegistActivity.this, UrlConfig.regist, parameters,
                        true, false, new NetDataCallBack() {

                            @Override
                            public void requestFaile(int errcode, String errmsg) {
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
                            public void requestStringSuccess(String string) {
                                if (GsonUtils.isSuccess(string)) {
                                    // On success the activity is only removed. Nothing from the
                                    // response is stored here.
                                    XActivityManager.getInstance().removeActivity(RegistActivity.this);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(string);
                                        // Shows the server's "info" message. If the key is missing
                                        // or the body is not JSON, the exception is caught and no
                                        // toast appears.
                                        String info = jsonObject.getString("info");
                                        XTosat.show(RegistActivity.this, info, 0);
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
