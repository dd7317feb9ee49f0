/*
 * Drives the login screen through two entry paths that meet in isregist. A typed phone number is
 * checked with type "1" and routed to password login, phone binding or registration according to
 * the server's flags. A third-party login goes loginByUmeng, then onComplete, getPlatformInfo,
 * upLoadUserHead (avatar download) and thirdLogin (multipart post), which stores the parsed
 * XuserInfo in info and calls isregist with type "2". From there a bound account is persisted
 * through SPUtils and navigated onward, and an unbound one goes to BindPhoneActivity. mCurrMedia
 * must be set before the avatar download finishes, and info must be set before the type "2" branch
 * reads it; isTabLogin is forwarded to most next screens.
 */
package cn.drasato.ispeaking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melritra.umeng.UmengManager;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.bean.XuserInfo;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.imagecatch.LoadImageComplete;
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

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, UMAuthListener {

    /**
     * Set only by a successful thirdLogin reply; the type "2" branch of isregist dereferences it,
     * so that branch relies on thirdLogin having run first.
     */
    XuserInfo info = null;
    LinearLayout login_qq, login_weixin;
    /**
     * Recorded when a third-party button is clicked and read again after the avatar download to
     * choose the logonType sent to the server.
     */
    SHARE_MEDIA mCurrMedia;
    /**
     * Read from the starting intent and passed to most next screens; in the bound third-party
     * branch it alone decides whether any screen is started after this one is removed.
     */
    private boolean isTabLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so any view lookups made during the base
        // class's creation find this layout's views.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        isTabLogin = getIntent().getBooleanExtra("isTabLogin", false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The left and right title views both go through the title-button branch of onClick, which
        // behaves like the back key in onKeyDown.
        super.initTitleView(0, "登录", 0, "暂不登录");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login_button_color), 0);
        findViewById(R.id.login_toolbar_view).setBackgroundColor(getResources().getColor(R.color.login_button_color));
        center_view.setTextColor(getResources().getColor(R.color.white));
        right_titview.setTextColor(getResources().getColor(R.color.white));
        login_qq = (LinearLayout) findViewById(R.id.login_qq);
        login_qq.setOnClickListener(this);

        login_weixin = (LinearLayout) findViewById(R.id.login_weixin);
        login_weixin.setOnClickListener(this);

        // Used inside the anonymous watcher below, so it must stay effectively final.
        Button next_bt = (Button) findViewById(R.id.next_bt);
        next_bt.setOnClickListener(this);

        TextView xdf_login = (TextView) findViewById(R.id.xdf_login);
        xdf_login.setOnClickListener(this);
        TextView forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);

        final EditText phone_et = (EditText) findViewById(R.id.phone_et);
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the phone field gates the button; whitespace-only text keeps it disabled.
                if (phone_et.getText().toString().trim().length() > 0) {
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
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否安装qq 微信
        if (!UmengManager.getInstance().isQQInstall(this)) {
            login_qq.setVisibility(View.GONE);
        } else {
            login_qq.setVisibility(View.VISIBLE);
        }

        if (!UmengManager.getInstance().isWechatInstall(this)) {
            login_weixin.setVisibility(View.GONE);
        } else {
            login_weixin.setVisibility(View.VISIBLE);
        }

        ImageView logini_other = (ImageView) findViewById(R.id.logini_other);
        // 如果qq和微信都没有安装 隐藏第三方登录
        if (!UmengManager.getInstance().isQQInstall(this) && !UmengManager.getInstance().isWechatInstall(this)) {
            logini_other.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.login_qq) {
            // qq登录
            Lg.i("-----qq", "qq---------");
            // The qq button uses SHARE_MEDIA.QZONE; upLoadUserHead later maps this value to
            // logonType "1".
            mCurrMedia = SHARE_MEDIA.QZONE;
            //登录qq
            UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.QZONE, this);
        } else if (v.getId() == R.id.login_weixin) {
            // 微信登录
            Lg.i("-----login_weixin", "login_weixin---------");
            mCurrMedia = SHARE_MEDIA.WEIXIN;
            //登录微信
            UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.WEIXIN, this);
        } else if (v.getId() == R.id.left_view || v.getId() == R.id.right_titview) {
            // 标题左右按钮
            // 如果来自修改密码 则回到首页
            boolean isChangPwd = getIntent().getBooleanExtra("isChangPwd", false);
            // With the isChangPwd extra set, MainActivity is started and this activity is not
            // removed; otherwise it is handed to XActivityManager.removeActivity.
            if (isChangPwd) {
                Intent mai = new Intent(this, MainActivity.class);
                startActivity(mai);
            } else {
                XActivityManager.getInstance().removeActivity(this);
            }
        } else if (v.getId() == R.id.xdf_login) {
            // 新东方账号登录
            Intent intent = new Intent(this, XdfLoginActivity.class);
            intent.putExtra("isTabLogin", isTabLogin);
            startActivity(intent);
        } else if (v.getId() == R.id.forget_pwd) {
            // 忘记密码
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            // Request code 123 is the value onActivityResult checks to copy the phone number
            // returned by ForgetPwdActivity.
            startActivityForResult(intent, 123);
        } else if (v.getId() == R.id.next_bt) {
            // 点击确定
            EditText phone_et = (EditText) findViewById(R.id.phone_et);
            String phone = phone_et.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                XTosat.show(this, "手机号码不能为空", Toast.LENGTH_SHORT);
            } else if (isMobileNO(phone)) {
                // "0" is passed for unionid and email, and type "1" selects the phone-number
                // branch of the reply handling.
                isregist(phone, "0", "0", "1");
            } else {
                XTosat.show(this, "手机号码无效", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * type chooses how the reply is read. For "1", isregist is checked before isxdf, so a reply
     * with both set to 1 goes to password login; optInt yields 0 for a missing key, so absent
     * flags fall through to registration. Any other type reads isBind and takes the session values
     * from the info field, not from this reply. A failed request or non-success reply leaves the
     * screen unchanged.
     */
    private void isregist(final String mobilePhone, String unionid, String email, String type) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("mobilePhone", mobilePhone);//手机号
        parameters.put("unionid", unionid);//第三方ID
        parameters.put("email", email);//邮箱
        parameters.put("type", type);//1手机号码 2第三方
        NetDataManager.getInStance().getData(this, UrlConfig.isregist, parameters, true, false, new NetDataCallBack() {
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
                // 本地登录回调
                if (GsonUtils.isSuccess(string)) {
                    JSONObject obj = null;
                    try {
                        // A reply without a "result" object throws here and is only logged by the
                        // catch below, so no screen is opened.
                        obj = new JSONObject(string).getJSONObject("result");
                        if (type.equals("1")) {
                            int isregist = obj.optInt("isregist");
                            int isxdf = obj.optInt("isxdf");
                            if (isregist == 1) {
                                //已注册,跳转密码登录页面
                                Intent i = new Intent(LoginActivity.this, PwdLoginActivity.class);
                                i.putExtra("mobilePhone", mobilePhone);
                                i.putExtra("isTabLogin", isTabLogin);
                                startActivity(i);
                            } else if (isxdf == 1) {
                                // 新东方用户,跳转绑定手机号码
                                Intent i = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                i.putExtra("type", "1");
                                i.putExtra("mobilePhone", mobilePhone);
                                i.putExtra("isTabLogin", isTabLogin);
                                startActivity(i);
                            } else {
                                // 非新东方用户,跳转注册
                                Intent i = new Intent(LoginActivity.this, RegistActivity.class);
                                i.putExtra("mobilePhone", mobilePhone);
                                startActivity(i);
                            }
                        } else {
                            // 第三方登录回调流程
                            int isBind = obj.optInt("isBind");
                            if (isBind == 1) {
                                // 已绑定
                                SPUtils.put(LoginActivity.this, "token",
                                        info.getResult().getToken());
                                SPUtils.put(LoginActivity.this, "uid",
                                        info.getResult().getUid());
                                SPUtils.put(LoginActivity.this, "nickname", info.getResult().getNickname());
                                // The rongyun token is written only when present, so a null value
                                // is never stored under that key.
                                if (info.getResult().getRcToken() != null) {
                                    SPUtils.put(LoginActivity.this, "rongyunToken", info.getResult().getRcToken());
                                }
                                SPUtils.put(LoginActivity.this, "xdfid", info.getResult().getUserLogin());
                                SPUtils.put(LoginActivity.this, "head_image_path", info.getResult().getHead_img_path());
                                //登陆时间
                                SPUtils.put(LoginActivity.this, ConstantConfig.logindate,
                                        "" + System.currentTimeMillis() / 1000);

                                // 标记为第三方登录
                                SPUtils.put(LoginActivity.this, ConstantConfig.isThridLogin, true);
                                // 此处获取默认老师
                                SPUtils.put(LoginActivity.this, ConstantConfig.teacherId, info.getResult().getTeacherId());

                                // 用户登录 连接容云和初始化 友盟
                                AppControler appControler = (AppControler) getApplication();
                                // Both initializers are called only after the session values above
                                // are stored.
                                appControler.initRongyun();
                                appControler.initUm();

                                // The screen is removed before any next screen starts; when
                                // isTabLogin is false nothing else is started here.
                                XActivityManager.getInstance().removeActivity(LoginActivity.this);
                                // 如果是来自于登录也 判断 若用户没有考级信息 跳转考级页面 否则正常跳转
                                if (isTabLogin) {
                                    // getIsreg() of 0 clears the activity stack via
                                    // finishAllActivity and opens ExamInfoActivity; any other
                                    // value opens MainActivity. Both carry login=true.
                                    if (info.getResult().getIsreg() != 0) {
                                        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                        mainIntent.putExtra("login", true);
                                        startActivity(mainIntent);
                                    } else {
                                        XActivityManager.getInstance().finishAllActivity();
                                        Intent eIntent = new Intent(LoginActivity.this, ExamInfoActivity.class);
                                        eIntent.putExtra("login", true);
                                        startActivity(eIntent);
                                    }
                                }
                            } else {
                                //用户未绑定
                                Intent i = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                // The unbound case hands BindPhoneActivity type "2", the unionid
                                // and the Isreg value from info so the binding screen can continue
                                // the third-party path.
                                i.putExtra("unionid", unionid);
                                i.putExtra("type", "2");
                                i.putExtra("isTabLogin", isTabLogin);
                                i.putExtra("Isreg", info.getResult().getIsreg());
                                startActivity(i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before the request-code check, so third-party
        // authorization results reach it as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; backing out of ForgetPwdActivity usually gives null
        // data, which the null checks turn into a no-op.
        if (requestCode == 123) {
            EditText phone_et = (EditText) findViewById(R.id.phone_et);
            if (data != null) {
                String phone = data.getStringExtra("phone");
                if (phone != null) {
                    phone_et.setText(phone);
                }
            }
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> userInfo) {
        // The map from authorization is ignored; the user profile is fetched again with
        // getPlatformInfo and that map is passed to upLoadUserHead.
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> info) {
                // 上传用户头像
                upLoadUserHead(info);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {

            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // Authorization errors and profile-fetch errors show the same toast, and a cancel does
        // nothing in either callback.
        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {

    }

    /**
     * Reads profile_image_url, screen_name and openid from the platform map. The login continues
     * only after ImageLoaderManager hands back the downloaded avatar file, and openid is sent as
     * the unionid.
     */
    private void upLoadUserHead(final Map<String, String> info) {
        // 循环打印用户信息的键
        if (null != info) {
            Set<String> keys = info.keySet();
            for (String key : keys) {
                Lg.e("info----------", "key= " + key);
            }
        }

        String mUserHeadUrl = info.get("profile_image_url");
        Lg.e("mUserHeadUrl", mUserHeadUrl + "------");
        // 获取用户头像
        ImageLoaderManager.LoadImage(mUserHeadUrl, new LoadImageComplete() {
            @Override
            public void onComplete(File file) {
                String nickName = info.get("screen_name");
                final String unionid = info.get("openid");
                // WEIXIN maps to logonType "2" and QZONE to "1"; SINA or an unset mCurrMedia sends
                // no request.
                if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
                    thirdLogin(file, "2", unionid, nickName);
                } else if (mCurrMedia == SHARE_MEDIA.QZONE) {
                    thirdLogin(file, "1", unionid, nickName);
                } else if (mCurrMedia == SHARE_MEDIA.SINA) {

                }
            }
        });
    }

    private void thirdLogin(File file, final String logonType, final String unionid, final String nickName) {
        RequestParams params = new RequestParams();
        Lg.i("-----filepath", file.getAbsolutePath());
        try {
            // If the file cannot be read, the exception is only logged and the request is still
            // sent without the avatar part.
            params.put("head_img_path", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The same logonType mapping is applied in upLoadUserHead: "1" for QZONE, "2" for WEIXIN.
        params.put("logonType", logonType);//  type为1 或者2  1是qq    2是微 信
        params.put("unionid", unionid);// 第三方ID
        params.put("nickName", nickName);
        NetDataManager.getInStance().postData(this, UrlConfig.thirdLogin, params, true, false, new NetDataCallBack() {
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
                if (GsonUtils.isSuccess(string)) {
                    // The parsed user is kept both in the info field, which isregist's type "2"
                    // branch reads, and in ConstantConfig.info.
                    info = GsonUtils.getEntity(string, XuserInfo.class);
                    if (info != null) {
                        Lg.i("------XuserInfo", info.toString());
                        ConstantConfig.info = info;
                        String type = "2";
                        // Second step of third-party login: isregist is called with "0" for the
                        // phone and email and type "2", so the reply is read as a bind check for
                        // this unionid.
                        isregist("0", unionid, "0", type);
                    }
                }
            }
        });

    }

    /**
     * Only calls super; the hardware back key is handled earlier in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK returns true without calling super, so this code, not the default handling,
        // decides what back does; every other key goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 如果来自修改密码 则回到首页
                boolean isChangPwd = getIntent().getBooleanExtra("isChangPwd", false);
                if (isChangPwd) {
                    Intent mai = new Intent(this, MainActivity.class);
                    startActivity(mai);
                } else
                    XActivityManager.getInstance().removeActivity(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
