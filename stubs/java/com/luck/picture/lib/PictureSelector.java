/*
 * Stand-in for the PictureSelector picture picker (com.luck.picture.lib), which no registry
 * serves: opens PictureSelectorActivity and reads the images it hands back.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_MAX = "maxSelectNum";
    static final String EXTRA_RESULT = "selectList";
    private final Activity activity;
    private int maxSelectNum = 1;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class).putExtra(EXTRA_MAX, maxSelectNum), requestCode);
    }

    /** The picked images, or null where the intent holds none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return (ArrayList<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
