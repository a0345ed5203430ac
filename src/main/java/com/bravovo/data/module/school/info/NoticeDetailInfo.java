/*
 * Splits a notice's students into readList and unReadList. Entries of both kinds carry a read time
 * and a student with a name.
 */
package com.bravovo.data.module.school.info;

import java.util.List;

/**
 * The students who read a notice and those who have not.
 */
public class NoticeDetailInfo {
    private List<ReadListBean> readList;
    private List<UnReadListBean> unReadList;

    public List<ReadListBean> getReadList() {
        return readList;
    }

    public List<UnReadListBean> getUnReadList() {
        return unReadList;
    }

    public static class ReadListBean {
        private String readTime;
        private StudentBean student;

        public String getReadTime() {
            return readTime;
        }

        public StudentBean getStudent() {
            return student;
        }
    }

    /**
     * UnReadListBean adds nothing to ReadListBean, so unread entries also have a readTime field.
     */
    public static class UnReadListBean extends ReadListBean {
    }

    public static class StudentBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
