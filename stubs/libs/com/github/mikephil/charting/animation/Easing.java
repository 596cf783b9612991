package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's easing options (no registry serves it): only the option the app
 * passes to animateY. The stand-in charts do not animate.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
