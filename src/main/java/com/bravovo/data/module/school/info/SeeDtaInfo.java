package com.bravovo.data.module.school.info;

import com.google.gson.annotations.SerializedName;

/**
 * One app a student's device used on a day; timeSecond is in milliseconds.
 */
public class SeeDtaInfo {
    @SerializedName("package")
    private String packageX;
    private String name;
    private String icon;
    private long timeSecond;

    public String getPackageX() {
        return packageX;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public long getTimeSecond() {
        return timeSecond;
    }
}
