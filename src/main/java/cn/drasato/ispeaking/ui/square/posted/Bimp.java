package cn.drasato.ispeaking.ui.square.posted;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.drasato.ispeaking.bean.ImageItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the images chosen for the post being written. The list is shared by PostedActivity, the
 * album picker and the preview screen; whoever leaves the post clears it.
 */
public class Bimp {

    /**
     * At most nine entries; the screens check the limit before adding.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /**
     * Decodes the file at path scaled down by powers of two until both sides are at most 1000
     * pixels. Returns null when the file cannot be decoded.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int i = 0;
        while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
