/*
 * Resets a forgotten password in two server calls. verifyCode asks the server to send a code for
 * the entered phone number and, on success, starts a one-second Handler countdown that locks the
 * getcode view for about 60 seconds. forgetPassword checks the phone, the code and both password
 * fields, then posts them with the new password passed through CodeUtil.Encode. One TextWatcher on
 * all four inputs keeps the next button enabled only while each has text. On success the phone
 * number goes back to the caller under result code 123, and the counter, Runnable and Handler
 * fields are shared by the countdown and onDestroy.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CodeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Kept as a field because the countdown runnable rewrites its text, background and
     * clickability; it is assigned in initViews, and the runnable only starts after a verifyCode
     * success, which needs a click on this view.
     */
    TextView getcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so any view lookups made during the base
        // class's creation find this layout's views.
        setContentView(R.layout.activity_forget_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.login_back, "忘记密码", 0, null);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login_button_color), 0);
        findViewById(R.id.login_toolbar_view).setBackgroundColor(getResources().getColor(R.color.login_button_color));
        center_view.setTextColor(getResources().getColor(R.color.white));
        // The button and the four inputs are final locals so the anonymous watcher below can read
        // them.
        final Button next_bt = (Button) findViewById(R.id.next_bt);
        next_bt.setOnClickListener(this);
        getcode = (TextView) findViewById(R.id.getcode);
        getcode.setOnClickListener(this);

        final EditText phone_et = (EditText) findViewById(R.id.phone_et);
        final EditText test_code = (EditText) findViewById(R.id.test_code);
        final EditText new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
        final EditText new_pwd = (EditText) findViewById(R.id.new_pwd);
        // One watcher instance serves all four fields, and onTextChanged re-reads every field
        // instead of using s, so typing in any field re-evaluates the whole form.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verifyCode = test_code.getText().toString().trim();
                String phone = phone_et.getText().toString();
                String pwd = new_pwd.getText().toString().trim();
                String pwd_againText = new_pwd_again.getText().toString().trim().trim();
                // All four values are trimmed here, so whitespace-only input keeps the button
                // disabled; for example a filled phone and passwords with an empty code field
                // still give setEnabled(false).
                if (phone.trim().length() > 0 && pwd.length() > 0 && pwd_againText.length() > 0 && verifyCode.length() > 0) {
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
        phone_et.addTextChangedListener(watcher);
        test_code.addTextChangedListener(watcher);
        new_pwd.addTextChangedListener(watcher);
        new_pwd_again.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone is read fresh on each click and shared by both branches, so the code request
        // and the reset always use the field's current text.
        EditText phone_et = (EditText) findViewById(R.id.phone_et);
        EditText test_code = (EditText) findViewById(R.id.test_code);
        String phone = phone_et.getText().toString();
        if (v.getId() == R.id.next_bt) {
            String testCode = test_code.getText().toString();
            forgetPassword(phone, testCode);
        } else if (v.getId() == R.id.getcode) {
            verifyCode(phone);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty phone,
     * isMobileNO, blank code, password length, then the two passwords matching. The parameters map
     * is filled and posted only when every check passes.
     */
    private void forgetPassword(final String phone, String testCode) {
        HashMap<String, String> parameters = new HashMap<>();
        if (TextUtils.isEmpty(phone)) {
            XTosat.show(this, "手机号码不能为空", Toast.LENGTH_SHORT);
        } else if (!isMobileNO(phone)) {
            XTosat.show(this, "手机号码无效", Toast.LENGTH_SHORT);
        } else if (testCode.trim().equals("")) {
            XTosat.show(this, "验证码不能为空", Toast.LENGTH_SHORT);
        } else {
            EditText new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
            EditText new_pwd = (EditText) findViewById(R.id.new_pwd);
            String newPassword = new_pwd.getText().toString();
            String againnewPassword = new_pwd_again.getText().toString();
            // The length is taken on the raw, untrimmed text: "abc12" (5) is rejected, " abc12 "
            // (7) passes, and 6 through 20 inclusive are accepted.
            if (newPassword.length() < 6 || newPassword.length() > 20) {
                XTosat.show(this, "密码必须是6-20位", Toast.LENGTH_SHORT);
            } else {
                if (!newPassword.equals(againnewPassword)) {
                    XTosat.show(this, "密码输入不一致,请重新输入", Toast.LENGTH_SHORT);
                } else {
                    parameters.put("mobilePhone", phone);
                    parameters.put("verifyCode", testCode);
                    // Only the new password is passed through CodeUtil.Encode; phone and code go
                    // out as typed.
                    parameters.put("newPassword", CodeUtil.Encode(newPassword));
                    NetDataManager.getInStance().postData(this, UrlConfig.forgetPassword, parameters, true, false, new NetDataCallBack() {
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
                        public void requestStringSuccess(String string) {
                            // The phone extra under result code 123 is read by LoginActivity's
                            // onActivityResult for request code 123 to refill its phone field.
                            if (GsonUtils.isSuccess(string)) {
                                Intent intent = new Intent();
                                intent.putExtra("phone", phone);
                                setResult(123, intent);
                                XActivityManager.getInstance()
                                        .removeActivity(ForgetPwdActivity.this);
                            } else {
                                try {
                                    // A non-success reply shows the server's "info" text; if that
                                    // key or valid JSON is missing, only a stack trace is printed
                                    // and no toast appears.
                                    String info = new JSONObject(string).getString("info");
                                    XTosat.show(ForgetPwdActivity.this, info,
                                            Toast.LENGTH_SHORT);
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

    /**
     * Uses the same phone checks as forgetPassword, then sends only mobilePhone; a non-success
     * reply or a failed request does nothing, so the countdown starts only on success.
     */
    private void verifyCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            XTosat.show(this, "手机号码不能为空", Toast.LENGTH_SHORT);
        } else if (!isMobileNO(phone)) {
            XTosat.show(this, "手机号码无效", Toast.LENGTH_SHORT);
        } else {
            HashMap<String, String> paras = new HashMap<>();
            paras.put("mobilePhone", phone);
            NetDataManager.getInStance().getData(this, UrlConfig.verifyCode, paras, true, false, new NetDataCallBack() {
                @Override
                public void requestFaile(int code, String msg) {
                }

                @Override
                public void requestStart() {

                }

                @Override
                public void requestStop() {

                }

                @Override
                public void requestStringSuccess(String string) {
                    if (GsonUtils.isSuccess(string)) {
                        XTosat.show(ForgetPwdActivity.this, "验证码已发送", Toast.LENGTH_SHORT);
                        // Clearing pending ticks first keeps a single chain running; two chains
                        // would each decrement countDown, dropping it by 2 per second.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 1000);
                    }
                }
            });
        }
    }

    /**
     * Starts at 60: the first tick, one second after success, sets 59 and locks the view; the tick
     * that reaches 0 resets it to 60 and unlocks, about 60 seconds after success. Until that first
     * tick the view stays clickable.
     */
    int countDown = 60;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown == 0) {
                countDown = 60;
                handler.removeCallbacks(runnable);
                getcode.setBackgroundResource(R.mipmap.getcode_click);
                getcode.setClickable(true);
                getcode.setText("获取验证码");
            } else {
                getcode.setText("重新获取(" + countDown + ")");
                getcode.setBackgroundResource(R.mipmap.getcode_noclick);
                getcode.setClickable(false);
                handler.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * so the runnable's view updates run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the runnable does not touch getcode after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
