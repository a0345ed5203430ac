package com.bravovo.data.module.school.info;

/**
 * The login answer: the token and the teacher's avatar and name.
 */
public class MyInfo {
    private String token;
    private MyDataInfo.MeBean me;

    public String getToken() {
        return token;
    }

    public MyDataInfo.MeBean getMe() {
        return me;
    }
}
