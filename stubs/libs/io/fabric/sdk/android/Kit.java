package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (no registry serves it): the common type of what the app hands to
 * {@link Fabric#with}. It holds nothing.
 */
public abstract class Kit {
}
