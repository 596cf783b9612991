/*
 * Android service whose worker thread runs every 60 seconds while online, loading the open
 * contracts from the local database and passing them to Ws.verificaPagamento. When the list comes
 * back empty, the loop clears its flag and stops the service, so checking continues only while
 * some contract is still open. The ativo flag set in onStartCommand keeps a repeated start from
 * adding a second polling thread.
 */
package br.com.zenvebex.bcsbeeper.classes_services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

import org.json.JSONArray;

public class ServicoVerificacaoPagamento extends Service implements Runnable {

    private String TAG = ">>>>>> SERVICE_PGTO";
    /**
     * Cleared by onDestroy or by run when no open contracts remain; the while loop tests it once
     * per pass.
     */
    private boolean ativo;
    private double timeoutEmMinutos = 10;
    private double timeoutEmSegundos = 60;
	
    @Override
    public void onCreate() {
        Log.d(TAG,"onCreate do service pgto");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand do service pgto");
        // A start while the polling loop runs adds no second thread.
        if (!ativo) {
            ativo = true;
            new Thread(this, "ServicoVerificacaoPagamento-"+startId).start();
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy do service pgto");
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
                Log.d(TAG, "Serviço pgto executando...");

                DbAdapterContrato dbContrato = new DbAdapterContrato(getBaseContext());
                dbContrato.open();
                // The whole list goes to Ws in one call, so one pass checks every open contract.
                JSONArray arrContratos = dbContrato.buscaListaContratosEmAberto();
                dbContrato.close();

                // An empty list means nothing is left to check; offline passes never reach this
                // test, so the service keeps running while there is no connection.
                if(arrContratos.length() > 0) {
                    Ws ws = new Ws(getBaseContext());
                    ws.verificaPagamento(getBaseContext(), arrContratos);
                } else {
                    this.ativo = false;
                    this.onDestroy();
                }
            } else {
                Log.d(TAG, "Serviço pgto será executado novamente mais tarde... (SEM INTERNET)");
            }

            try {
                // 60 × 1000 gives 60000 ms; after the stop call the thread still sleeps once
                // before the loop sees the cleared flag.
                Thread.sleep((long)(timeoutEmSegundos * 1000));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }



}
