/*
 * Singleton that forwards JSON strings to H5 through a Messenger set from outside. Each call packs
 * the string into a Bundle under the key json and sends it. With no Messenger set, the string is
 * only logged.
 */
package com.obbenex.sdk.aidl;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cc.dkmproxy.framework.util.AKLogUtil;

public class AidlManager {
    private static final AidlManager instance = new AidlManager();
    private Messenger h5Messenger;

    public static AidlManager getInstance() {
        return instance;
    }

    public void setH5Messenger(Messenger messenger) {
        h5Messenger = messenger;
    }

    public void goToH5Method(String json) {
        if (h5Messenger == null) {
            AKLogUtil.d("H5未连接, 丢弃: " + json);
            return;
        }
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("json", json);
        msg.setData(data);
        // A RemoteException is logged, not thrown, so callers can't tell that a send failed.
        try {
            h5Messenger.send(msg);
        } catch (RemoteException e) {
            AKLogUtil.d("H5发送失败: " + e);
        }
    }
}
