/*
 * Writes bitmaps to disk as JPEG and shrinks a bitmap's encoded size by re-encoding it at lower
 * JPEG quality. Both work on the whole bitmap in memory and never change its width or height.
 */
package cn.drasato.ispeaking.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与压缩
 */
public class BitmapHelper {

    private static final String TAG = "BitmapHelper";
    /** compressImage 的目标大小（字节） */
    private static final int MAX_SIZE = 100 * 1024;

    private BitmapHelper() {
    }

    /**
     * 以 JPEG（质量 90，与 FileUtils.saveBitmap 相同）写到 path，已有的同名文件会被覆盖。
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the directories cannot be made, the FileOutputStream below throws, and that is caught
        // and logged like any other write failure.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Lg.e(TAG, "saveBitmap " + path + " : " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 按 JPEG 质量逐步压缩到约 100KB 以内，返回压缩后的图片。
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 per pass and stops at 10, so the result may still be larger than
        // 100KB. Example: 300KB at 100, 180KB at 90, 95KB at 80, so the loop stops at quality 80.
        while (baos.size() > MAX_SIZE && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The decoded bitmap has the same pixel size as the input; only its JPEG artifacts differ.
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        // If decoding fails, the original bitmap is returned unchanged.
        return bitmap != null ? bitmap : image;
    }
}
