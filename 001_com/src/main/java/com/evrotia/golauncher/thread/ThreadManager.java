/*
 * Holds shared concurrency: a pool executor for parallel work, one HandlerThread that runs posted
 * tasks one at a time, and a main-thread Handler. init must run before execute, postToWorker or
 * postToMain, because the executor and handlers stay null until then.
 */
package com.evrotia.golauncher.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.evrotia.golauncher.graphics.CpuUtils;

public class ThreadManager {
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;
    private static MessageQueue mainQueue;
    static int poolSize;
    private static PooledExecutor executor;

    static {
        poolSize = 1;
    }

    public static void init() {
        // Clamped to 1..6: 8 CPUs give 7, capped to 6, and 1 CPU gives 0, raised to 1.
        poolSize = CpuUtils.getCpuCount() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        } else if (poolSize > 6) {
            poolSize = 6;
        }

        // poolSize is settled before this, since PooledExecutor reads it when it builds its pool.
        executor = new PooledExecutor();

        workerThread = new HandlerThread("golauncher-single-async-thread");
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Looper.myQueue() returns the queue of whichever thread calls init.
        mainQueue = Looper.myQueue();
    }

    public static void execute(Runnable task) {
        // 用于处理简单的并发运算
        executor.execute(task);
    }

    public static void postToWorker(Runnable runnable) {
        // 实际用相当于单线程来串行地处理一些耗时操作
        workerHandler.post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
