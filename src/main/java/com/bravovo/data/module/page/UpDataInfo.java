/*
 * A plain holder for the version check's answer. Its body says whether an update exists and
 * whether it is forced, and gives the update's name, download address and description lines.
 */
package com.bravovo.data.module.page;

import java.util.List;

/**
 * The version check's answer: body.update, body.force and body.updateInfo.
 */
public class UpDataInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private boolean update;
        private boolean force;
        private UpdateInfoBean updateInfo;

        public boolean isUpdate() {
            return update;
        }

        public boolean isForce() {
            return force;
        }

        public UpdateInfoBean getUpdateInfo() {
            return updateInfo;
        }
    }

    public static class UpdateInfoBean {
        private String name;
        private String downloadUrl;
        /**
         * One entry per line of the update notes. Like every field here it has no default, so it
         * stays null unless it is filled.
         */
        private List<String> description;

        public String getName() {
            return name;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public List<String> getDescription() {
            return description;
        }
    }
}
