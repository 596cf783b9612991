package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (no registry serves it): {@link #with} starts nothing, reports nothing and
 * returns one instance per process.
 */
public final class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    //Não inicia nenhum kit; apenas devolve a instância
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
