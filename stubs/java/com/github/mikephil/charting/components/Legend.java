/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the legend: each slice's colour and label, drawn by PieChart in one column at the top right.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    /** The stand-in always draws the legend at the top right in one column, outside the pie. */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
