/*
 * Lazily creates one shared TaskManager whose single TaskExecutor is handed to every caller.
 */
package com.obsadex.task;

import android.content.Context;

public class TaskManager {
    private static TaskManager instance;
    private final TaskExecutor executor = new TaskExecutor();

    /**
     * Synchronization ensures that concurrent first calls all receive the same instance.
     */
    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }
}
