package com.bravovo.data.module.school.info;

import java.io.Serializable;

/**
 * One notice of the teacher's list; passed to the detail screen as an extra.
 */
public class NoticeInfo implements Serializable {
    private int id;
    private String title;
    private String content;
    private String createTime;
    private String classesName;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getClassesName() {
        return classesName;
    }
}
