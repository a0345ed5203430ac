package com.bravovo.data.common.util.img;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;

public class ChooseImg {
    /**
     * Opens the picture picker for count images, compressed, answering requestCode.
     */
    public static void setimglogo(Activity activity, int requestCode, int count) {
        PictureSelector.create(activity).maxSelectNum(count).forResult(requestCode);
    }
}
