/*
 * Builds the pool used by ThreadManager.execute, passing ThreadManager.poolSize, an upper value of
 * 6 that matches the cap in ThreadManager.init, a 60-second keep-alive and the base class's
 * rejection handler.
 */
package com.evrotia.golauncher.thread;

import com.evrotia.core.thread.ManagedThreadPool;
import com.evrotia.core.thread.ThreadPoolManager;

import java.util.concurrent.TimeUnit;

class PooledExecutor extends ThreadPoolManager {
    @Override
    protected ManagedThreadPool createThreadPool() {
        ManagedThreadPool threadPool = ManagedThreadPool.create(
                "golauncher_thread_pool", ThreadManager.poolSize, 6, 60L, TimeUnit.SECONDS, false,
                getRejectedExecutionHandler());
        threadPool.allowCoreThreadTimeOut(true);
        return threadPool;
    }
}
