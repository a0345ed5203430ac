/*
 * Holds the teacher's profile, with uid, name and avatar, and the classes bound to them as
 * BindListInfo entries.
 */
package com.bravovo.data.module.school.info;

import java.util.List;

/**
 * The teacher's profile and the classes bound to them.
 */
public class MyDataInfo {
    private MeBean me;
    private List<BindListInfo> teacherClasses;

    public MeBean getMe() {
        return me;
    }

    public List<BindListInfo> getTeacherClasses() {
        return teacherClasses;
    }

    /**
     * MyInfo reuses this shape in the login answer for the same three fields.
     */
    public static class MeBean {
        private int uid;
        private String name;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
