/*
 * Runs submitted tasks on one shared background thread, one at a time and in the order they were
 * submitted.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行
 */
public final class TaskRunner {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static void submit(Runnable task) {
        executor.execute(task);
    }
}
