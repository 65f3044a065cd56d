/*
 * Runs a task's a() on a cached thread pool, then calls the step listener's a() with a.a_2.e on
 * the same pool thread.
 */
package com.obsadex.task;

import com.mintegral.msdk.base.common.f.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    // 后台执行任务, 完成后通知步骤
    public void a(final a task, final a.b stepListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                task.a();
                // If task.a() throws, this notification is skipped.
                if (stepListener != null) {
                    stepListener.a(a.a_2.e);
                }
            }
        });
    }
}
