/*
 * Loads images into views through Glide, and downloads images to a local JPEG cache through a
 * shared AsyncHttpClient. Each Glide entry point first installs, once per process, a disk cache in
 * the "glide" folder under CacheManager's cache directory. getCacheSize and clearCacheImage
 * measure and empty that same folder, so the folder name must match in all five places. The
 * download variant of LoadImage keys files by the MD5 of the URL and reports through
 * onComplete(File); the Glide variants report through onComplete() and onFaie().
 */
package cn.drasato.ispeaking.imagecatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.Lg;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.MD5Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class ImageLoaderManager {
    static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 图片加载
     *
     * @param context   上下文
     * @param imagePath 图片路径 URL
     * @param id        加载中显示的图片
     * @param imageView 加载图片到 imageView
     */
    public static void disPlayImage(Context context, String imagePath, int id, ImageView imageView) {
        // Glide.setup throws if Glide is already set up and only takes effect before Glide is
        // first used, so this check lets whichever load method runs first install the disk cache
        // while the rest skip it.
        if (!Glide.isSetup()) {
            GlideBuilder builder = new GlideBuilder(context);
            builder.setDiskCache(
                    new DiskCache.Factory() {
                        @Override
                        public DiskCache build() {
                            File cacheLocation = new File(CacheManager.getInstance().getCacheDir(), "glide");
                            cacheLocation.mkdirs();
                            // Glide calls this when it needs its disk cache; mkdirs makes sure the
                            // folder exists, and the LRU cache is capped at 104857600 bytes (100
                            // MiB), evicting least recently used entries beyond that.
                            return DiskLruCacheWrapper.get(cacheLocation, 104857600);
                        }
                    }
            );
            Glide.setup(builder);
        }
        // Android never assigns resource id 0, so 0 means no placeholder; any other id is shown
        // until the image arrives.
        if (id == 0) {
            Glide.with(context).load(imagePath).into(imageView);
        } else {
            Glide.with(context).load(imagePath).placeholder(id).into(imageView);
        }
    }

    /**
     * 获取 缓存大小
     */
    public static String getCacheSize(Context context) {
        File cacheLocation = new File(CacheManager.getInstance().getCacheDir(), "glide");
        // A missing folder means nothing has been cached yet, reported as "0M" without measuring.
        if (cacheLocation.exists()) {
            return FileUtils.FormetFileSize(FileUtils.getDirSize(cacheLocation));
        }
        return "0M";
    }

    /**
     * 清除 图片 缓存
     */
    public static void clearCacheImage() {
        File cacheLocation = new File(CacheManager.getInstance().getCacheDir(), "glide");

        // Only files on disk are removed; Glide's in-memory cache is not touched here.
        FileUtils.clearFiles(cacheLocation.getAbsolutePath());
    }

    /**
     * Does the same Glide setup as disPlayImage, then loads url into imageView and tells
     * loadImageComplete whether it succeeded.
     */
    public static void LoadImage(final Context context, String url, final ImageView imageView, final LoadImageComplete loadImageComplete) {

        if (!Glide.isSetup()) {
            GlideBuilder builder = new GlideBuilder(context);
            builder.setDiskCache(
                    new DiskCache.Factory() {
                        @Override
                        public DiskCache build() {
                            File cacheLocation = new File(CacheManager.getInstance().getCacheDir(), "glide");
                            cacheLocation.mkdirs();
                            return DiskLruCacheWrapper.get(cacheLocation, 104857600);
                        }
                    }
            );
            Glide.setup(builder);
        }
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false in both methods lets Glide carry on with its default handling,
                // so the image or failure still reaches imageView after the callback.
                loadImageComplete.onFaie();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                loadImageComplete.onComplete();
                return false;
            }
        }).into(imageView);
    }

    /**
     * Returns a local copy of url as a file: an existing cached file is reported at once, on the
     * calling thread; otherwise the image is downloaded, re-encoded and saved first.
     */
    public static void LoadImage(String url, final LoadImageComplete loadImageComplete) {

        // A URL whose MD5 is h is stored as getImageCachePath()/h followed by ConstantConfig.jpeg,
        // so repeated calls for the same URL find the same file.
        String tempPath = CacheManager.getInstance().getImageCachePath()
                + "/" + MD5Tool.Md5(url) + ConstantConfig.jpeg;

        Lg.e("----tempPath", tempPath);
        final File file = new File(tempPath);
        if (file.exists()) {
            loadImageComplete.onComplete(file);
        } else {


            // The handler matches the response Content-Type against these patterns and routes
            // other types to onFailure instead of onSuccess.
            String[] allowedTypes = new String[]{"image/png", "image/jpeg"};
            client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0,
                            binaryData.length);
                    if (bmp == null) {
                        // Not an image: the caller gets the missing file, as when saving fails.
                        loadImageComplete.onComplete(file);
                        return;
                    }
                    // Every image, PNG included, is re-encoded as JPEG at full quality to match
                    // the jpeg suffix of the cache name, so any transparency is lost.
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    int quality = 100;
                    FileOutputStream stream = null;
                    boolean saved = false;
                    try {
                        stream = new FileOutputStream(file);
                        saved = bmp.compress(format, quality, stream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                saved = false;
                            }
                        }
                        // A failed write or close deletes the partial file, so a later call does
                        // not take it for a cached image.
                        if (!saved) {
                            file.delete();
                        }
                    }
                    // This is reached whether or not saving worked, so callers must check
                    // file.exists() before reading.
                    loadImageComplete.onComplete(file);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                }
            });
        }
    }

    /**
     * Plays the drawable resource refresh_header as an animated GIF in refresh_headview, after the
     * same one-time Glide setup.
     */
    public static void LoadImage(Context context, int refresh_header, ImageView refresh_headview) {
        if (!Glide.isSetup()) {
            GlideBuilder builder = new GlideBuilder(context);
            builder.setDiskCache(
                    new DiskCache.Factory() {
                        @Override
                        public DiskCache build() {
                            File cacheLocation = new File(CacheManager.getInstance().getCacheDir(), "glide");
                            cacheLocation.mkdirs();
                            return DiskLruCacheWrapper.get(cacheLocation, 104857600);
                        }
                    }
            );
            Glide.setup(builder);
        }

        // SOURCE keeps the original GIF bytes in the disk cache rather than a re-encoded result.
        Glide.with(context).load(refresh_header).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(refresh_headview);
    }
}
