/*
 * A bound class, using the ClassesBean shape from MySchoolListInfo, together with its students.
 * Each student carries its own id, a class id and a name.
 */
package com.bravovo.data.module.school.info;

import java.util.List;

/**
 * A bound class with its students.
 */
public class MyStudentInfo {
    private MySchoolListInfo.ClassesBean classes;
    private List<StudentBean> student;

    public MySchoolListInfo.ClassesBean getClasses() {
        return classes;
    }

    public List<StudentBean> getStudent() {
        return student;
    }

    /**
     * The fields have no defaults, so a missing value reads as 0 for the ids and null for the
     * name.
     */
    public static class StudentBean {
        private int studentId;
        private int classesId;
        private String name;

        public int getStudentId() {
            return studentId;
        }

        public int getClassesId() {
            return classesId;
        }

        public String getName() {
            return name;
        }
    }
}
