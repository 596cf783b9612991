/*
 * Android service that runs a background loop once started. Every 60 seconds it checks whether the
 * local database holds a contract for the company and edition saved in the "sessao" preferences.
 * While online with none found, it asks Ws to fetch one; once one exists, the loop clears its flag
 * and stops the service. The ativo flag is shared by onStartCommand, onDestroy and the worker
 * thread, and the loop ends when it is cleared.
 */
package br.com.zenvebex.bcsbeeper.classes_services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

public class ServicoBuscaContrato extends Service implements Runnable {

    private String TAG = ">>>>>> SERVICE_BUSCA_CONTRATO";
    /**
     * Set by onStartCommand before the thread starts, cleared by onDestroy or by the loop itself;
     * run tests it once per pass.
     */
    private boolean ativo;
    private double timeoutEmMinutos = 10;
    /**
     * Pause between passes in seconds; run multiplies it by 1000, so 60 gives a 60000 ms sleep.
     */
    private double timeoutEmSegundos = 60;

    @Override
    public void onCreate() {
        Log.d(TAG,"onCreate do service busca contrato");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand do service busca contrato");
        // A start while the polling loop runs adds no second thread.
        if (!ativo) {
            ativo = true;
            new Thread(this, "ServicoBuscaContrato-"+startId).start();
        }
        // Returns the base Service result, so restart behaviour after the process is killed is the
        // platform default.
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy do service busca contrato");
        // Clearing the flag lets a running loop leave its while after the current sleep instead of
        // polling forever.
        ativo = false;
        this.stopSelf();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {

        while(this.ativo) {
            if(Util.verificaConexao(getBaseContext())) {
                Log.d(TAG, "Serviço busca contrato executando...");

                    SharedPreferences prefs = getSharedPreferences("sessao", Context.MODE_PRIVATE);
                    // Both ids fall back to 0 when the session has no value and are passed to the
                    // lookup as they are.
                    int mIdEdicao = prefs.getInt("id_edicao", 0);
                    int mIdEmpresa = prefs.getInt("expositor_id_empresa", 0);

                    // --------------------------- ---------------------------
                    // Verifica se já não existe contrato para esta empresa
                    // --------------------------- ---------------------------
                    DbAdapterContrato dbContrato = new DbAdapterContrato(getBaseContext());
                    dbContrato.open();
                    // The lookup takes the company id first, then the edition; a null result means
                    // no contract is stored yet.
                    Contrato contrato = dbContrato.buscaContratoEdicao(mIdEmpresa, mIdEdicao);
                    dbContrato.close();

                    if(contrato == null) { // ainda não há contrato neste dispositivo
                        Log.d(TAG, "Ainda não há contrato no dispositivo");
                        Ws ws = new Ws(getBaseContext());
                        // Each pass without a stored contract triggers another fetch, so fetching
                        // repeats about once a minute until the lookup returns one.
                        ws.buscaContrato(getBaseContext());
                    } else { // já há contrato neste dispositivo... cancela o service
                        Log.d(TAG, "Já existe contrato para esta empresa para esta edição... Cancelando service");
                        this.ativo = false;
                        // Called on the worker thread to clear the flag and ask Android to stop
                        // the service; the thread still sleeps once more before the while test
                        // ends the loop.
                        this.onDestroy();
                    }
                } else {
                    Log.d(TAG, "Serviço pgto será executado novamente mais tarde... (SEM INTERNET)");
                }

                try {
                    // Runs after offline passes too, so a device without a connection retries
                    // about once a minute.
                    Thread.sleep((long)(timeoutEmSegundos * 1000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }

    }


}
