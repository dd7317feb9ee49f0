/*
 * Once installed as the default handler, it catches a crash on any thread. It writes a log file
 * with the time, app version, device, thread name and stack trace into the error directory, and
 * only then forwards the crash. Saving is wrapped so that a failure to write never stops the
 * forwarding.
 */
package cn.drasato.ispeaking.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.drasato.ispeaking.utils.AppUtils;

/**
 * 未捕获异常：把崩溃日志写到 CacheManager.getErrorPath() 下，再交给原来的默认处理器。
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DefaultExceptionHandler";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public DefaultExceptionHandler(Context context) {
        this.context = context;
        // The handler that is default at construction is captured. Built after being installed,
        // this object would capture itself, and the check in uncaughtException guards against
        // that.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // If the error directory cannot be created, FileWriter throws; the catch logs it and
            // the crash is still passed on.
            saveCrashLog(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "saveCrashLog failed", t);
        }
        // Forwarding to itself would recurse forever, so in that case the crash is only logged and
        // the process is not ended here.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        Date now = new Date();
        File dir = new File(CacheManager.getInstance().getErrorPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Milliseconds in the name, pattern crash-yyyyMMdd-HHmmss-SSS.log, keep two crashes within
        // one second from overwriting each other's file.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";

        StringWriter stack = new StringWriter();
        PrintWriter stackWriter = new PrintWriter(stack);
        ex.printStackTrace(stackWriter);
        stackWriter.flush();

        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
        // A null context gives an empty version instead of a second failure inside the crash path.
        sb.append("version: ").append(context == null ? "" : AppUtils.getVersionName(context)).append('\n');
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("thread: ").append(thread.getName()).append("\n\n");
        sb.append(stack.toString());

        FileWriter writer = new FileWriter(new File(dir, name));
        try {
            writer.write(sb.toString());
        } finally {
            // close runs even when write fails; the exception then rises to the catch in
            // uncaughtException.
            writer.close();
        }
        Log.e(TAG, "crash log saved: " + new File(dir, name).getAbsolutePath());
    }
}
