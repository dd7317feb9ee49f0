/*
 * Shows an article: a WebView loads an external page while the server's post details drive a
 * praise button, a comment count and a share button. onCreate stores the intent extras and sends
 * one browse-count update. Each onResume fetches the details again, and the response callback
 * fills the bottom bar through setView. A praise click posts the new state and then fetches the
 * details again, so the count and icon shown come from the server's latest reply. The WebView
 * intercepts one custom URL to report a booking, and a result with request code 2019 reloads the
 * page with the user's id and nickname appended.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melritra.umeng.UmengManager;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostDetailData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticeDetailActivity extends BaseActivity {
    /**
     * Praise button; setView stores the post ID in its tag, and onClick reads that tag back to
     * pass to praise.
     */
    TextView artice_praise;
    /**
     * Changed only by setPraiseState and setNoPraiseState, so it always matches the icon shown;
     * onClick uses it to choose between adding (1) and cancelling (0) a praise.
     */
    boolean ifHasPraise = false;//默认状态为没有点赞
    WebView article_webview;
    /**
     * Post ID from the intent. It is used for the detail and browse-count requests, the comment
     * screen and the dry-cargo share URL, and it is sent as liveId by LoacalNotify.
     */
    String articleId;
    PostDetailData postDetailData;
    /**
     * Page URL from the intent. initViews and onActivityResult may append user query parameters,
     * and the non-dry-cargo share uses the value after any such appending.
     */
    String linkAddress;
    /**
     * When this extra is null, the intercepted booking URL is swallowed and no request is sent.
     */
    String bookingCourseURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and extras are set before super.onCreate, so they are already in place if the
        // base class's onCreate leads into initViews, which looks up views from this layout and
        // loads linkAddress.
        setContentView(R.layout.activity_artice_detail);
        articleId = getIntent().getStringExtra("articleId");
        linkAddress = getIntent().getStringExtra("linkAddress");
        bookingCourseURL = getIntent().getStringExtra("bookingCourseURL");

        super.onCreate(savedInstanceState);

        // Sent once per activity creation rather than per resume; its response is ignored.
        updateBrowseLikesNum();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the praise and comment counts are refreshed after returning
        // from the comment screen that onClick starts.
        getDetail();

    }

    /**
     * 通知后台点击预约按钮的行为
     *
     * @param liveUrl 预约接口地址
     */
    private void notifyLive(String liveUrl) {
        String link = getIntent().getStringExtra("linkAddress");
        // Takes the text after the last "/" of the original extra, for example ".../course/345"
        // gives "345". With no slash, lastIndexOf gives -1 and the whole string is used. Query
        // text appended to the field in initViews is not included.
        String course_id = link.substring(link.lastIndexOf("/") + 1);//获取课程id
        Lg.e("--course_id----", course_id);
        // Nothing is sent when the user is not logged in.
        if (isLogin()) {
            String user_id = ((String) SPUtils.get(this, "uid", "-1"));//用户id
            // The first argument is the article ID, which LoacalNotify sends as liveId.
            LoacalNotify(articleId, user_id);

            String nickname = ((String) SPUtils.get(this, "nickname", "-1"));/*用户昵称*/
            // uid and nickname fall back to "-1" when not stored, while mobile falls back to an
            // empty string.
            String mobile = (String) SPUtils.get(this, ConstantConfig.LoginPhone, "");
            HashMap<String, String> parameters = new HashMap<>();

            parameters.put("user_id", user_id);
            parameters.put("nickname", nickname);
            parameters.put("mobile", mobile);
            parameters.put("course_id", course_id);

            // All callbacks are empty, so the response and any failure are ignored.
            NetDataManager.getInStance().getData(this, liveUrl, parameters, false, false, new NetDataCallBack() {
                @Override
                public void requestStart() {
                }

                @Override
                public void requestStringSuccess(String string) {
                }

                @Override
                public void requestFaile(int code, String msg) {
                }

                @Override
                public void requestStop() {
                }
            });
        }
    }

    /**
     * Posts the booking to the app's own endpoint. The server's info text is shown as a toast only
     * when GsonUtils.isSuccess accepts the reply; failures are ignored and JSON errors are only
     * printed.
     */
    private void LoacalNotify(String course_id, String user_id) {

        HashMap<String, String> parameters = new HashMap();
        parameters.put("userId", user_id);
        parameters.put("liveId", course_id);

        NetDataManager.getInStance().postData(this, UrlConfig.addLiveBooking, parameters, true, false,
                new NetDataCallBack() {
                    @Override
                    public void requestStart() {

                    }

                    @Override
                    public void requestStringSuccess(String string) {
                        if (GsonUtils.isSuccess(string)) {
                            try {
                                JSONObject object = new JSONObject(string);
                                // optString returns an empty string when "info" is absent, so the
                                // toast can be blank.
                                String info = object.optString("info");
                                XTosat.show(ArticeDetailActivity.this, info, 0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void requestFaile(int code, String msg) {

                    }

                    @Override
                    public void requestStop() {

                    }
                });

    }

    /**
     * 修改浏览点赞数
     */
    private void updateBrowseLikesNum() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("id", articleId);
        parameters.put("type", "1");

        NetDataManager.getInStance().postData(this, UrlConfig.updateBrowseLikesNum, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {

            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }

        });
    }

    /**
     * 根据文章ID获取文章详情
     */
    private void getDetail() {

        // forumId "12" matches the value passed to the comment screen; userId is "-1" when no uid
        // is stored.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postId", articleId);
        parameters.put("forumId", "12");
        parameters.put("userId", ((String) SPUtils.get(this, "uid", "-1")));

        NetDataManager.getInStance().postData(this, UrlConfig.postsDetail, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    // Parsed only for a successful reply; a failed request leaves the previous bar
                    // contents unchanged.
                    postDetailData = GsonUtils.getEntity(string, PostDetailData.class);

                    setView(postDetailData);
                }

            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }

        });
    }

    /**
     * 设置界面
     */
    private void setView(PostDetailData postDetailData) {
        // Only the exact string "1" gives the praised state; any other value, including "0", shows
        // the normal icon.
        if (postDetailData.getResult().getIfHasPraise().equals("1")) {
            setPraiseState(artice_praise);
        } else {
            setNoPraiseState(artice_praise);
        }
        artice_praise.setText(postDetailData.getResult().getPRAISE_NUM());
        // The listener is attached here together with the tag, so a click can never reach onClick
        // before the tag holds a post ID.
        artice_praise.setOnClickListener(this);
        artice_praise.setTag(postDetailData.getResult().getID());

        FrameLayout artice_comment = (FrameLayout) findViewById(R.id.artice_comment);
        artice_comment.setOnClickListener(this);

        TextView comment_size = (TextView) findViewById(R.id.comment_size);
        String replayCount = postDetailData.getResult().getReplyCount();
        // A reply count of "5" shows "5" with 10dp side padding. A null, empty or "0" count shows
        // "抢沙发" with no padding.
        if (!TextUtils.isEmpty(replayCount) && !replayCount.equals("0")) {
            comment_size.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
            comment_size.setText(replayCount);
        } else {
            comment_size.setPadding(0, 0, 0, 0);
            comment_size.setText("抢沙发");
        }
        ImageView artice_share = (ImageView) findViewById(R.id.artice_share);
        artice_share.setOnClickListener(this);
    }

    private void setNoPraiseState(TextView artice_praise) {
        ifHasPraise = false;
        Drawable nav_up = getResources().getDrawable(R.mipmap.artice_praise_normal);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
        // or the icon has no size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        // Setting the flag, icon and selected state together keeps the next onClick choice in line
        // with what the user sees.
        artice_praise.setCompoundDrawables(nav_up, null, null, null);
        artice_praise.setSelected(false);
    }

    private void setPraiseState(TextView artice_praise) {
        ifHasPraise = true;
        Drawable nav_up = getResources().getDrawable(R.mipmap.artice_praise_selected);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        artice_praise.setCompoundDrawables(nav_up, null, null, null);
        artice_praise.setSelected(true);
    }

    @Override
    public void initViews() {
        super.initViews();
        // A missing title leaves the toolbar empty until onReceivedTitle fills it from the page.
        String Xtitle = getIntent().getStringExtra("title");
        if (Xtitle == null) {
            super.initTitleView(R.mipmap.toolbar_back, "", 0, null);
        } else {
            super.initTitleView(R.mipmap.toolbar_back, Xtitle, 0, null);
        }
        artice_praise = (TextView) findViewById(R.id.artice_praise);

        //配置
        article_webview = (WebView) findViewById(R.id.article_webview);

        WebSettings webSettings = article_webview.getSettings();
        // JavaScript and DOM storage let page scripts run; wide viewport with overview mode fits
        // the page to the screen width, and zoom stays available.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);//关闭应用缓存
        webSettings.setBuiltInZoomControls(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setDomStorageEnabled(true);

        article_webview.requestFocus();
        //没有传入标题时使用网页标题
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Lg.d("ANDROID_LAB", "TITLE=" + title);
                String Xtitle = getIntent().getStringExtra("title");
                // The page title replaces the toolbar text only when no title extra was passed, so
                // an explicit title is never overwritten.
                if (Xtitle == null) {
                    center_view.setText(title);
                }
            }

        };
        //设置监听
        article_webview.setWebChromeClient(wvcc);
        article_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // progress may be null, so it is checked before each show and close.
                if (progress != null)
                    progress.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progress != null)
                    progress.close();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("xdf://loginSubmit")) {
                    // 通知后台点击预约按钮
                    if (bookingCourseURL != null) {
                        notifyLive(bookingCourseURL);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //设置url
        String id = ((String) SPUtils.get(this, "uid", ""));
        String name = ((String) SPUtils.get(this, "nickname", ""));
        if (!id.equals("")) {
            // With a non-empty uid of "7", a link without "?" gets "?user_id=7&nickname=…", and a
            // link that already has "?" gets "&user_id=7&nickname=…". Uri.encode escapes both
            // values.
            linkAddress = linkAddress + (linkAddress.contains("?") ? "&" : "?") + "user_id=" + Uri.encode(id) + "&nickname=" + Uri.encode(name);
            Lg.e("linkAddress----", "" + linkAddress);
        }
        if (article_webview != null)
            article_webview.loadUrl(linkAddress);
    }

    @Override
    protected void onPause() {
        // Reloads the page on every pause, before the base class handles the pause.
        if (article_webview != null)
            article_webview.reload();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.artice_praise) {
            // When the user is not logged in, nothing is sent. Otherwise a praised state sends 0
            // (cancel) and an unpraised state sends 1 (add).
            if (isLogin()) {
                if (ifHasPraise) {
                    praise(0, (String) v.getTag());
                } else {
                    praise(1, (String) v.getTag());
                }
            }
        } else if (v.getId() == R.id.artice_comment) {
            // The comment screen receives the article ID, forum "12" and reply type "4".
            Intent cIntent = new Intent(this, ArticeCommentActivity.class);
            cIntent.putExtra("POST_ID", ArticeDetailActivity.this.articleId);
            cIntent.putExtra(ConstantConfig.forumId, "12");
            cIntent.putExtra(ConstantConfig.replyType, "4");
            startActivity(cIntent);
        } else if (v.getId() == R.id.artice_share) {

            String shareContent = getIntent().getStringExtra("sharetitle");

            // Dry-cargo articles share a URL built from dryGoodsShare, the uid (or "-1") and the
            // article ID. Other articles share linkAddress, including any user parameters already
            // appended.
            boolean isDryCargo = getIntent().getBooleanExtra("isDryCargo", false);
            if (isDryCargo) {
                String uid = (String) SPUtils.get(this, "uid", "-1");
                String shaurl = UrlConfig.dryGoodsShare + "UID=" + uid + "&articleId=" + articleId;
                UmengManager.getInstance().shareByUmeng(this, ConstantConfig.title, shareContent, null, R.mipmap.ic_launcher, shaurl, null);
                Lg.e("--linkAddress--", shaurl);
                Lg.e("--title--", ConstantConfig.title);
            } else {
                UmengManager.getInstance().shareByUmeng(this, ConstantConfig.title, shareContent, null, R.mipmap.ic_launcher, linkAddress, null);
            }

        }
    }


    /**
     * i is 1 to add a praise and 0 to cancel one. Any success reply triggers getDetail without
     * checking its contents, so the icon and count are redrawn from the server. A failure changes
     * nothing.
     */
    private void praise(int i, String id) {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("postId", id);
        parameters.put("userId", (String) SPUtils.get(this, "uid", ""));
        parameters.put("type", "4");
        parameters.put("isPostOrReply", "1");
        parameters.put("isAddOrCancel", i + "");//1-赞  0-取消赞

        NetDataManager.getInStance().postData(this, UrlConfig.postsPraiseTread, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {
                getDetail();
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2019 reloads the page with the user's id and nickname whatever the
        // resultCode, but only once a uid is stored. Every other code is forwarded to UMShareAPI
        // so share results reach the Umeng SDK.
        if (requestCode == 2019) {
            //带上用户信息重新加载页面
            String id = ((String) SPUtils.get(this, "uid", ""));
            String name = ((String) SPUtils.get(this, "nickname", ""));
            if (!id.equals("")) {
                linkAddress = linkAddress + (linkAddress.contains("?") ? "&" : "?") + "user_id=" + Uri.encode(id) + "&nickname=" + Uri.encode(name);
                Lg.e("linkAddress----", "" + linkAddress);

                if (article_webview != null)
                    article_webview.loadUrl(linkAddress);
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
}
