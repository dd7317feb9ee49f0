/*
 * Singleton that runs each submitted Runnable on one shared background thread, one at a time, in
 * submission order.
 */
package cn.drasato.ispeaking.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {

    private static ExecutorService threadPool;

    private Executor() {

    }

    private static Executor executor;

    public static Executor getInstance() {
        if (executor == null) {
            executor = new Executor();
            // The pool is created with the instance, so execute has one to use.
            threadPool = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
