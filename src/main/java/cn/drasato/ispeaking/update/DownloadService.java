/*
 * Runs on the IntentService worker thread: it streams the file at the "url" extra into the disk
 * cache directory under a name built from the "version" extra, then opens the system package
 * installer on that file. Any exception during the download deletes the partial file, logs it and
 * skips the install.
 */
package cn.drasato.ispeaking.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.drasato.ispeaking.utils.Lg;

/**
 * 下载新版本安装包（extra "url"、"version"），下载完成后打开安装界面。
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // A later download of the same version overwrites the earlier file of that name.
        File apk = new File(CacheManager.getInstance().getDiskCacheDir(),
                "ispeaking_" + intent.getStringExtra("version") + ".apk");
        try {
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Lg.e("DownloadService", e.toString());
            apk.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from a Service context, not from an
        // Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
