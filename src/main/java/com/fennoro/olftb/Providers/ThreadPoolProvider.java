/*
 * Creates two app-wide executors lazily. Each is built on its first request and the same instance
 * is returned on every later call. The methods are synchronized so two threads cannot each build a
 * pool.
 */
package com.fennoro.olftb.Providers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池
 */
public class ThreadPoolProvider {

    private static ExecutorService fixedThreadPool;
    private static ExecutorService singleThreadExecutor;

    /**
     * 固定大小的线程池，线程数为 CPU 核数 + 1
     */
    public static synchronized ExecutorService getFixedThreadPool() {
        if (fixedThreadPool == null) {
            // Example: a device with 4 cores gets 5 threads.
            fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        return fixedThreadPool;
    }

    /**
     * 单线程池：任务按提交顺序逐个执行
     */
    public static synchronized ExecutorService getSingleThreadExecutor() {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return singleThreadExecutor;
    }
}
