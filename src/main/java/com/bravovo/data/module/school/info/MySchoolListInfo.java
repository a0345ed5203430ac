/*
 * A school name with its classes, each an id and a class name. MyStudentInfo reuses the same class
 * shape.
 */
package com.bravovo.data.module.school.info;

import java.util.List;

/**
 * A school with its classes.
 */
public class MySchoolListInfo {
    private String school;
    private List<ClassesBean> classes;

    public String getSchool() {
        return school;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public static class ClassesBean {
        private int id;
        private String classes;

        public int getId() {
            return id;
        }

        public String getClasses() {
            return classes;
        }
    }
}
