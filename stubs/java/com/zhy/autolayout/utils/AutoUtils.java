/*
 * Stand-in for AutoLayout's AutoUtils (com.zhy.autolayout), which no registry serves: the layouts
 * are in dp already, so the view keeps the size it is laid out with.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
