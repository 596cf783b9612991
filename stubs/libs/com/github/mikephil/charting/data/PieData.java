package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's pie data (no registry serves it): the one set a pie chart shows
 * and the size (sp) of its value labels.
 */
public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize = 10f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
