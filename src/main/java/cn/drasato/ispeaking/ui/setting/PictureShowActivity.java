/*
 * Shows one image from a URL in a square as wide as the screen, under a title passed in by the
 * caller, with 头像 as the title when none is given.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.ScreenUtils;

public class PictureShowActivity extends BaseActivity {

    /**
     * 上个页面所需要的值
     */
    public static final String PIC_URL = "pic_url";
    public static final String PIC_TITLE = "pic_title";
    private static final String TAG = "PictureShowActivity";
    private ImageView mImageView;
    private String title = "头像";
    private String url;


    /**
     * Starts this screen with the image URL and title as extras; a null title is replaced by 头像 in
     * onCreate.
     */
    public static void actionStartPictureShowActivity(Context mContext, String url, String title) {
        Intent mIntent = new Intent(mContext, PictureShowActivity.class);
        mIntent.putExtra(PIC_URL, url);
        mIntent.putExtra(PIC_TITLE, title);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra(PIC_URL);
        // A missing title extra leaves title null, so it is reset to 头像.
        title = getIntent().getStringExtra(PIC_TITLE);
        if (title == null) {
            title = "头像";
        }
        setContentView(R.layout.activity_picture_show);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, title, 0, null);
        mImageView = (ImageView) findViewById(R.id.iv_picture_show);
        // Width and height are both set to the screen width, giving a square that fills the width;
        // the image is then loaded from url with ic_error_default passed as the default resource.
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(this);
        params.height = width;
        params.width = width;
        mImageView.setLayoutParams(params);
        ImageLoaderManager.disPlayImage(this, url, R.mipmap.ic_error_default, mImageView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
