/*
 * Displays the static privacy-policy layout, which the drawer's privacy item opens, and obtains
 * the FirebaseAnalytics instance for this activity when it is created.
 */
package br.com.zenvebex.bcsbeeper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityPoliticaPrivacidade extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);

        // Obtains the FirebaseAnalytics instance.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
