/*
 * Stand-in for StatusBarUtil (com.jaeger.library), which no registry serves: lets the page draw
 * under a translucent status bar.
 */
package com.jaeger.library;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
