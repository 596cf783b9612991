package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's pie chart (no registry serves it): keeps its data, centre text and
 * settings and draws plainly: one slice per entry in the set's colours, each labelled through the
 * set's value formatter, a hole in the middle (left out when slices are drawn under it) and the
 * centre text. Animations only redraw.
 */
public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawSlicesUnderHole;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText == null ? "" : centerText;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
        invalidate();
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
        invalidate();
    }

    public void setDrawSlicesUnderHole(boolean drawSlicesUnderHole) {
        this.drawSlicesUnderHole = drawSlicesUnderHole;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float holeRadius = radius * 0.5f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        PieData data = getData();
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = 0f;
        if (set != null) {
            for (PieEntry entry : set.getEntries()) {
                total += Math.max(0f, entry.getY());
            }
        }

        //Fatias, a partir do topo, no sentido horário
        if (total > 0f) {
            float start = -90f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = 360f * Math.max(0f, set.getEntryForIndex(i).getY()) / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }

        if (!drawSlicesUnderHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, paint);
        }

        //Rótulos das fatias, no meio de cada uma
        if (total > 0f) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(sp(data.getValueTextSize()));
            float labelRadius = (radius + holeRadius) / 2f;
            float start = -90f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry entry = set.getEntryForIndex(i);
                float sweep = 360f * Math.max(0f, entry.getY()) / total;
                if (sweep > 0f) {
                    double middle = Math.toRadians(start + sweep / 2f);
                    float x = cx + (float) (labelRadius * Math.cos(middle));
                    float y = cy + (float) (labelRadius * Math.sin(middle)) + paint.getTextSize() / 3f;
                    canvas.drawText(valueLabel(set, entry, 0), x, y, paint);
                }
                start += sweep;
            }
        }

        //Texto central, uma linha por '\n'
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(sp(centerTextSize));
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f + paint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }
    }
}
