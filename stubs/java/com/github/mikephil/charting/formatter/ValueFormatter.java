/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: turns a slice's value into its text.
 */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
