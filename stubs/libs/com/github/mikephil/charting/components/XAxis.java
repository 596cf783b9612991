package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's x axis (no registry serves it): an axis plus the side(s) where its
 * labels are drawn.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
