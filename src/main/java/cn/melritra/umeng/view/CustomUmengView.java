/*
 * Shows a share sheet anchored at the bottom of the screen, with WeChat, WeChat Moments, QQ Zone
 * and Weibo buttons plus an optional share-center entry. The caller constructs it, passes content
 * through setCustomShareInfo, may set the public shareCenter field, then calls show. A platform
 * tap dismisses the sheet, builds a ShareAction from the stored fields and reports through a
 * UMShareListener. Success fans out to a toast, ShareCenter.shareSccess and
 * OnUmengListener.onUmengSuccess; an error gives a toast and onUmengFail; a cancel does nothing.
 * ShareCenter.shareOther fires right after each platform tap, before the share result is known.
 */
package cn.melritra.umeng.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melritra.umeng.OnUmengListener;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng_social_sdk_res_lib.R;

/**
 * 描述：自定义友盟分享view
 * 
 */
public class CustomUmengView extends Dialog {

	private static final String TAG = "CustomUmengView";
	/**
	 * Used for the share action, toasts, resources and display size, which is why an Activity
	 * rather than a plain Context is required.
	 */
	private Activity context;
	private OnUmengListener mIUmengCallBackListener;
	private String title;
	private String content;
	private String toUrl;
	/**
	 * A non-null imageUrl takes precedence over imageId when the share image is built.
	 */
	private String imageUrl; // 图片Url
	private int imageId; // 图片标识Id
	private boolean isShowCenter;
	/**
	 * Read only at click and callback time, so it may be assigned after construction as long as
	 * that happens before the user taps.
	 */
	public ShareCenter shareCenter;

	private ImageView mIvX;
	private TextView mTvWechat;
	private TextView mTvWechatCircle;
	private TextView mTvQQ;
	private TextView mTvWeibo;
	private TextView tv_share_center;

	/**
	 * shareCenter fires on the share-center button, shareOther on any platform button, and
	 * shareSccess on a successful share result.
	 */
	public interface ShareCenter {
		void shareCenter();

		void shareSccess();

		void shareOther();
	}

	public CustomUmengView(Activity pCcontext, boolean isShowCenter) {
		super(pCcontext, R.style.transparentFrameWindowNoPaddingStyle);
		// true loads custom_umeng_view and false loads custom_umeng_view_sharecenter. Both layouts
		// must contain every id initView looks up, including share_center_ll and tv_share_center,
		// because initView uses them without null checks.
		if (isShowCenter)
			setContentView(R.layout.custom_umeng_view);
		else
			setContentView(R.layout.custom_umeng_view_sharecenter);

		this.context = pCcontext;
		this.isShowCenter = isShowCenter;
		// initView must follow setContentView, since findViewById only finds views once the layout
		// is inflated.
		initView();
	}

	@TargetApi(3)
	private void initView() {

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0; // x小于0左移，大于0右移
		// A y offset equal to the full display height pushes the dialog down to the bottom edge of
		// the screen.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
		// Full width with wrap-content height makes the dialog a strip across the bottom rather
		// than a centred box.
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围是否退出
		setCanceledOnTouchOutside(true);

		// 获取布局中的控件
		mIvX = (ImageView) findViewById(R.id.custom_iv_error);
		mTvWechat = (TextView) findViewById(R.id.tv_share_wechat);
		mTvWechatCircle = (TextView) findViewById(R.id.tv_share_wechat_circle);
		mTvQQ = (TextView) findViewById(R.id.tv_share_qq);
		mTvWeibo = (TextView) findViewById(R.id.tv_share_weibo);
		tv_share_center = (TextView) findViewById(R.id.tv_share_center);

		// The row and its button are toggled together so the layout never shows one without the
		// other.
		if (isShowCenter) {
			findViewById(R.id.share_center_ll).setVisibility(View.VISIBLE);
			tv_share_center.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.share_center_ll).setVisibility(View.GONE);
			tv_share_center.setVisibility(View.GONE);
		}

		mIvX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mTvWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sheet is dismissed first, so it is already closed when the SDK opens the
				// target platform.
				dismiss();
				share(SHARE_MEDIA.WEIXIN);
				if (shareCenter != null) {
					shareCenter.shareOther();
				}
			}
		});

		mTvWechatCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				if (shareCenter != null) {
					shareCenter.shareOther();
				}
			}
		});

		mTvQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The QQ button shares to QZONE, not to the QQ chat target.
				share(SHARE_MEDIA.QZONE);
				if (shareCenter != null) {
					shareCenter.shareOther();
				}
			}
		});

		mTvWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				share(SHARE_MEDIA.SINA);
				if (shareCenter != null) {
					shareCenter.shareOther();
				}
			}
		});

		tv_share_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no ShareCenter set, a tap on this button does nothing, and the dialog stays
				// open.
				if (shareCenter != null) {
					shareCenter.shareCenter();
					dismiss();
				}

			}
		});
	}

	/**
	 * 自定义友盟分享内容
	 *
	 * @param pTitle
	 * @param pContent
	 * @param pImageUrl
	 * @param pImageLocal
	 * @param pToUrl
	 * @param pIUmengCallBackListener
	 */
	public void setCustomShareInfo(String pTitle, String pContent,
			String pImageUrl, int pImageLocal, String pToUrl,
			OnUmengListener pIUmengCallBackListener) {
		this.title = pTitle;
		this.content = pContent;
		this.imageUrl = pImageUrl;
		this.imageId = pImageLocal;
		this.toUrl = pToUrl;
		this.mIUmengCallBackListener = pIUmengCallBackListener;
	}

	/**
	 * 分享
	 *
	 * @param media
	 */
	private void share(SHARE_MEDIA media) {
		ShareAction shareAction = new ShareAction(context);
		// UMImage 分享图标Img
		UMImage localImage;
		// Only a null URL falls back to decoding imageId from resources; for example, UmengManager
		// supplies ic_launcher1 as that id.
		if (imageUrl != null) {
			localImage = new UMImage(context, imageUrl);
		} else {
			localImage = new UMImage(context,
					BitmapFactory.decodeResource(context.getResources(),
							imageId));
		}
		// Moments uses the content as its title. The overwrite stays in the field, so later shares
		// from the same dialog also use the content as the title.
		if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
			title = content;
		}

		// The share is built and sent in one chain. Text, title, target URL and image all come
		// from the fields set earlier by setCustomShareInfo.
		shareAction.setPlatform(media).setCallback(new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA share_media) {

				// Success shows a toast and notifies shareSccess and the listener when they are set.
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				if (shareCenter != null) {
					shareCenter.shareSccess();
				}
				if (mIUmengCallBackListener != null) {
					mIUmengCallBackListener.onUmengSuccess();
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				// Failure does not notify ShareCenter; only the toast and onUmengFail report it.
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				if (mIUmengCallBackListener != null) {
					mIUmengCallBackListener.onUmengFail();
				}
			}

			// A cancelled share reaches neither listener, so callers see no event at all.
			@Override
			public void onCancel(SHARE_MEDIA share_media) {
			}
		}).withText(content).withTitle(title).withTargetUrl(toUrl)
				.withMedia(localImage).share();
	}
}
