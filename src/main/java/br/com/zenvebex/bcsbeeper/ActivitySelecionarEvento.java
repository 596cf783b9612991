/*
 * Lists the events available to the stored company. On create it registers a connectivity receiver
 * and checks the network. When online, it asks Ws to fetch the events. When offline, a dialog
 * offers the Wi-Fi settings, or else shows the editions cached in SQLite as cards.
 * Swipe-to-refresh and later connectivity changes run the same web request again. Pending requests
 * are cancelled in onPause and onStop, and the receiver is unregistered in onDestroy.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ActivitySelecionarEvento extends AppCompatActivity {
    private ConexaoReceiver mReceiver;
    private Ws objWs;
    private SharedPreferences objSharedPreferences;
    private int idEmpresa;
    private SwipeRefreshLayout swipeRefreshLayoutEventos;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //inicializa e configura Fabric
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_selecionar_evento);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mReceiver = new ConexaoReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onCreate and unregistered in onDestroy; these two calls must stay paired
        // or the receiver leaks.
        registerReceiver(mReceiver, filter);

        //buscar sharedpreferences
        objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);
        // Falls back to 0 when no company is stored, and that id is still sent to the web service
        // and the local query.
        idEmpresa = objSharedPreferences.getInt("expositor_id_empresa", 0);

        objWs = new Ws(getBaseContext());
        // Runs before the swipe layout is looked up, which is why the online branch passes null
        // instead of the layout.
        verificarConexao();

        swipeRefreshLayoutEventos = findViewById(R.id.swipeRefreshLayoutEventos);
        swipeRefreshLayoutEventos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the refresh path passes the swipe layout to Ws; the other calls pass null.
                objWs.rodarWsBuscaEventos(ActivitySelecionarEvento.this, idEmpresa, swipeRefreshLayoutEventos);
            }
        });
    }

    private void verificarConexao() {
        if (!Util.verificaConexao(getBaseContext())) {
            AlertDialog.Builder objAlertDialog = new AlertDialog.Builder(this);
            objAlertDialog.setTitle(getString(R.string.atencao));
            objAlertDialog.setMessage(getString(R.string.app_precisa_internet));
            objAlertDialog.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // The Wi-Fi settings screen is opened with request code 9003.
                    startActivityForResult(intent, 9003);
                }
            });
            objAlertDialog.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                // Answering no falls back to the editions already stored locally for this company.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    //abaixo, buscar lista de eventos
                    DbAdapterEdicao objDbAdapterEdicao = new DbAdapterEdicao(getBaseContext());
                    objDbAdapterEdicao.open();
                    ArrayList<Edicao> arrEventos = objDbAdapterEdicao.buscaListaEdicao(idEmpresa);
                    Util funcoes = new Util();
                    funcoes.montarCardsEventos(ActivitySelecionarEvento.this, arrEventos);
                    // Closed only after the cards are built from the loaded list.
                    objDbAdapterEdicao.close();
                }
            });
            objAlertDialog.show();
        } else {
            objWs.rodarWsBuscaEventos(this, idEmpresa, null);
        }
    }

    class ConexaoReceiver extends BroadcastReceiver {
        /**
         * CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
         * once. Skipping that first delivery keeps it from repeating the fetch that
         * verificarConexao already started.
         */
        public boolean mPrimeiraVez = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPrimeiraVez) {
                mPrimeiraVez = false;
                return;
            }
            String action = intent.getAction();
            // Any connectivity change, whether a connection is gained or lost, starts a new fetch.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                objWs.rodarWsBuscaEventos(ActivitySelecionarEvento.this, idEmpresa, null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        objWs.cancelarRequisicoes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs before onStop, so requests are normally already cancelled when onStop
        // cancels again.
        objWs.cancelarRequisicoes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_cadastro_usuario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.privacy_policy:
                Intent objIntent = new Intent(getBaseContext(), ActivityPoliticaPrivacidade.class);
                startActivity(objIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
