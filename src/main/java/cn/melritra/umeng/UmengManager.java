/*
 * Wraps the Umeng social SDK behind a lazily created shared instance. initialize registers the
 * WeChat, Sina Weibo and QQ Zone app credentials with PlatformConfig, and it should run before
 * sharing or login so the SDK has each platform's keys. The shareByUmeng overloads build and show
 * a fresh CustomUmengView share sheet on every call. Login and install checks are handed straight
 * to UMShareAPI. No state is kept between calls beyond the instance itself.
 */
package cn.melritra.umeng;

import android.app.Activity;

import cn.melritra.umeng.view.CustomUmengView;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng_social_sdk_res_lib.R;

public class UmengManager {

	public static UmengManager mUmengManager;

	public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID"; // 微信ID
	public static final String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";
	public static final String SINA_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_SECRET = "YOUR_SINA_APP_SECRET";
	public static final String QQ_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_KEY = "YOUR_QQ_APP_KEY";

	private static final String TAG = "UmengManager";

	/**
	 * Creates the instance on the first call and returns that same object on every later call
	 * while the field stays set.
	 */
	public static UmengManager getInstance() {
		if (mUmengManager == null) {
			mUmengManager = new UmengManager();
		}
		return mUmengManager;
	}

	public void initialize() {
		PlatformConfig.setWeixin(WECHAT_ID, WECHAT_SECRET);
		PlatformConfig.setSinaWeibo(SINA_KEY, SINA_SECRET);
		PlatformConfig.setQQZone(QQ_ID, QQ_KEY);
	}

	/**
	 * 友盟分享
	 * 
	 * @param pContext
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param imageLocal
	 * @param toUrl
	 * @param mIUmengCallBackListener
	 */
	public void shareByUmeng(Activity pContext, String title, String content,
			String imageUrl, int imageLocal, String toUrl,
			OnUmengListener mIUmengCallBackListener) {
		// This drawable is the fallback image; the dialog uses it only when imageUrl is null.
		int ic_launcher1 = R.drawable.ic_launcher1;
		// Passing false keeps the share-center row hidden, so this overload offers only the four
		// platform buttons.
		CustomUmengView mCustomUmengView = new CustomUmengView(pContext, false);
		mCustomUmengView.setCustomShareInfo(title, content, imageUrl,
				ic_launcher1, toUrl, mIUmengCallBackListener);
		mCustomUmengView.show();
	}

	/**
	 * 友盟分享 判断是否显示分享中心
	 * 
	 * @param pContext
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param imageLocal
	 * @param toUrl
	 * @param mIUmengCallBackListener
	 * @param shareCenter
	 */
	public void shareByUmeng(Activity pContext, String title, String content,
			String imageUrl, int imageLocal, String toUrl,
			OnUmengListener mIUmengCallBackListener, CustomUmengView.ShareCenter shareCenter) {
		int ic_launcher1 = R.drawable.ic_launcher1;
		// Passing true shows the share-center row, and shareCenter is set before show so the
		// button and success callbacks can reach it.
		CustomUmengView mCustomUmengView = new CustomUmengView(pContext, true);
		mCustomUmengView.shareCenter = shareCenter;
		mCustomUmengView.setCustomShareInfo(title, content, imageUrl,
				ic_launcher1, toUrl, mIUmengCallBackListener);
		mCustomUmengView.show();
	}

	/**
	 * 友盟登录
	 * 
	 * @param pContext
	 * @param media
	 *            QQ|WeChat|WeiBo
	 * @param umAuthListener
	 *            友盟授权监听器
	 */
	public void loginByUmeng(Activity pContext, SHARE_MEDIA media,
			UMAuthListener umAuthListener) {
		// The API object is fetched from the activity on each call, and the outcome arrives
		// through umAuthListener rather than a return value.
		UMShareAPI mShareAPI = UMShareAPI.get(pContext);
		mShareAPI.doOauthVerify(pContext, media, umAuthListener);
	}

	/**
	 * 判断QQ是否安装
	 * 
	 * @return
	 */
	public boolean isQQInstall(Activity pContext) {
		UMShareAPI mShareAPI = UMShareAPI.get(pContext);
		// Both install checks ask the SDK about the given platform for this activity and return
		// its answer unchanged.
		return mShareAPI.isInstall(pContext, SHARE_MEDIA.QQ);
	}

	/**
	 * 判断微信是否安装
	 * 
	 * @return
	 */
	public boolean isWechatInstall(Activity pContext) {
		UMShareAPI mShareAPI = UMShareAPI.get(pContext);
		return mShareAPI.isInstall(pContext, SHARE_MEDIA.WEIXIN);
	}
}
