package com.bravovo.data.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
     * Decodes the image file scaled down by a power of two until it fits w × h.
     */
    public static Bitmap getZoomBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= w && options.outHeight / (options.inSampleSize * 2) >= h) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
