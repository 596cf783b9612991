package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (no registry serves it): the app only obtains the instance and
 * logs no events, so this hands out one instance per process and sends nothing anywhere.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    //Devolve sempre a mesma instância no processo
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
