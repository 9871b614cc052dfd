/*
 * Writes debug-level messages to Android's log under the AKSDK tag.
 */
package cc.dkmproxy.framework.util;

import android.util.Log;

public class AKLogUtil {
    public static void d(String msg) {
        Log.d("AKSDK", msg);
    }
}
