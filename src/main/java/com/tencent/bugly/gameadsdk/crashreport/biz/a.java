/*
 * Keeps user-info records in a private SQLite table, t_ui, and schedules their upload on the
 * shared w worker. Inserts take the version and process name from the info singleton and start
 * with upload 0, which is what UploadTask selects as pending. The inner Runnable c repeats a
 * type-3 insert plus an upload and then reschedules itself.
 */
package com.tencent.bugly.gameadsdk.crashreport.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bugly.gameadsdk.proguard.w;

import java.util.ArrayList;
import java.util.List;

// the user-info store, in the app's database
public class a {
    final SQLiteDatabase a;

    public a(Context context, boolean mainProcess) {
        a = context.openOrCreateDatabase("bugly_userinfo.db", Context.MODE_PRIVATE, null);
        // Rows are read back by index with all columns selected, so this column order must match
        // the indexes used in the query method.
        a.execSQL("CREATE TABLE IF NOT EXISTS t_ui (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER, upload INTEGER, version TEXT, process TEXT)");
    }

    // newest first
    public List<UserInfoBean> a(String process) {
        return a("process = ?", new String[]{process}, null);
    }

    List<UserInfoBean> a(String where, String[] args, String limit) {
        List<UserInfoBean> list = new ArrayList<>();
        // Ties in time (the same millisecond) fall back to _id, so the latest insert comes first.
        // A null limit means no limit.
        try (Cursor cursor = a.query("t_ui", null, where, args, null, null, "time DESC, _id DESC", limit)) {
            while (cursor.moveToNext()) {
                UserInfoBean bean = new UserInfoBean();
                bean.a = cursor.getLong(0);
                bean.b = cursor.getInt(1);
                bean.e = cursor.getLong(2);
                bean.f = cursor.getLong(3);
                bean.n = cursor.getString(4);
                bean.c = cursor.getString(5);
                list.add(bean);
            }
        }
        return list;
    }

    public void a(int type, boolean upload, long delay) {
        // The info singleton must already exist through a.a(Context); otherwise b() yields null
        // and this throws.
        com.tencent.bugly.gameadsdk.crashreport.common.info.a info = com.tencent.bugly.gameadsdk.crashreport.common.info.a.b();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        values.put("upload", 0);
        values.put("version", info.j);
        values.put("process", info.d);
        a.insert("t_ui", null, values);
        if (upload) {
            w.a().a(new UploadTask(this), delay);
        }
    }

    public void a() {
        w.a().a(new UploadTask(this), b.f);
    }

    class c implements Runnable {
        private final long b;

        c(long period) {
            b = period;
        }

        @Override
        public void run() {
            a(3, false, 0);
            a();
            // Rescheduling itself after the period keeps it running for as long as the executor
            // lives.
            w.a().a(this, b);
        }
    }
}
