/*
 * Pairs a picked image's file path with its Bitmap; both are mutable and start null, and nothing
 * here keeps one in step with the other.
 */
package cn.drasato.ispeaking.bean;

import android.graphics.Bitmap;

/**
 * 发帖时选中的一张图片
 */
public class ImageItem {
    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
