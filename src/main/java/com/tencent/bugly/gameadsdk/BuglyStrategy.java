/*
 * Plain bean of startup options with getters and setters only. enableUserInfo starts true; the
 * others start at Java defaults: no activity class, zero delay and recordUserInfoOnceADay off.
 */
package com.tencent.bugly.gameadsdk;

public class BuglyStrategy {
    private Class<?> userInfoActivity;
    private long appReportDelay;
    private boolean recordUserInfoOnceADay;
    private boolean enableUserInfo = true;

    public Class<?> getUserInfoActivity() {
        return userInfoActivity;
    }

    public void setUserInfoActivity(Class<?> userInfoActivity) {
        this.userInfoActivity = userInfoActivity;
    }

    public long getAppReportDelay() {
        return appReportDelay;
    }

    public void setAppReportDelay(long appReportDelay) {
        this.appReportDelay = appReportDelay;
    }

    public boolean recordUserInfoOnceADay() {
        return recordUserInfoOnceADay;
    }

    public void setRecordUserInfoOnceADay(boolean recordUserInfoOnceADay) {
        this.recordUserInfoOnceADay = recordUserInfoOnceADay;
    }

    public boolean isEnableUserInfo() {
        return enableUserInfo;
    }

    public void setEnableUserInfo(boolean enableUserInfo) {
        this.enableUserInfo = enableUserInfo;
    }
}
