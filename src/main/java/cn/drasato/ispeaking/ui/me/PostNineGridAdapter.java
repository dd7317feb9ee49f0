package cn.drasato.ispeaking.ui.me;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostImage;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.List;

/**
 * Cells of a post's image grid (NineGridlayout): one image view per PostImage, loaded from its
 * MEDIA_PATH. Only the first nine images are shown.
 */
public class PostNineGridAdapter {

    private Context context;
    private List<PostImage> images;

    public PostNineGridAdapter(Context context, List<PostImage> images) {
        this.context = context;
        this.images = images;
    }

    public int getCount() {
        return images == null ? 0 : Math.min(images.size(), 9);
    }

    public PostImage getItem(int position) {
        return images.get(position);
    }

    public View getView(int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderManager.disPlayImage(context, images.get(position).getMEDIA_PATH(),
                R.mipmap.answer_image_holer, imageView);
        return imageView;
    }
}
