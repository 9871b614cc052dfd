/*
 * Sets up and tears down session and user-info recording for the crash-report code. The first
 * a(Context, BuglyStrategy) builds the shared store and runs c at once or after the strategy's
 * report delay. c checks stored records for an existing once-a-day entry, labels the current
 * activity from the call stack and registers lifecycle callbacks. When m is set, it also starts a
 * session and schedules store.new c on the w worker. a(Context) unregisters the callbacks and
 * allows a fresh init, while a(StrategyBean, boolean) copies positive strategy values into e, c
 * and d.
 */
package com.tencent.bugly.gameadsdk.crashreport.biz;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.tencent.bugly.gameadsdk.BuglyStrategy;
import com.tencent.bugly.gameadsdk.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.gameadsdk.proguard.w;
import com.tencent.bugly.gameadsdk.proguard.x;
import com.tencent.bugly.gameadsdk.proguard.z;

import java.util.List;

public class b {
    /**
     * Created once and kept after a(Context), so a later init registers the same callbacks object
     * again.
     */
    private static Application.ActivityLifecycleCallbacks k = null;
    static int g;
    static long i;
    static long h;
    /**
     * Defaults for c, d and e; a(StrategyBean, boolean) replaces each only with a positive w, x or
     * q.
     */
    static int c = 10;
    static long d = 300 * 1000L;
    static long e = 30 * 1000L;
    static long f = 0L;
    public static a store = null;
    /**
     * Set before c runs or is scheduled, so a repeat init returns early even while a delayed c is
     * pending; only a(Context) clears it.
     */
    private static boolean initialized  = false;
    static Class<?> l = null;
    static long j = 0L;
    static boolean m = true;

    // Builds one line: z.a(), then both parts, separated by two spaces
    static String logLine(String tag, String message) {
        // The line ends with a newline; tag T and message M give z.a() followed by two spaces, T,
        // two spaces, M.
        return z.a() + "  " + tag + "  " + message + "\n";
    }

    /**
     * 初始化App track配置
     */
    public static void a(final Context context, BuglyStrategy strategy) {
        if (initialized) {
            return;
        }

        com.tencent.bugly.gameadsdk.crashreport.common.info.a provider = com.tencent.bugly.gameadsdk.crashreport.common.info.a.a(context);
        m = provider.e;
        store = new a(context, m);

        initialized = true;

        long reportDelay = 0l;
        // Without a strategy l is left unchanged and the delay stays 0, so c runs at once on the
        // calling thread.
        if (strategy != null) {
            l = strategy.getUserInfoActivity();
            reportDelay = strategy.getAppReportDelay();
        }
        if (reportDelay <= 0) {
            c(context, strategy);
        } else {
            w.a()
                    .a(new Runnable() {
                        @Override
                        public final void run() {
                            c(context, strategy);

                        }
                    }, reportDelay);
        }

    }

    public static void a(long delay) {
        // Only negative values fall back to the strategy's q; zero is kept as given.
        if (delay < 0) {
            delay = com.tencent.bugly.gameadsdk.crashreport.common.strategy.a.a().c().q;
        }
        f = delay;

    }

    /**
     * 开启session功能
     */
    private static void c(final Context context, BuglyStrategy strategy) {
        boolean isUserInfoWaitIn24h;
        boolean isEnableUserInfo;
        if (strategy != null) {
            isUserInfoWaitIn24h = strategy.recordUserInfoOnceADay();
            isEnableUserInfo = strategy.isEnableUserInfo();
        } else {
            isEnableUserInfo = true;
            isUserInfoWaitIn24h = false;
        }

        boolean isUserInfoHandled = false;
        // is handled or not
        if (isUserInfoWaitIn24h) {
            com.tencent.bugly.gameadsdk.crashreport.common.info.a ytInfo = com.tencent.bugly.gameadsdk.crashreport.common.info.a.a(context);
            String processName = ytInfo.d;
            List<UserInfoBean> datas = store.a(processName);
            if (datas != null) {
                for (int index = 0; index < datas.size(); ++index) {
                    UserInfoBean data = datas.get(index);
                    if (data.n.equals(ytInfo.j) && data.b == 1) {
                        long time = z.b();
                        if (time <= 0) {
                            break;
                        }
                        if (data.e >= time) {
                            isUserInfoHandled = true;
                            if (data.f <= 0) {
                                w worker = w.a();
                                if (worker != null) {
                                    worker.a(new UploadTask(store));
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // A found record ends c here, skipping the stack probe, registration and session
            // start; otherwise only lifecycle registration is dropped.
            if (!isUserInfoHandled) {
                isEnableUserInfo = false;
            }else{
                return;
            }
        }


        com.tencent.bugly.gameadsdk.crashreport.common.info.a ytInfo = com.tencent.bugly.gameadsdk.crashreport.common.info.a.b();
        if (ytInfo != null) {
            // 根据调用栈判断当前所在的Activity以及是否在前台
            boolean isForeground = false;
            String className = null;
            // Later onCreate frames overwrite earlier ones, so the one nearest the bottom of the
            // stack wins; for example, an init from an activity's onCreate gives that activity's
            // class and foreground true.
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            for (StackTraceElement stack : traces) {
                if (stack.getMethodName().equals("onCreate")) {
                    className = stack.getClassName();
                }
                if (stack.getClassName().equals("android.app.Activity")) {
                    isForeground = true;
                }
            }
            // An onCreate frame with no android.app.Activity frame is labelled background, and no
            // onCreate frame gives unknown.
            if (className != null) {
                if (isForeground) {
                    ytInfo.a(true);
                }else{
                    className =  "background";
                }
            } else {
                className = "unknown";
            }
            ytInfo.p = className;
        }

        if (isEnableUserInfo) {
             // 注册生命周期
            Application application = null;
            // Nothing is registered below API 14 or when the application context is not an
            // Application.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (context.getApplicationContext() instanceof Application) {
                    application = (Application) context.getApplicationContext();
                }
                if (application != null) {
                    try {
                        // 高版本方案
                        if (k == null) {
                            k = new LifecycleCallbacks();

                        }
                        application.registerActivityLifecycleCallbacks(k);

                    } catch (Exception e) {
                        if (!x.a(e)) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The same value 21600000 goes to store.new c and is passed as the delay when scheduling
        // it.
        if (m) {
            b.i = System.currentTimeMillis();
            store.a(1, false, 0);
            x.a("[session] launch app, new start");
            store.a();

           w.a()
                    .a(store.new c(21600000), 21600000);
        }

    }

    public static void a() {
        if (store == null) {
            return;
        }
        store.a(2, false, 0);
    }

    public static void a(Context context) {
        // After this, initialized is false, so the next a(Context, BuglyStrategy) builds a new
        // store.
        if (!initialized || context == null) {
            return;
        }
        Application application = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (context.getApplicationContext() instanceof Application) {
                application = (Application) context.getApplicationContext();
            }
            try {
                // 高版本方案
                if (application != null && k != null) {
                    application.unregisterActivityLifecycleCallbacks(k);
                }

            } catch (Exception e) {
                if (!x.a(e)) {
                    e.printStackTrace();
                }
            }
        }
        initialized = false;
    }

    public static void a(StrategyBean oldSt, boolean yyb) {
        // An upload is queued whenever a store exists and yyb is false, even when oldSt is null.
        if (store != null && !yyb) {
            w worker = w.a();
            if (worker != null) {
                worker.a(new UploadTask(store));
            }
        }

        if (oldSt != null) {

            if (oldSt.q > 0) {
                e = oldSt.q;
            }
            if (oldSt.w > 0) {
                c = oldSt.w;
            }
            if (oldSt.x > 0) {
                d = oldSt.x;
            }
        }
    }
}
