/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the slices and their colours.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final List<Integer> colors = new ArrayList<>();
    float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /** Icons, their offset and the selection shift are not drawn by the stand-in. */
    public void setDrawIcons(boolean drawIcons) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setSelectionShift(float shift) {
    }
}
