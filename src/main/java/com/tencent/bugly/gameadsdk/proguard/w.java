/*
 * Runs background work on one shared thread, one task at a time by due time. A zero-delay marker
 * submitted last therefore runs after all tasks already due.
 */
package com.tencent.bugly.gameadsdk.proguard;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class w {
    private static final w a = new w();
    private final ScheduledExecutorService b = Executors.newSingleThreadScheduledExecutor();

    public static w a() {
        return a;
    }

    public void a(Runnable task, long delayMs) {
        b.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public void a(Runnable task) {
        b.execute(task);
    }
}
