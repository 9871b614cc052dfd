/*
 * Process-wide app info built once by a(Context): the process name, whether it equals the package
 * name, and the version name. The version name stays empty if the lookup fails or gives null. b()
 * only returns the existing instance, so it is null before a(Context). The lifecycle hooks set p
 * and f.
 */
package com.tencent.bugly.gameadsdk.crashreport.common.info;

import android.app.Application;
import android.content.Context;

public class a {
    private static a a;
    public final String d;
    // main process
    public final boolean e;
    public String j = "";
    public String p;
    private boolean f;

    private a(Context context) {
        String packageName = context.getPackageName();
        d = Application.getProcessName();
        e = packageName.equals(d);
        try {
            String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (version != null) {
                j = version;
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized a a(Context context) {
        if (a == null) {
            a = new a(context);
        }
        return a;
    }

    public static a b() {
        return a;
    }

    // foreground
    public void a(boolean foreground) {
        f = foreground;
    }
}
