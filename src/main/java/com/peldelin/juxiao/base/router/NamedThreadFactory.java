/*
 * Creates the router pool's threads at normal priority, names each with a number from a counter
 * shared by every factory instance, and logs every thread it makes.
 */
package com.peldelin.juxiao.base.router;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(@NonNull Runnable runnable) {

        // The counter starts at 1 and goes down, so names end in 1, 0, -1 and so on.
        String newName = new StringBuilder()
                .append("RouterDispather newThread ")
                .append(threadCounter.getAndDecrement())
                .toString();

        Thread thread = new Thread(runnable, newName);

        Logger.d("Thread production,name is:"+newName);

        if(thread.isDaemon()) {
            thread.setDaemon(true);
        }

        // New threads inherit the creator's priority; this forces Thread.NORM_PRIORITY.
        if(thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }

        return thread;
    }
}
