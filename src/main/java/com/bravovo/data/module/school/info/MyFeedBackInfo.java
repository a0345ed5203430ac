/*
 * Holds the feedback setup: text length bounds in config and the selectable options in checkBox.
 * Each option has an id, a title and an isCheck flag.
 */
package com.bravovo.data.module.school.info;

import java.util.List;

/**
 * The feedback options and the text limits.
 */
public class MyFeedBackInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private ConfigBean config;
        private List<CheckBoxBean> checkBox;

        public ConfigBean getConfig() {
            return config;
        }

        public List<CheckBoxBean> getCheckBox() {
            return checkBox;
        }

        public static class ConfigBean {
            private int textMin;
            private int textMax;

            public int getTextMin() {
                return textMin;
            }

            public int getTextMax() {
                return textMax;
            }
        }

        /**
         * Of all the fields in these classes, only isCheck has a setter, so the selection state is
         * kept on the option objects themselves.
         */
        public static class CheckBoxBean {
            private int id;
            private String title;
            /**
             * isCheck is an int rather than a boolean.
             */
            private int isCheck;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getIsCheck() {
                return isCheck;
            }

            /**
             * Any int is stored as given, without checking.
             */
            public void setIsCheck(int isCheck) {
                this.isCheck = isCheck;
            }
        }
    }
}
