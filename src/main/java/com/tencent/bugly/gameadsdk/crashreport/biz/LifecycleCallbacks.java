/*
 * Activity lifecycle hooks that log every callback and track foreground state. A pause marks the
 * info singleton as background and stamps b.h with the current time. A resume marks it foreground
 * and records the activity class name in p. If the gap since that pause is long enough, the resume
 * also stores a type-4 record and schedules its upload after b.e ms.
 */
package com.tencent.bugly.gameadsdk.crashreport.biz;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.bugly.gameadsdk.proguard.x;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static void a(Activity activity, String callback) {
        x.a(b.logLine(activity.getClass().getName(), callback));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        a(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        a(activity, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        a(activity, "onActivityResumed");
        String name = activity.getClass().getName();
        // a.b() gives null until a.a(Context) has built the singleton, so this hook and the pause
        // hook need that done first.
        com.tencent.bugly.gameadsdk.crashreport.common.info.a info = com.tencent.bugly.gameadsdk.crashreport.common.info.a.b();
        info.p = name;
        info.a(true);
        long now = System.currentTimeMillis();
        // e.g. with b.d at 300000, a pause at t and a resume at t+400000 qualify; a resume at
        // t+200000 does not.
        if (b.h > 0 && now - b.h > b.d && (b.l == null || b.l.getName().equals(name))) {
            b.i = now;
            b.store.a(4, true, b.e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        a(activity, "onActivityPaused");
        com.tencent.bugly.gameadsdk.crashreport.common.info.a.b().a(false);
        b.h = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        a(activity, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        a(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        a(activity, "onActivityDestroyed");
    }
}
