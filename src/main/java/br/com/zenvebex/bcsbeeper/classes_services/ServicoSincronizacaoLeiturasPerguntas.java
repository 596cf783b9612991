/*
 * Android service whose worker thread runs every 60 seconds while online. It reads the session's
 * edition and company ids, then loads the readings waiting for export, the matching contract and
 * the questions to export, and hands them to Ws.sincronizarEtapa1. The ativo flag, set in
 * onStartCommand and cleared in onDestroy or by the loop, keeps a repeated start from adding a
 * second polling thread. When no readings remain, it makes one final call with the last argument
 * true and stops the service.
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
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

import org.json.JSONArray;

public class ServicoSincronizacaoLeiturasPerguntas extends Service implements Runnable {

    private String TAG = ">>>>>> SERVICE_LEITURAS";
    /**
     * Tested by the while loop once per pass; set before the thread starts and cleared when the
     * service stops.
     */
    private boolean ativo;
    private double timeoutEmMinutos = 10;
    /**
     * 60 × 1000 gives 60000 ms between passes.
     */
    private double timeoutEmSegundos = 60;
	
    @Override
    public void onCreate() {
        Log.d(TAG,"onCreate do service leituras");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand do service leituras");
        // A start while the polling loop runs adds no second thread.
        if (!ativo) {
            ativo = true;
            new Thread(this, "ServicoSincronizacaoLeiturasPerguntas-"+startId).start();
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy do service leituras");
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
                Log.d(TAG, "Serviço leituras executando...");

                // Same "sessao" file and keys as the other services, read through the application
                // context; a missing key yields 0.
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("sessao", Context.MODE_PRIVATE);
                int mIdEdicao = prefs.getInt("id_edicao", 0);
                int mIdEmpresa = prefs.getInt("expositor_id_empresa", 0);

                // If either id is 0, the pass skips all database and network work, but the loop
                // keeps running and checks again after the sleep.
                if((mIdEdicao != 0) && (mIdEmpresa != 0)) {
                    DbAdapterLeitura dbLeitura = new DbAdapterLeitura(getBaseContext());
                    dbLeitura.open();
                    // Each adapter is opened and closed around its single query, so no database
                    // handle is held across the sleep.
                    JSONArray arrLeituras = dbLeitura.buscaListaLeiturasPorEdicaoEmpresaExportar(mIdEdicao, mIdEmpresa);
                    dbLeitura.close();

                    DbAdapterContrato dbContrato = new DbAdapterContrato(getBaseContext());
                    dbContrato.open();
                    // Whatever this lookup returns, null included, is passed on to Ws.
                    Contrato contrato = dbContrato.buscaContratoEdicao(mIdEmpresa, mIdEdicao);
                    dbContrato.close();

                    DbAdapterPergunta dbPergunta = new DbAdapterPergunta(getBaseContext());
                    dbPergunta.open();
                    JSONArray arrPerguntas = dbPergunta.buscaListaPerguntasExportar();
                    dbPergunta.close();

                    Ws ws = new Ws(getBaseContext());
                    // The final boolean is false while readings remain and true on the pass that
                    // finds none. For example, 3 pending readings give false and another pass a
                    // minute later, while 0 give true and the loop stops.
                    if(arrLeituras.length() > 0) {
                        ws.sincronizarEtapa1(getBaseContext(), contrato, arrPerguntas, false);
                    } else {
                        // sem leituras pendentes: última sincronização e encerra o service
                        ws.sincronizarEtapa1(getBaseContext(), contrato, arrPerguntas, true);
                        this.ativo = false;
                        // Clears the flag and asks Android to stop the service from the worker
                        // thread; the loop exits after its next sleep.
                        this.onDestroy();
                    }
                }
            } else {
                Log.d(TAG, "Serviço leituras aguardando... (SEM INTERNET)");
            }

            try {
                // Also runs on offline passes and passes with missing ids, so each of those cases
                // retries after 60 seconds.
                Thread.sleep((long)(timeoutEmSegundos * 1000));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }



}
