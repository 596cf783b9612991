/*
 * Shows the contract layout and closes with result code 15 when the accept button is tapped, so
 * the activity that started it can tell acceptance apart from leaving by back, which finishes
 * without that code.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityContrato extends AppCompatActivity {

    private Button buttonAceitoContrato;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrato);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        buttonAceitoContrato = findViewById(R.id.button_aceito_contrato);

        buttonAceitoContrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent();
                // The empty intent carries no extras, so the caller can only check the result
                // code.
                setResult(15, objIntent);
                finish();
            }
        });
    }
}
