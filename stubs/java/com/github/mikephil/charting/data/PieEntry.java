/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a slice's value and label.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String label;

    /** The icon is not drawn by the stand-in (the app turns icons off). */
    public PieEntry(float value, String label, Drawable icon) {
        super(value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
