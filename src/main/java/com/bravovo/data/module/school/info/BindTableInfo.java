package com.bravovo.data.module.school.info;

/**
 * How many students of a class have an app installed.
 */
public class BindTableInfo {
    private String app;
    private int num;

    public String getApp() {
        return app;
    }

    public int getNum() {
        return num;
    }
}
