/*
 * One t_ui row as the store reads it: a is _id, c process, e time, n version.
 */
package com.tencent.bugly.gameadsdk.crashreport.biz;

public class UserInfoBean {
    public long a;
    // 1 launch, 2 b.a(), 3 every 6 hours, 4 new session
    public int b;
    public String c;
    public long e;
    // uploaded at, 0 until then
    public long f;
    public String n;
}
