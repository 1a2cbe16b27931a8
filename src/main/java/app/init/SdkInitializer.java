/*
 * Runs SDK setup at most once per process. getAndSet(true) flips the flag atomically, so only the
 * first init call, from any thread, submits an InitTask to TaskRunner, and every later call
 * returns at once.
 */
package app.init;

import android.content.Context;

import tasks.TaskRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 初始化器（防止重复初始化）
 */
public final class SdkInitializer {

    /**
     * 是否已初始化
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * 初始化SDK，只执行一次
     *
     * @param context Context
     */
    public static void init(Context context) {
        if (!initialized.getAndSet(true)) {
            TaskRunner.submit(new InitTask(context));
        }
    }
}
