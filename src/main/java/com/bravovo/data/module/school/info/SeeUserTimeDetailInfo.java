package com.bravovo.data.module.school.info;

/**
 * One use of an app: when it began and ended and how many seconds it lasted.
 */
public class SeeUserTimeDetailInfo {
    private String packageIcon;
    private String beginTime;
    private String endTime;
    private long durationSeconds;

    public String getPackageIcon() {
        return packageIcon;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }
}
