/*
 * Stand-in for MPAndroidChart's PieChart (no registry serves it): draws each slice's share of the
 * total in the data set's colours, the value texts, the hole with the centre text, and a legend
 * with each slice's label; a tap on a slice tells the listener which one.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the data set as a pie with value texts, labels, hole, centre text and legend, and passes
 * taps on slices to the listener, changing no drawing state when a slice is tapped.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean highlightPerTap = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float phase = 1f;

    /**
     * Only the (Context, AttributeSet) constructor exists here, so the chart can be inflated from
     * XML but not built with new PieChart(context) as the library allows.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float total() {
        float total = 0;
        for (PieEntry entry : data.getEntries()) {
            total += entry.getY();
        }
        return total;
    }

    private float sp(float size) {
        return size * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntries().isEmpty()) {
            return;
        }
        List<PieEntry> entries = data.getEntries();
        float total = total();
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total == 0 ? 0 : entries.get(i).getY() / total * 360f * phase;
            paint.setColor(data.getColor(i));
            canvas.drawArc(oval, angle + data.getSliceSpace() / 2, Math.max(0, sweep - data.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) Math.cos(middle) * radius * 0.8f, ty = cy + (float) Math.sin(middle) * radius * 0.8f;
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(sp(data.getValueTextSize()));
            paint.setTypeface(data.getValueTypeface());
            float value = usePercentValues && total != 0 ? entries.get(i).getY() / total * 100f : entries.get(i).getY();
            canvas.drawText(data.getValueFormatter().getFormattedValue(value), tx, ty, paint);
            paint.setColor(entryLabelColor);
            paint.setTextSize(sp(entryLabelTextSize));
            paint.setTypeface(entryLabelTypeface);
            canvas.drawText(String.valueOf(entries.get(i).getLabel()), tx, ty + paint.getTextSize(), paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(sp(15));
            paint.setTypeface(centerTextTypeface);
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(sp(11));
        paint.setTypeface(null);
        for (int i = 0; i < entries.size(); i++) {
            float y = paint.getTextSize() * 1.5f * (i + 1);
            paint.setColor(data.getColor(i));
            canvas.drawRect(getWidth() - paint.getTextSize(), y - paint.getTextSize(), getWidth(), y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(entries.get(i).getLabel()), getWidth() - paint.getTextSize() * 1.5f, y, paint);
        }
    }

    /** The slice under the point, from its angle around the centre; -1 outside the pie or in the hole. */
    private int sliceAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        double dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, distance = Math.hypot(dx, dy);
        if (distance > radius || drawHole && distance < radius * holeRadius / 100f || total() == 0) {
            return -1;
        }
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 360) % 360;
        float start = 0;
        for (int i = 0; i < data.getEntries().size(); i++) {
            start += data.getEntries().get(i).getY() / total() * 360f;
            if (angle < start) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTap && listener != null && data != null) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(data.getEntries().get(index), new Highlight(index, 0));
            }
        }
        return true;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Only redraws and drops the given highlights, whereas the library draws those slices pushed
     * outward by the data set's selection shift.
     */
    public void highlightValues(Highlight[] highlights) {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** The stand-in neither offsets, drags nor rotates the pie by touch. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }
}
