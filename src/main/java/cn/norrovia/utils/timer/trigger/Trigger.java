/*
 * Abstract holder of a name, a Date and a Job, each final and set once in the constructor; getDate
 * returns the stored Date itself, not a copy.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

public abstract class Trigger {
    private final String name;
    private final Date date;
    private final Job job;

    public Trigger(String name, Date date, Job job) {
        this.name = name;
        this.date = date;
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public Job getJob() {
        return job;
    }
}
