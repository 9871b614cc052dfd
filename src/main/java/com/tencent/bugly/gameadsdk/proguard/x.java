/*
 * Logs to Android's log under the tag CrashReport; the Throwable overload always returns true.
 */
package com.tencent.bugly.gameadsdk.proguard;

import android.util.Log;

public class x {
    public static void a(String msg) {
        Log.i("CrashReport", msg);
    }

    public static boolean a(Throwable t) {
        Log.w("CrashReport", t);
        return true;
    }
}
