/*
 * Process-wide executor for router work, created lazily with double-checked locking on a volatile
 * field. Its SynchronousQueue holds no tasks, so each task goes straight to an idle thread or a
 * new one, up to MAX_POOL_SIZE. Once all threads are busy, the default abort policy rejects
 * further tasks with a RejectedExecutionException.
 */
package com.peldelin.juxiao.base.router;

import com.orhanobut.logger.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouterThreadPool extends ThreadPoolExecutor {


    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 CPUs give min(7, 4) = 4 core threads; 2 CPUs give min(1, 4) = 1, which is raised
     * to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 8 CPUs allow up to 17 threads; 1 CPU allows 3.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    // 线程池中超过corePoolSize数目的空闲线程最大存活时间； 可以allowCoreThreadTimeOut(true)使得核心线程
    // 有效时间
    private static final int KEEP_ALIVE_SECONDS = 30;

    private volatile static RouterThreadPool sInstance;


    public static RouterThreadPool getInstance() {

        if (sInstance == null) {

            synchronized (RouterThreadPool.class) {

                if (sInstance == null) {
                    sInstance = new RouterThreadPool(CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new NamedThreadFactory());
                }
            }
        }
        return sInstance;
    }


    public RouterThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                     TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }


    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // Only failed runs are logged; the throwable is the exception that escaped the task's run
        // method.
        if (throwable != null) {

            Logger.d(RouterThreadPool.class.getSimpleName()+" execute runnable:%s, throwable message:%s",
                    runnable.getClass().getSimpleName(), throwable.getMessage());
        }
    }

}
