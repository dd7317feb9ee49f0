/*
 * Static helpers over the cache folders given by CacheManager: saving and copying images into the
 * image cache, checking and deleting extracted zip packages in the file cache, writing a string to
 * a file and reading it back, reading a whole file as text, recursive delete, and measuring cache
 * size in megabytes. Package checks derive a folder name from the last URL segment, and the size
 * totals combine getDirSize with getDownLoadSize, counting the file cache only when it holds at
 * least one subfolder.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.drasato.ispeaking.config.ConstantConfig;

import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.MD5Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

public class FileUtils {


    /**
     * Writes the bitmap as JPEG at quality 90 into the image cache, creating the folder if needed
     * and deleting an older file of the same name first; I/O errors are only printed, so callers
     * get no sign of failure.
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        String sdPath = CacheManager.getInstance().getImageCachePath();
        try {
            File sdkFile = new File(sdPath);
            if (!sdkFile.exists()) {
                sdkFile.mkdirs();
            }
            File f = new File(sdPath, picName + ConstantConfig.jpeg);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
            } finally {
                // close sits in finally so the stream is released even when compress or flush
                // throws.
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * 查缓存有没有下载完zip包
     */
    public static boolean ifHasDownload(String url) {
        File file;
        int index = url.lastIndexOf("/");
        // Takes the text after the last slash and removes every ".zip", so "a/b/unit1.zip" gives
        // the folder "unit1"; with no slash index is -1 and the whole string is used.
        String name = url.substring(index + 1).replace(".zip", "");
        file = new File(CacheManager.getInstance().getFileCachePath(), name);
        return file.exists();

    }


    /**
     * 删除缓存中已下载解压的zip包目录
     *
     * @param url
     */
    public static void deleteDownload(String url) {
        File file;
        int index = url.lastIndexOf("/");
        // Same name rule as ifHasDownload, so both methods point at the same folder.
        String name = url.substring(index + 1).replace(".zip", "");
        file = new File(CacheManager.getInstance().getFileCachePath(), name);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * 在缓存文件夹里找有没有指定文件
     *
     * @param dir
     * @param ext 后缀名
     * @param url
     * @return
     */
    public static boolean ifHasCacheFie(File dir, String ext, String url) {
        int index = url.lastIndexOf("/");
        // Matches only a file whose name equals the MD5 of the last URL segment plus ext; a null
        // or unlistable dir gives false.
        String name = url.substring(index + 1) + ext;
        name = MD5Tool.Md5(name);
        Lg.e("read", name);
        if (dir != null) {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (int i = 0; i < fs.length; i++) {
                    File fi = fs[i];
                    if (fi != null && fi.getName().equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 缓存文件读取Object
     *
     * @param fileName 文件路径
     * @return
     */
    public static String file2Object(String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        String object = null;
        try {
            fis = new FileInputStream(fileName);
            ois = new ObjectInputStream(fis);
            // Expects a single serialised String; any failure, a cast error included, is printed
            // and leaves null as the result.
            object = (String) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Object写入缓存文件
     */
    public static void object2File(Object object, String fileName) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

        try {
            // 每次都覆盖内容
            File file = new File(fileName);
            // append false truncates the file, so each call replaces the earlier content.
            fos = new FileOutputStream(file, false);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据文件路径读取文件里面内容
     *
     * @param filePath
     * @return
     */
    public static String getStringToFile(String filePath) {
        String jsonString = "";
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(new File(filePath));
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            byte[] data = baos.toByteArray();
            // Bytes are decoded with the platform default charset; the result is set only after
            // the whole read, so on any error the method returns the empty string.
            jsonString = new String(data);
            Lg.i("jsonString---", jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * 清除文件
     *
     * @param workspaceRootPath 要删除文件的路径
     */
    public static void clearFiles(String workspaceRootPath) {
        File file = new File(workspaceRootPath);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * 用递归方式删除目录下面的所有文件和文件夹
     */
    private static void deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty folder; when listFiles
        // returns null the folder itself is kept.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        }
        file.delete();
    }

    /**
     * 格式化单位
     */
    public static String FormetFileSize(long fileS) {// 转换文件大小
        // Divides by 1048576 bytes (one MiB) and keeps one decimal, e.g. 1572864 gives "1.5M";
        // DecimalFormat uses the default locale and half-even rounding.
        DecimalFormat df = new DecimalFormat("##0.0");
        String fileSizeString = df.format((double) fileS / 1048576);
        return fileSizeString + "M";
    }


    /**
     * 递归式获取一个目录下所有文件的大小
     *
     * @param file
     * @return
     */
    public static long getDirSize(File file) {
        //判断文件是否存在
        long size;
        // A missing path counts as 0 and an unlistable folder adds nothing, so the method returns
        // a number instead of throwing.
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                size = 0;
                if (children != null) {
                    for (File f : children)
                        size += getDirSize(f);
                }
            } else {//如果是文件则直接返回其大小
                size = file.length();
            }

        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            size = 0;
        }
        return size;
    }

    /**
     * 获取正常的缓存大小
     */
    public static String getAllCacheSize() {
        long cacheSize = 0;
        File WebViewCache = new File(CacheManager.getInstance().getCacheDir(), "glide");
        File AnswerFile = new File(CacheManager.getInstance().getFileCachePath());
        if (WebViewCache.exists()) {

            cacheSize += getDirSize(WebViewCache);

        }
        // The file cache is counted only when getDownLoadSize finds at least one subfolder, so
        // loose files there alone add nothing.
        if (AnswerFile.exists() && getDownLoadSize() != 0) {


            cacheSize += getDirSize(AnswerFile);

        }
        return FormetFileSize(cacheSize);
    }

    public static long getAllCache() {
        long cacheSize = 0;
        File WebViewCache = new File(CacheManager.getInstance().getCacheDir(), "glide");
        File AnswerFile = new File(CacheManager.getInstance().getFileCachePath());
        if (WebViewCache.exists()) {

            cacheSize += getDirSize(WebViewCache);

        }
        if (AnswerFile.exists() && getDownLoadSize() != 0) {


            cacheSize += getDirSize(AnswerFile);

        }
        // Totals under 0.05 MiB, about 52429 bytes, are reported as zero; e.g. 40000 bytes is
        // about 0.038 and returns 0.
        double size = cacheSize / 1048576.0;
        if (size < 0.05) {
            cacheSize = 0;
        }
        return cacheSize;
    }

    public static String getDownLoadAnswerSize() {
        long dirSize = 0;
        File f;
        String path = CacheManager.getInstance().getFileCachePath();
        f = new File(path);
        // Unlike getAllCacheSize, this counts the file cache even when it holds no subfolders.
        if (f.exists()) {
            dirSize = getDirSize(f);

        } else {
            return "0M";
        }
        return FormetFileSize(dirSize);
    }

    public static int getDownLoadSize() {
        File f;
        String path = CacheManager.getInstance().getFileCachePath();
        f = new File(path);
        int count = 0;
        // Counts direct subfolders only; plain files and deeper levels are ignored.
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists() && files[i].isDirectory()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static File copyImage2cache(Context context, Integer reource) {
        File file = null;
        try {
            InputStream mipmap = context.getResources().openRawResource(reource);
            FileOutputStream fos = null;
            try {
            // Names the copy from the current time in milliseconds with a .JPEG suffix.
            String name = System.currentTimeMillis() + ".JPEG";
            file = new File(CacheManager.getInstance().getImageCachePath(), name);
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at the end, so looping while count is above 0 copies every byte.
            while ((count = mipmap.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            } finally {
                // 关闭
                try {
                    // The nested finally closes the resource stream even if closing the output
                    // throws.
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    mipmap.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only if the resource could not be opened; file is set before writing, so a failed
        // copy still returns it.
        return file;
    }
}
