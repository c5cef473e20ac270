// Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart, not served here).
// A plain View that keeps the data and settings the app gives it and draws the slices (with an
// optional hole), their values/labels and the centre text. animateY grows the slices in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

public class PieChart extends View {

    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSizeDp = 12f;
    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private boolean drawMarkers = true;
    private boolean drawHoleEnabled = true;
    private float holeRadius = 50f;
    private int entryLabelColor = Color.WHITE;
    /**
     * These are kept only so the app can set them, and nothing here draws them; the library's
     * chart draws its legend and description, both enabled by default.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();

    /** Share of each slice's sweep drawn so far (animateY runs it from 0 to 1). */
    private float phase = 1f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data, so nothing is drawn until new data is set. */
    public void clear() {
        this.data = null;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text != null ? text : "";
        invalidate();
    }

    /** Centre text size, in dp. */
    public void setCenterTextSize(float sizeDp) {
        this.centerTextSizeDp = sizeDp;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
        invalidate();
    }

    /** Markers show only on touch highlights, which this stand-in has none of; kept as given. */
    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    /** Older name for setDrawEntryLabels. */
    public void setDrawSliceText(boolean enabled) {
        setDrawEntryLabels(enabled);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
        invalidate();
    }

    /** Hole radius, in percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    /** Grows the slices from nothing to their full sweep over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeR = drawHoleEnabled ? radius * holeRadius / 100f : 0f;

        // With no data this still draws the hole and centre text; the library's chart instead
        // shows only its no-data text and draws nothing else.
        PieDataSet set = data != null ? data.getDataSet() : null;
        if (set != null) {
            List<PieEntry> entries = set.getEntries();
            List<Integer> colors = set.getColors();
            float total = 0f;
            for (PieEntry e : entries) {
                total += Math.abs(e.getValue());
            }
            if (total > 0f) {
                float gapDeg = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
                float start = 270f;
                // Values and labels sit halfway across the ring (or the pie when there is no hole).
                float textR = (radius + holeR) / 2f;
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < entries.size(); i++) {
                    PieEntry e = entries.get(i);
                    float sweep = Math.abs(e.getValue()) / total * 360f * phase;
                    if (sweep <= 0f) {
                        continue;
                    }
                    slicePaint.setColor(colors == null || colors.isEmpty()
                            ? Color.GRAY : colors.get(i % colors.size()));
                    float gap = Math.min(gapDeg, sweep / 2f);
                    canvas.drawArc(oval, start + gap / 2f, sweep - gap, true, slicePaint);

                    double mid = Math.toRadians(start + sweep / 2f);
                    float tx = cx + (float) (textR * Math.cos(mid));
                    float ty = cy + (float) (textR * Math.sin(mid));
                    if (set.isDrawValuesEnabled()) {
                        String valueText = usePercentValues
                                ? String.format(Locale.US, "%.1f %%", Math.abs(e.getValue()) / total * 100f)
                                : String.format(Locale.US, "%.1f", e.getValue());
                        textPaint.setColor(set.getValueTextColor());
                        textPaint.setTextSize(dp(set.getValueTextSize()));
                        canvas.drawText(valueText, tx, ty, textPaint);
                        ty += textPaint.getTextSize();
                    }
                    if (drawEntryLabels && !TextUtils.isEmpty(e.getLabel())) {
                        textPaint.setColor(entryLabelColor);
                        textPaint.setTextSize(dp(set.getValueTextSize()));
                        canvas.drawText(e.getLabel(), tx, ty, textPaint);
                    }
                    start += sweep;
                }
            }
        }

        // Only the opaque hole is drawn; the library's chart also draws a translucent circle
        // around the hole by default, which this stub leaves out.
        if (holeR > 0f) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeR, slicePaint);
        }

        if (centerText.length() > 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(centerTextSizeDp));
            String[] lines = centerText.toString().split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lineHeight;
            }
        }
    }
}
