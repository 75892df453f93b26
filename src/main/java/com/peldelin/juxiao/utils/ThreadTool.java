/*
 * Supplies a shared background thread pool, built on first request, and a Handler on the main
 * looper for UI-thread work. obtainExecutor builds the pool with the numbered thread factory below
 * and returns that pool on later calls. runOnMainThread either runs a task inline or queues it,
 * and removeRunnable cancels queued posts.
 */
package com.peldelin.juxiao.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadTool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped to 2..4: 1 CPU gives 2, 4 CPUs give 3, 8 CPUs give 4.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this allows 17 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    public static Looper mainLooper = Looper.getMainLooper();
    public static Handler mainHandler = new Handler(mainLooper);

    private static ExecutorService executor = null;

    @SuppressLint("NewApi")
    public static ExecutorService obtainExecutor() {
        if (executor == null) {
            // Threads beyond the core size start only once the 128-slot queue is full; with the
            // queue full and all threads busy, the default policy throws
            // RejectedExecutionException.
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(128), threadFactory);
        }
        return executor;
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbers threads 1, 2, 3 in creation order.
            return new Thread(r, "SyncUtil #" + mCount.getAndIncrement());
        }
    };

    /**
     * 在主线程执行某个任务
     *
     * @param task
     */
    public static void runOnMainThread(Runnable task, long delay) {
        // Always queues, even on the main thread, and runs after at least delay milliseconds.
        mainHandler.postDelayed(task, delay);
    }

    /**
     * 在主线程执行某个任务
     *
     * @param task
     */
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task finishes before this returns; elsewhere it runs later.
        if (Thread.currentThread() == mainLooper.getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Cancels only pending posts of this exact Runnable instance; a task already running keeps
     * going.
     */
    public static void removeRunnable(Runnable task){
        mainHandler.removeCallbacks(task);
    }
}
