/*
 * Sends pending user-info rows to the strategy's report address and marks them sent. It reads rows
 * with upload <= 0 from the store it was built with, newest first, and POSTs them as one JSON
 * array. Only on HTTP 200 does it write the current time into each row's upload column; otherwise
 * the rows stay pending for the next task.
 */
package com.tencent.bugly.gameadsdk.crashreport.biz;

import com.tencent.bugly.gameadsdk.proguard.x;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// uploads at most b.c pending records
public class UploadTask implements Runnable {
    private final a a;

    public UploadTask(a store) {
        a = store;
    }

    @Override
    public void run() {
        String url = com.tencent.bugly.gameadsdk.crashreport.common.strategy.a.a().c().r;
        List<UserInfoBean> list = a.a("upload <= 0", null, String.valueOf(b.c));
        // A null address or no pending rows returns before any network call, leaving the rows
        // untouched.
        if (url == null || list.isEmpty()) {
            return;
        }
        try {
            JSONArray records = new JSONArray();
            for (UserInfoBean bean : list) {
                records.put(new JSONObject().put("type", bean.b).put("time", bean.e).put("version", bean.n).put("process", bean.c));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(records.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                x.a("[userinfo] upload failed, http " + code);
                return;
            }
            long now = System.currentTimeMillis();
            for (UserInfoBean bean : list) {
                a.a.execSQL("UPDATE t_ui SET upload = ? WHERE _id = ?", new Object[]{now, bean.a});
            }
            x.a("[userinfo] uploaded " + list.size());
        } catch (Exception e) {
            x.a(e);
        }
    }
}
