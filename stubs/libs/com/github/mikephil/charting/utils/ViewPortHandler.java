package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's view port handler (no registry serves it): only the type that
 * value formatters receive; it holds nothing.
 */
public class ViewPortHandler {
}
