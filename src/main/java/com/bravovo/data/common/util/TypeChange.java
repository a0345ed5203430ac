package com.bravovo.data.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravovo.data.module.page.Init;

public class TypeChange {
    private static final TypeChange INSTANCE = new TypeChange();

    public static TypeChange getInstance() {
        return INSTANCE;
    }

    /**
     * null gives "".
     */
    public String object2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Decodes the image file scaled down to about w × h, as the splash scales its image.
     */
    public static Bitmap getZoomBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Init.calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
