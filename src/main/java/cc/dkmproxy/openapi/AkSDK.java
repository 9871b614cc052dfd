/*
 * Singleton holding the game Activity; getActivity returns null until setActivity runs, then the
 * last one set.
 */
package cc.dkmproxy.openapi;

import android.app.Activity;

public class AkSDK {
    private static final AkSDK instance = new AkSDK();
    private Activity activity;

    public static AkSDK getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
