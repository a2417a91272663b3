/*
 * Shared executor that reuses idle threads and creates new ones as needed, with no upper limit.
 */
package com.ralrivia.base.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedThreadPool {
    private static final CachedThreadPool ins = new CachedThreadPool();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static CachedThreadPool getIns() {
        return ins;
    }

    public void executeCached(Runnable runnable) {
        // Tasks start at once and may run concurrently; nothing orders them.
        mExecutor.execute(runnable);
    }
}
