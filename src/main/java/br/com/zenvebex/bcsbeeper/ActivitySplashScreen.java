/*
 * A splash screen that waits about one second on a background thread and then chooses the next
 * screen from stored state. With no company id stored, it goes to ActivitySelecionarUsuario when
 * local exhibitor profiles exist, and otherwise to ActivityCadastroUsuario. A stored company
 * without an edition goes to ActivitySelecionarEvento, and one with both goes to
 * ActivityNavigationDrawer. The routing sits in finally, so it runs even if the sleep throws, and
 * the splash finishes after starting the target.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ActivitySplashScreen extends AppCompatActivity {
    private String TAG = ">>>>>> DEBUG";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash_screen);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //buscar sharedpreferences
        final SharedPreferences objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);

        Thread myThread = new Thread() {

            @Override
            public void run() {
                try {
                    super.run();
                    // A fixed delay of 1000 ms.
                    sleep(1000);
                } catch (Exception e) {
                } finally {
                    // The default target, used only when both the company and the edition ids are
                    // non-zero.
                    Intent objIntent = new Intent(getBaseContext(), ActivityNavigationDrawer.class);
                    if (objSharedPreferences.getInt("expositor_id_empresa", 0) == 0) {
                        // The profile query runs on this background thread, off the UI thread.
                        DbAdapterEmpresa dbAdapterEmpresa = new DbAdapterEmpresa(getBaseContext());
                        dbAdapterEmpresa.open();
                        ArrayList<Empresa> arrEmpresas = dbAdapterEmpresa.buscaListaEmpresas("expositor");
                        dbAdapterEmpresa.close();

                        //se já tiver perfis criados, abrir activity para seleção
                        if (arrEmpresas.size() > 0) {
                            objIntent = new Intent(getBaseContext(), ActivitySelecionarUsuario.class);
                        } else {
                            objIntent = new Intent(getBaseContext(), ActivityCadastroUsuario.class);
                        }
                    } else if (objSharedPreferences.getInt("id_edicao", 0) == 0) {
                        Log.d(TAG, "ActivitySplashScreen - abrindo ActivitySelecionarEvento");
                        objIntent = new Intent(getBaseContext(), ActivitySelecionarEvento.class);
                    }
                    startActivity(objIntent);
                    finish();
                }
            }
        };
        myThread.start();
    }
}
