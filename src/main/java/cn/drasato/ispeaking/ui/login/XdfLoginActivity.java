/*
 * Runs a browser-based OAuth login in a WebView and chains the follow-up server calls that turn it
 * into an app session. loadWebView signs out any earlier session, builds the authorize URL with a
 * fresh random state kept in authorizeState, and watches navigation for a redirect carrying code
 * and state. callBack checks that state and trades the code for a token. On success the chain runs
 * requstImageUrl, then updateUserInfo, then isregist: fetch the avatar, post the profile to the
 * app login, then check binding before saving the session or opening BindPhoneActivity. A failed
 * request at any of these four steps reloads the login page with a new state.
 */
package cn.drasato.ispeaking.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.bean.AccessTokenVM;
import cn.drasato.ispeaking.bean.Result;
import cn.drasato.ispeaking.bean.XuserInfo;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.OAuthAppConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.imagecatch.LoadImageComplete;
import cn.drasato.ispeaking.net.HttpUtility;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.setting.ExamInfoActivity;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XActivityManager;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe 点击新东方登陆页面
 */
public class XdfLoginActivity extends BaseActivity {
    ImageView left_view;
    WebView webView;
    /**
     * Read from the launching intent in initViews. It decides whether a bound login goes on to the
     * main or exam screen, and it is passed on to BindPhoneActivity.
     */
    private boolean isTabLogin;
    /**
     * State value of the most recent authorize URL. loadWebView replaces it on every reload, so a
     * redirect left over from an earlier page no longer matches in callBack.
     */
    private String authorizeState;
    OAuthAppConfig config;
    /**
     * Login result parsed in updateUserInfo and read later by isregist, so the two steps must run
     * in that order.
     */
    XuserInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xdf_login);
        // config is created before super.onCreate because initViews reaches it through loadWebView
        // and clearCache.
        config=new OAuthAppConfig(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(XdfLoginActivity.this, getResources().getColor(R.color.green), 0);
    }

    @Override
    public void initViews() {
        super.initViews();
        left_view = (ImageView) findViewById(R.id.left_view);
        left_view.setVisibility(View.VISIBLE);
        left_view.setOnClickListener(this);
        ((TextView)findViewById(R.id.center_view)).setText("新东方通行证");
        ((TextView)findViewById(R.id.right_view)).setVisibility(View.INVISIBLE);
        webView = (WebView) findViewById(R.id.login_container);
        // isTabLogin is read before loadWebView so the whole login chain sees the caller's choice.
        isTabLogin=getIntent().getBooleanExtra("isTabLogin",false);
        loadWebView();
    }



    @Override
    public void onClick(View v) {
    super.onClick(v);
    }

    /**
     *  ------加载登录的网页
     */
    private void loadWebView() {
        // Loads the logout page and drops cookies first, so the form never opens already signed in
        // as a previous user.
        clearCache(); //清除本地的cookies
        // The random state ties the later redirect to this page load; callBack rejects any other
        // value.
        String state = UUID.randomUUID().toString(); // 随机字符串
        authorizeState = state;
        String mainUrl = config.U2AuthorizeUrl + "?client_id=" + config.ClientId + "&response_type=code&redirect_uri=" + config.RedirectUrl
                + "&state=" + state + "&scope=login&returnUrl=" + config.CallbackUrl + "&m2nav=" + config.M2Nav + "&m2student=" + config.M2Student + "&u2auth=1";
        Lg.i(TAG, mainUrl);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, the normal cache rules apply, so expired copies are fetched again from
            // the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        try {
            // setAllowUniversalAccessFromFileURLs is called by reflection on API 16 and above,
            // passing false. Any reflection failure is only printed, and the page still loads.
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        webSettings.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, redirects included. The script hides the first
                // element whose class contains m-nav2 (div), p139-option-right (span), p139-btn2
                // (a) and p139-option-left (span), stopping after one match per tag.
                webView.loadUrl("javascript:(function webveiew_hidden(){var $div=document.getElementsByTagName(\"div\");for(var i=0;i<$div.length;i++){if($div[i].className.indexOf('m-nav2')>=0){$div[i].style.display='none';break;}}$div=document.getElementsByTagName(\"span\");for(var i=0;i<$div.length;i++){if($div[i].className.indexOf('p139-option-right')>=0){$div[i].style.display='none';break;}}$div=document.getElementsByTagName(\"a\");for(var i=0;i<$div.length;i++){if($div[i].className.indexOf('p139-btn2')>=0){$div[i].style.display='none';break;}}$div=document.getElementsByTagName(\"span\");for(var i=0;i<$div.length;i++){if($div[i].className.indexOf('p139-option-left')>=0){$div[i].style.display='none';break;}}})()");
                view.loadUrl("javascript:webveiew_hidden()");
                // Relabels the link inside .p139-btn2-wrap as a registration link. This uses the
                // page's own $ function, so it only works on pages that define it.
                webView.loadUrl("javascript:(function upreg(){$(\".p139-btn2-wrap\").find(\"a\").html(\"用户注册\");})()");
                view.loadUrl("javascript:upreg()");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Lg.i(TAG+"webview_url", url);
                // Any URL with both "code" and "state" query parameters counts as the OAuth
                // redirect; it is handed to callBack and never loaded in the WebView.
                Uri uri = Uri.parse(url);
                String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
                String state = uri.isHierarchical() ? uri.getQueryParameter("state") : null;
                if (code != null && state != null) {
                    // For ".../cb?code=ab12&state=x9" this yields code "ab12" and state "x9".
                    callBack(code, state);
                } else {
                    // Every other URL is loaded in this same WebView rather than handed to an
                    // outside browser. Because the method returns true, the WebView never loads
                    // the URL on its own.
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(mainUrl);
    }

    /**
     * Trades the authorization code for a token. Nothing happens unless the state matches the one
     * sent. For example, a redirect with state "x9" while authorizeState is "a1" returns here
     * without reloading, and the current page stays on screen.
     */
    private void callBack(String code, String state){
        if (state == null || code == null || authorizeState == null || !authorizeState.equals(state)) {
            return;
        }
        String clientId = config.ClientId; // AppKey
        String clientSecret = config.ClientSecret; // AppSecret
        String callbackUrl = config.CallbackUrl; // CallbackUrl
        String accessTokenUrl = config.U2AccessTokenUrl;
        String grantType = config.GrantType;
        String method = config.Method;
        HashMap<String, String> dic = new HashMap<>();
        dic.put("grant_type", grantType);
        dic.put("code", code);
        dic.put("client_id", clientId);
        dic.put("client_secret", clientSecret);
        dic.put("redirect_uri", callbackUrl);
        dic.put("state", state);
        dic.put("method", method);
        // The form mirrors the OAuth token request, with an extra method field taken from config.
        NetDataManager.getInStance().postData(this, accessTokenUrl, dic, false, false, new NetDataCallBack() {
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
                Result result = GsonUtils.getEntity(string, Result.class);
                Lg.d(result.toString());
                // Only Status 1 goes on. Any other status ends the chain silently, with the
                // WebView left as it is.
                if (result.Status == 1) {
                    final AccessTokenVM user = GsonUtils.getEntity(result.Data, AccessTokenVM.class);
                    // The phone number is saved as soon as the token arrives, before the later
                    // steps have succeeded.
                    SPUtils.put(XdfLoginActivity.this, ConstantConfig.LoginPhone, user.getMobile());
                    requstImageUrl(user);
                    Lg.d(user.toString());
                }
            }
            @Override
            public void requestFaile(int code, String msg) {
                loadWebView();
            }
        });
    }


    /**
     * 获取用户头像
     * @param user
     */
    private void requstImageUrl(final AccessTokenVM user) {
        // Logon type 0 is fixed here and sent later as the logonType form field in updateUserInfo.
        user.setLogonType(0);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("u", user.userId);
        NetDataManager.getInStance().getData(this, UrlConfig.imgUrl, parameters, false,false,new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                loadWebView();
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
                try {
                    JSONObject data = new JSONObject(string);
                    // The avatar is looked up under Pic and then keyed by the user's own id, for
                    // example {"Status":1,"Pic":{"<userId>":{"AvatarUrl_middle":"..."}}}. A status
                    // other than 1 ends the chain with no reload.
                    if (data.optInt("Status") == 1) {
                            JSONObject pic = data.optJSONObject("Pic");
                            JSONObject ImageObj = pic.optJSONObject(user.userId);
                            if (ImageObj.has("AvatarUrl_middle")) {
                                String ImageUrl = ImageObj.optString("AvatarUrl_middle");
                                // updateUserInfo runs only when the loader reports the downloaded
                                // file. Both branches hand it a local File, because the next step
                                // uploads a file and not a URL.
                                ImageLoaderManager.LoadImage(ImageUrl, new LoadImageComplete() {
                                    @Override
                                    public void onComplete(File fi) {
                                        Lg.i("fi-------", fi.getAbsolutePath() + fi.length() + "----");
                                        updateUserInfo(fi,user);
                                    }
                                });
                            } else {
                                // With no middle-size avatar, the bundled my_head image is copied
                                // to cache and uploaded in its place.
                                File imageFile = FileUtils.copyImage2cache(XdfLoginActivity.this, R.raw.my_head);
                                updateUserInfo(imageFile,user);
                            }

                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed. No reload follows, so the user stays on
                    // the current page.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 用户验证
     *
     * @param user
     *            获取用户信息在表单提交
     */
    private void updateUserInfo(File fi, final AccessTokenVM user) {
        // Builds a multipart form that carries the avatar file and the profile fields from the
        // token response.
        RequestParams map = new RequestParams();
        Lg.i("-----filepath", fi.getAbsolutePath());
        try {
            // If the file cannot be opened, the image part is left out and the remaining fields
            // are still posted.
            map.put("head_img_path", fi,"image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        map.put("email", user.email);
        map.put("logonType", user.getLogonType() + "");
        map.put("sex", user.getSex());
        map.put("userId", user.userId);
        map.put("nickName", user.nickName);
        map.put("mobile", user.mobile);
        NetDataManager.getInStance().postData(this, UrlConfig.u2Login, map,true,false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                loadWebView();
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

                    // info is stored here and read by isregist. The fixed values unionid "0" and
                    // type "3" go with this login path, and the same "3" is passed on to
                    // BindPhoneActivity.
                    if(GsonUtils.isSuccess(string)){
                        info=GsonUtils.getEntity(string,XuserInfo.class);
                        if(info!=null){
                            isregist(user.getMobile(), "0", user.getEmail(), "3", user);
                        }
                    }


            }
        });

    }
    /**
     * Asks the server whether this account is already bound. If it is, the session is saved and
     * navigation continues; if not, the user goes to phone binding.
     */
    private void isregist(String mobilePhone,final String unionid,String email,String type,final AccessTokenVM user){
        HashMap<String,String> parameters=new HashMap<>();
        // A blank value becomes "0" before sending. For example, a mobile of "  " is sent as
        // mobilePhone=0, while "13800000000" is sent unchanged.
        String phone=mobilePhone.trim().equals("")?"0":mobilePhone;
        String mail=email.trim().equals("")?"0":email;
        parameters.put("mobilePhone",phone);
        parameters.put("unionid",unionid);
        parameters.put("email",mail);
        parameters.put("type", type);

        NetDataManager.getInStance().getData(this, UrlConfig.isregist, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                loadWebView();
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

                    if(GsonUtils.isSuccess(string)){
                        try {
                            JSONObject object=new JSONObject(string);
                            JSONObject res=object.getJSONObject("result");
                            int isBind=res.optInt("isBind");
                            // isBind is read from the nested result object. Any value other than
                            // 1, including a missing field (optInt gives 0), counts as not bound.
                            if(isBind==1){
                                Lg.i("------XuserInfo",info.toString());
                                SPUtils.put(XdfLoginActivity.this,"token",info.getResult().getToken());
                                SPUtils.put(XdfLoginActivity.this,"uid",info.getResult().getUid());
                                SPUtils.put(XdfLoginActivity.this,"nickname",info.getResult().getNickname());
                                // The messaging token is written only when present, so an earlier
                                // stored value is kept when this login returns none.
                                if(info.getResult().getRcToken()!=null) {
                                    SPUtils.put(XdfLoginActivity.this, "rongyunToken", info.getResult().getRcToken());
                                }
                                SPUtils.put(XdfLoginActivity.this,"xdfid",info.getResult().getUserLogin());
                                SPUtils.put(XdfLoginActivity.this,"head_image_path",info.getResult().getHead_img_path());
                                // The login time is stored in whole seconds. For example,
                                // 1700000000123 ms becomes "1700000000".
                                SPUtils.put(XdfLoginActivity.this,ConstantConfig.logindate,System.currentTimeMillis()/1000+"");
                                SPUtils.put(XdfLoginActivity.this,ConstantConfig.teacherId,info.getResult().getTeacherId());
                                SPUtils.put(XdfLoginActivity.this, ConstantConfig.isThridLogin,true);
                                AppControler appControler=(AppControler)getApplication();
                                // Both services are initialised only after the session values
                                // above are saved.
                                appControler.initRongyun();
                                appControler.initUm();
                                // Both login screens are taken out of the activity manager before
                                // navigation, so they are not among the activities the exam branch
                                // finishes.
                                XActivityManager.getInstance().removeActivity(XdfLoginActivity.this);
                                XActivityManager.getInstance().removeActivity(LoginActivity.class.getName());
                                // When isTabLogin is false, no new screen is started here.
                                if(isTabLogin){
                                    // An Isreg of 0 clears every managed activity and opens exam
                                    // info. Any other value opens the main screen with the login
                                    // flag set.
                                    if(info.getResult().getIsreg()!=0){
                                        Intent mainIntent = new Intent(XdfLoginActivity.this, MainActivity.class);
                                        mainIntent.putExtra("login", true);
                                        startActivity(mainIntent);
                                    }else{
                                        XActivityManager.getInstance().finishAllActivity();
                                        Intent eIntent = new Intent(XdfLoginActivity.this, ExamInfoActivity.class);
                                        eIntent.putExtra("login", true);
                                        startActivity(eIntent);
                                    }
                                }
                            }else{
                                // Hands the details gathered so far to the binding screen. The
                                // mobile extra is left out when blank, while the email is always
                                // passed.
                                Intent i=new Intent(XdfLoginActivity.this,BindPhoneActivity.class);
                                i.putExtra("isTabLogin",isTabLogin);
                                i.putExtra("unionid",unionid);
                                i.putExtra("type","3");
                                i.putExtra("Isreg",info.getResult().getIsreg());
                                if(!TextUtils.isEmpty(user.getMobile().trim())){
                                    i.putExtra("mobilePhone",user.getMobile());
                                }
                                i.putExtra("email",user.getEmail());
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            // A reply without a result object ends here after printing, with no
                            // navigation and no reload.
                            e.printStackTrace();
                        }

                    }
            }
        });

    }
    /**
     * 清理数据
     */
    public void clearCache() {

        // The return address is URL-encoded because it sits inside the logout URL's query string.
        String returnUrl = HttpUtility.UrlEncode(config.returnUrl);// 返回地址
        String logoutUrl = config.U2LogoutUrl + "?ClientId=" + config.ClientId + "&ReturnUrl=" + returnUrl;
        Lg.i("logoutUrl-------",logoutUrl);
        // The logout page is loaded first so the server ends its session. Cookies are then removed
        // locally and the view is cleared to a blank page before the new authorize URL loads.
        webView.loadUrl(logoutUrl);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        webView.loadUrl("about:blank");

    }
}
