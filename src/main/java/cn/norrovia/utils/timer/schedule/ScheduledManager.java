/*
 * Runs trigger jobs on the main thread at each trigger's date and keeps at most one pending task
 * per trigger name. schedule() cancels any task already pending under the name before it posts the
 * new one. The tasks map is shared by schedule(), cancel() and the posted runnables, which remove
 * their own entry when they fire.
 */
package cn.norrovia.utils.timer.schedule;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;

public class ScheduledManager {
    private static final String TAG = "ScheduledManager";
    private static ScheduledManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> tasks = new HashMap<>();

    public static ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    /**
     * 在触发器的时间于主线程执行任务, 同名任务先取消
     */
    public void schedule(final Trigger trigger) {
        // Replacing rather than stacking means that scheduling the same name twice leaves only the
        // later date pending.
        cancel(trigger.getName());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The entry is removed before the job runs, so a job that schedules its own name
                // again does not lose its new entry.
                tasks.remove(trigger.getName());
                trigger.getJob().execute(trigger);
            }
        };
        tasks.put(trigger.getName(), task);
        // A date already in the past clamps to 0, e.g. 500 ms ago gives delay 0, so the task runs
        // on the next main-loop turn.
        long delay = Math.max(0, trigger.getDate().getTime() - System.currentTimeMillis());
        ULLog.d(TAG, "schedule " + trigger.getName() + " in " + delay + "ms");
        handler.postDelayed(task, delay);
    }

    public void cancel(String name) {
        Runnable task = tasks.remove(name);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
