/*
 * Loads an image from a URL into an ImageView through PicassoUtils, with the application instance
 * as context, using one lazily created shared instance. Each method returns at once on a null or
 * empty url. The two li overloads also apply a RoundTransform, with the caller's radius or with 0.
 */
package com.bravovo.data.common.util;

import android.widget.ImageView;

import com.bravovo.data.common.base.MyApplication;
import com.bravovo.data.common.util.img.PicassoUtils;
import com.bravovo.data.common.util.img.RoundTransform;

public class LoadImage {

    private static LoadImage loadImage;
    private LoadImage() {
    };
    /**
     * The double null check creates the instance only once under the class lock; after that,
     * callers skip the lock.
     */
    public static LoadImage getLoadImage() {
        if (loadImage == null) {
            synchronized (LoadImage.class) {
                if (loadImage == null) {
                    loadImage = new LoadImage();
                }
            }
        }
        return loadImage;
    }


    public void loadImage(String url, ImageView view) {
        // A null or empty url returns before Picasso is called, so the view keeps whatever it
        // already shows.
        if (url == null || url.equals("")) return;
        PicassoUtils
                .with(MyApplication.getInstance())
                .load(url)
                .fit()
                .into(view);
    }
    /**
     * radius is passed to RoundTransform unchanged; no range check is made here.
     */
    public void li(int radius,String url, ImageView view) {
        if (url == null || url.equals("")) return;
        PicassoUtils
                .with(MyApplication.getInstance())
                .load(url)
                .transform(new RoundTransform(radius))
                .fit()
                .into(view);
    }

    public void li(String url, ImageView view) {
        if (url == null || url.equals("")) return;
        PicassoUtils
                .with(MyApplication.getInstance())
                .load(url)
                .transform(new RoundTransform(0))
                .fit()
                .into(view);
    }

}
