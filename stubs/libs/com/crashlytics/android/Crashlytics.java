package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (no registry serves it): a Fabric kit that the app only creates and
 * passes to Fabric.with; it collects and sends no crash reports.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
