package com.bravovo.data.common.util.img;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoUtils {
    /**
     * The Picasso to load images with.
     */
    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
