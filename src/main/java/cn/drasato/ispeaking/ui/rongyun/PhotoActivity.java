/*
 * Shows one image full screen in a bare ImageView that fits the picture inside the screen. The Uri
 * from the "photo" extra is loaded through ImageLoaderManager, and a tap on the image closes the
 * activity.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

/**
 * 聊天中点击图片消息后全屏查看图片（extra "photo"）。
 */
public class PhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        Uri photo = getIntent().getParcelableExtra("photo");
        // With no "photo" extra nothing is loaded and the screen stays blank, but a tap still
        // closes it.
        if (photo != null) {
            ImageLoaderManager.disPlayImage(this, photo.toString(), 0, imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
