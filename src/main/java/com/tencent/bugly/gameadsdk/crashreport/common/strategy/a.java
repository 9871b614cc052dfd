/*
 * Holds one StrategyBean; c() returns that same instance, so edits are seen process-wide.
 */
package com.tencent.bugly.gameadsdk.crashreport.common.strategy;

public class a {
    private static final a a = new a();
    private final StrategyBean b = new StrategyBean();

    public static a a() {
        return a;
    }

    public StrategyBean c() {
        return b;
    }
}
