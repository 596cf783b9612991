package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's bar chart (no registry serves it): keeps its data and settings and
 * draws plainly: one bar per entry at its x position in the set's colours, each labelled through
 * the set's value formatter, and the x axis labels through the axis formatter on the side(s) the
 * axis names. Pinch zoom is only kept; animations only redraw.
 */
public class BarChart extends Chart<BarData> {

    private static final float TEXT_SIZE_SP = 10f;

    private final XAxis xAxis = new XAxis();
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom;
    private int maxVisibleValueCount = 100;
    private boolean drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setMaxVisibleValueCount(int maxVisibleValueCount) {
        this.maxVisibleValueCount = maxVisibleValueCount;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp(TEXT_SIZE_SP));
        float textHeight = paint.getFontSpacing();

        //Área do gráfico, descontando as linhas de rótulos do eixo x
        XAxis.XAxisPosition position = xAxis.getPosition();
        boolean labelsTop = position != XAxis.XAxisPosition.BOTTOM;
        boolean labelsBottom = position != XAxis.XAxisPosition.TOP;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (labelsTop ? textHeight : 0f);
        float bottom = getHeight() - getPaddingBottom() - (labelsBottom ? textHeight : 0f);
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        BarData data = getData();
        if (data == null) {
            return;
        }
        int count = 0;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        float maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, Math.round(entry.getX()));
                maxX = Math.max(maxX, Math.round(entry.getX()));
                maxY = Math.max(maxY, entry.getY());
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        if (maxY <= 0f) {
            maxY = 1f;
        }

        int slots = maxX - minX + 1;
        float slotWidth = (right - left) / slots;
        float barWidth = slotWidth * 0.8f;
        //Deixa espaço para o valor acima da barra mais alta
        float barsTop = drawValueAboveBar ? top + textHeight : top;
        boolean drawValues = count < maxVisibleValueCount;

        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float cx = left + slotWidth * (Math.round(entry.getX()) - minX + 0.5f);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(cx - barWidth / 2f, barsTop, cx + barWidth / 2f, bottom, paint);
                }
                float barTop = bottom - (bottom - barsTop) * Math.max(0f, entry.getY()) / maxY;
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - barWidth / 2f, barTop, cx + barWidth / 2f, bottom, paint);
                if (drawValues) {
                    paint.setColor(drawValueAboveBar ? Color.DKGRAY : Color.WHITE);
                    float y = drawValueAboveBar ? barTop - textHeight / 4f : barTop + textHeight;
                    canvas.drawText(valueLabel(set, entry, s), cx, y, paint);
                }
            }
        }

        //Rótulos do eixo x, um a cada 'granularity' posições quando ativada
        paint.setColor(Color.DKGRAY);
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        int step = xAxis.isGranularityEnabled() ? Math.max(1, Math.round(xAxis.getGranularity())) : 1;
        for (int k = 0; k < slots; k += step) {
            int x = minX + k;
            String label = formatter == null ? String.valueOf(x) : formatter.getFormattedValue(x, xAxis);
            float cx = left + slotWidth * (k + 0.5f);
            if (labelsTop) {
                canvas.drawText(label, cx, top - textHeight / 4f, paint);
            }
            if (labelsBottom) {
                canvas.drawText(label, cx, bottom + textHeight * 0.8f, paint);
            }
        }
    }
}
