package com.bravovo.data.module.school.info;

/**
 * A class bound to the teacher.
 */
public class BindListInfo {
    private int classesId;
    private String classesName;

    public int getClassesId() {
        return classesId;
    }

    public String getClassesName() {
        return classesName;
    }
}
