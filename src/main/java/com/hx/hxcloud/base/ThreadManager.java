/*
 * Runs short jobs off the calling thread through one shared pool, reached through a single eagerly
 * created instance.
 */
package com.hx.hxcloud.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理：短任务放到后台线程池执行
 */
public final class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();
    /**
     * A cached pool reuses an idle thread or starts a new one, so a submitted task never waits for
     * a free thread.
     */
    private final ExecutorService shortTasks = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public void executeShortTask(Runnable task) {
        shortTasks.execute(task);
    }
}
