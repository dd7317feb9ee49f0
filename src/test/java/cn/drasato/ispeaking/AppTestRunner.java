package cn.drasato.ispeaking;

import android.os.Looper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runner for the app's tests: the API server (Server) is up before any test runs.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Server.start();
    }

    /**
     * Each test gets a fresh app: the cache singleton and its storage root, kept in static fields
     * across tests, would otherwise hand one test's cached answers and files to the next.
     * The app's HTTP client (loopj) runs every request in one shared context, so a request whose
     * interceptors read the connection of another that has just ended fails with "Connection has
     * been shut down" before anything is sent; the client is let retry that as it retries resets.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader app = sandbox.getRobolectricClassLoader();
        Class<?> cache = app.loadClass("com.drasato.ispeaking.tools.CacheManager");
        cache.getField("mCacheManager").set(null, null);
        app.loadClass("com.loopj.android.http.AsyncHttpClient")
                .getMethod("allowRetryExceptionClass", Class.class).invoke(null, InterruptedIOException.class);
        Field sdcard = cache.getDeclaredField("sdcard");
        sdcard.setAccessible(true);
        sdcard.set(null, Files.createTempDirectory("sdcard").toFile());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second: by then the answer to a request already sent has come. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The pull-down gesture, with the header's animations cut to nothing (the test clock stands still). */
    public static void pullToRefresh(PtrFrameLayout frame) {
        frame.setLoadingMinTime(0);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        frame.autoRefresh(true, 0);
    }
}
