package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description (no registry serves it): only whether it is
 * enabled; the stand-in charts draw no description.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
