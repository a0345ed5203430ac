/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart's description text, which the stand-in does not draw.
 */
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
