/*
 * Shared report settings; q and x are milliseconds, 30 s and 5 min by default.
 */
package com.tencent.bugly.gameadsdk.crashreport.common.strategy;

public class StrategyBean {
    public long q = 30 * 1000L;
    // most records an upload
    public int w = 10;
    public long x = 300 * 1000L;
    // report address; unset, nothing is sent
    public String r;
}
