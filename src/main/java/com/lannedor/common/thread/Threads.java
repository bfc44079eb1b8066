package com.lannedor.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on a shared pool that grows as needed. Its threads are daemons,
 * so idle ones never keep the process alive.
 */
public final class Threads {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Threads-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private Threads() {
    }

    public static void run(Runnable r) {
        sExecutor.execute(r);
    }
}
