/*
 * Serves as a developer screen: it inflates a layout and attaches a click handler to each button.
 * Most handlers open one local database adapter, read a table into a list, close the adapter, and
 * print each row as labelled text in a shared TextView. Other buttons test network traffic, check
 * a sample badge code, show session values, start and stop two services, raise test notifications,
 * or crash the app. The last button writes the current session's readings to a semicolon-separated
 * file in the public Downloads folder. All handlers that print text share the one strLog buffer,
 * and each clears it before writing, so only the latest output is shown.
 */
package br.com.zenvebex.bcsbeeper.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.LeituraPerguntaResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import br.com.zenvebex.bcsbeeper.classes_uteis.Notificacao;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Every handler is an anonymous listener created in onCreateView, so each one reads the fields
 * below through the enclosing instance.
 */
public class FragmentDesenvolvedor extends Fragment{

    //Debug
    private TextView textViewDebug;
    /**
     * One buffer is reused by every dump handler, and each handler empties it with delete(0,
     * length) before appending. Output from an earlier button is never mixed into the next one.
     */
    private StringBuilder strLog = new StringBuilder();

    /**
     * Set in onCreateView and captured by the listeners, which pass it to Util.snackbarAmarelo as
     * the view the snackbar is anchored to.
     */
    private View view = null;

    /**
     * Only the export handler logs with this tag; the empty-table messages use Util.TAG instead.
     */
    private String TAG = "TAG";

    /**
     * Android recreates fragments through a public no-argument constructor, so this empty
     * constructor must stay even though nothing calls it directly.
     */
    public FragmentDesenvolvedor() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        view = inflater.inflate(R.layout.fragment_desenvolvedor, container, false);

        //Verifica permissao para escrever arquivo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The boolean result is dropped and the request is asynchronous, so the buttons below
            // are wired whether or not the user has answered the dialog yet.
            verificaPermissaoEscreverArquivo();
        }

        //Textview log debug
        textViewDebug = view.findViewById(R.id.textViewDebug);

        //Teste ping
        Button buttonPing = view.findViewById(R.id.button_ping);
        buttonPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util util = new Util();
                // The boolean returned by Util.executeCommand alone decides which of the two
                // toasts appears; no other state is touched.
                if(util.executeCommand()){
                    Toast.makeText(
                            getActivity().getBaseContext(),
                            "Tem tráfego",
                            Toast.LENGTH_SHORT)
                            .show();
                }else{
                    Toast.makeText(
                            getActivity().getBaseContext(),
                            "Não tem tráfego",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        //BUTTON - LER BANCO DE DADOS TABELA EMPRESA
        Button buttonDbEmpresa = view.findViewById(R.id.button_busca_dados_tabela_empresa);
        buttonDbEmpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Empresa> lista;
                // The adapter is created per click from the host activity's base context, so it
                // must be opened before any query and closed afterwards.
                DbAdapterEmpresa dbAdapterEmpresa = new DbAdapterEmpresa(getActivity().getBaseContext());
                dbAdapterEmpresa.open();
                lista = dbAdapterEmpresa.buscaListaEmpresas("todos");
                // Empties the shared buffer so the output from a previous button does not stay
                // above this table.
                strLog.delete(0, strLog.length());

                strLog.append("####################################\n");
                strLog.append("TABELA EMPRESA #####################\n");
                strLog.append("####################################\n");

                // An empty table still produces the three header lines, followed by a single
                // message instead of records.
                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++) {
                        strLog.append("----------------------------------------------------------------------\n");
                        strLog.append("id_empresa: "        + lista.get(i).getIdEmpresa()       + "\n");
                        strLog.append("cnpj: "              + lista.get(i).getCnpj()            + "\n");
                        strLog.append("razao_social: "      + lista.get(i).getRazaoSocial()     + "\n");
                        strLog.append("nome_fantasia: "     + lista.get(i).getNomeFantasia()    + "\n");
                        strLog.append("id_virtual_host: "   + lista.get(i).getIdVirtualHost()   + "\n");
                        strLog.append("nome_cliente: "      + lista.get(i).getNomeCliente()     + "\n");
                        strLog.append("host: "              + lista.get(i).getHost()            + "\n");
                        strLog.append("json_eventos: "      + lista.get(i).getJsonEventos()     + "\n");
                        strLog.append("organizador: "       + lista.get(i).getOrganizador()     + "\n");
                        // The extra newline after the expositor field leaves a blank line inside
                        // each record, splitting it into two groups: company fields and contact
                        // fields.
                        strLog.append("expositor: "         + lista.get(i).getExpositor()       + "\n\n");
                        strLog.append("nome: "              + lista.get(i).getNome()            + "\n");
                        strLog.append("email: "             + lista.get(i).getEmail()           + "\n");
                        strLog.append("telefone: "          + lista.get(i).getTelefone()        + "\n");
                    }
                }else{
                    strLog.append("Sem registros de empresas...");
                }
                // The list is already in memory, so the adapter is closed before the text is
                // rendered; rendering does not need the database.
                dbAdapterEmpresa.close();
                textViewDebug.setText(strLog.toString());
                // The snackbar is anchored on the fragment's root view, not on the clicked button.
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");

            }
        });

        //BUTTON - LER BANCO DE DADOS TABELA EDICAO
        Button buttonDbEdicao = view.findViewById(R.id.button_busca_dados_tabela_edicao);
        buttonDbEdicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Edicao> lista;
                DbAdapterEdicao dbAdapterEdicao = new DbAdapterEdicao(getActivity().getBaseContext());
                dbAdapterEdicao.open();
                // Called with 0 as its argument; whatever list the adapter returns for that value
                // is printed.
                lista = dbAdapterEdicao.buscaListaEdicao(0);
                strLog.delete(0, strLog.length());
                strLog.append("####################################\n");
                strLog.append("TABELA EDICAO ######################\n");
                strLog.append("####################################\n");
                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++){
                        strLog.append("----------------------------------------------------------------------\n");
                        strLog.append("id_edicao: "         + lista.get(i).getIdEdicao()        + "\n");
                        strLog.append("id_empresa: "        + lista.get(i).getIdEmpresa()       + "\n");
                        strLog.append("edicao: "            + lista.get(i).getEdicao()          + "\n");
                        strLog.append("data_inicio_feira: " + lista.get(i).getDataInicioFeira() + "\n");
                        strLog.append("data_fim_feira: "    + lista.get(i).getDataFimFeira()    + "\n");
                        strLog.append("valor: "             + lista.get(i).getValor()           + "\n\n");
                    }
                }else{
                    // In the empty case the message goes only to logcat, so the TextView shows
                    // just the three header lines.
                    Log.d(Util.TAG,"Sem registros de edicoes...");
                }
                dbAdapterEdicao.close();
                textViewDebug.setText(strLog.toString());
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");
            }
        });

        //BUTTON - LER BANCO DE DADOS TABELA LEITURA
        Button buttonDbLeitura = view.findViewById(R.id.button_busca_dados_tabela_leitura);
        buttonDbLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Leitura> lista;
                DbAdapterLeitura dbAdapterLeitura = new DbAdapterLeitura(getActivity().getBaseContext());
                dbAdapterLeitura.open();
                // The adapter is called without arguments, and every row it returns is printed.
                lista = dbAdapterLeitura.buscaListaLeituras();
                strLog.delete(0, strLog.length());
                strLog.append("####################################\n");
                strLog.append("TABELA LEITURA #####################\n");
                strLog.append("####################################\n");
                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++){
                        strLog.append("----------------------------------------------------------------------\n");
                        strLog.append("id_leitura: "        + lista.get(i).getIdLeitura()           + "\n");
                        strLog.append("id_edicao: "         + lista.get(i).getIdEdicao()            + "\n");
                        strLog.append("id_empresa: "        + lista.get(i).getIdEmpresa()           + "\n");
                        strLog.append("codigo: "            + lista.get(i).getCodigo()              + "\n");
                        strLog.append("data: "              + lista.get(i).getData()                + "\n");
                        strLog.append("insercao_manual: "   + lista.get(i).getInsercaoManual()      + "\n");
                        strLog.append("exportado: "         + lista.get(i).getExportado()           + "\n");
                    }
                }else{
                    // As with editions, an empty table logs to logcat and leaves only the header
                    // in the TextView.
                    Log.d(Util.TAG,"Sem registros de leituras...");
                }
                dbAdapterLeitura.close();
                textViewDebug.setText(strLog.toString());
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");
            }
        });


        //BUTTON - LER BANCO DE DADOS TABELA CONTRATO
        Button buttonDbContrato = view.findViewById(R.id.button_busca_dados_tabela_contrato);
        buttonDbContrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Contrato> lista;
                DbAdapterContrato dbAdapterContrato = new DbAdapterContrato(getActivity().getBaseContext());
                dbAdapterContrato.open();
                // Each contract row is printed with its payment status, payment form, payment slip
                // line and courtesy flag.
                lista = dbAdapterContrato.buscaListaContratos();
                strLog.delete(0, strLog.length());

                strLog.append("########################################\n");
                strLog.append("TABELA CONTRATO #########################\n");
                strLog.append("########################################\n");

                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++){
                        strLog.append("----------------------------------------------------------------------\n");
                        strLog.append("id_contrato: "           + lista.get(i).getIdContrato()          + "\n");
                        strLog.append("id_empresa: "            + lista.get(i).getIdEmpresa()           + "\n");
                        strLog.append("id_edicao: "             + lista.get(i).getIdEdicao()            + "\n");
                        strLog.append("id_status_pagamento: "   + lista.get(i).getIdStatusPagamento()   + "\n");
                        strLog.append("id_forma_pagamento: "    + lista.get(i).getIdFormaPagamento()    + "\n");
                        strLog.append("linha_digitavel: "       + lista.get(i).getLinhaDigitavelBoleto()+ "\n");
                        strLog.append("cortesia: "              + lista.get(i).getCortesia()            + "\n");
                    }
                }else{
                    // Unlike the edition and reading dumps, the empty message here goes into the
                    // TextView itself.
                    strLog.append("Sem registros de contratos...");
                }
                dbAdapterContrato.close();
                textViewDebug.setText(strLog.toString());
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");

            }
        });

        //BUTTON - LER BANCO DE DADOS TABELA PERGUNTA
        Button buttonDbPergunta = view.findViewById(R.id.button_busca_dados_tabela_pergunta);
        buttonDbPergunta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Pergunta> lista;
                DbAdapterPergunta dbAdapterPergunta = new DbAdapterPergunta(getActivity().getBaseContext());
                dbAdapterPergunta.open();
                // Both arguments are 0; every question the adapter returns for that pair is
                // printed, active or not.
                lista = dbAdapterPergunta.buscaListaPerguntas(0, 0);
                strLog.delete(0, strLog.length());

                strLog.append("########################################\n");
                strLog.append("TABELA PERGUNTA ########################\n");
                strLog.append("########################################\n");

                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++){
                        strLog.append("----------------------------------------------------------------------\n");
                        strLog.append("id_pergunta: "           + lista.get(i).getIdPergunta()          + "\n");
                        strLog.append("id_pergunta_externo: "   + lista.get(i).getIdPerguntaExterno()   + "\n");
                        strLog.append("id_edicao: "             + lista.get(i).getIdEdicao()            + "\n");
                        strLog.append("id_empresa: "            + lista.get(i).getIdEmpresa()           + "\n");
                        strLog.append("pergunta: "              + lista.get(i).getPergunta()            + "\n");
                        strLog.append("exportado: "             + lista.get(i).getExportado()           + "\n");
                        strLog.append("ativo: "                 + lista.get(i).getAtivo()               + "\n");
                    }
                }else{
                    strLog.append("Sem registros de perguntas...");
                }
                dbAdapterPergunta.close();
                textViewDebug.setText(strLog.toString());
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");

            }
        });

        //BUTTON - LER BANCO DE DADOS TABELA RESPOSTA
        Button buttonDbResposta = view.findViewById(R.id.button_busca_dados_tabela_resposta);
        buttonDbResposta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Resposta> lista;
                DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(getActivity().getBaseContext());
                dbAdapterResposta.open();
                // The reply adapter is queried with 0 as the question argument.
                lista = dbAdapterResposta.buscaListaTodasRespostasPergunta(0);
                strLog.delete(0, strLog.length());

                strLog.append("########################################\n");
                strLog.append("TABELA RESPOSTA ########################\n");
                strLog.append("########################################\n");

                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++){
                        // Reply records use a shorter separator followed by a blank line, unlike
                        // the other tables.
                        strLog.append("-----------------------------------\n\n");
                        strLog.append("id_resposta: "           + lista.get(i).getIdResposta()          + "\n");
                        strLog.append("id_resposta_externo: "   + lista.get(i).getIdRespostaExterno()   + "\n");
                        strLog.append("id_pergunta: "           + lista.get(i).getIdPergunta()          + "\n");
                        strLog.append("resposta: "              + lista.get(i).getResposta()            + "\n");
                        strLog.append("exportado: "             + lista.get(i).getExportado()           + "\n");
                        strLog.append("ativo: "                 + lista.get(i).getAtivo()               + "\n");
                    }
                }else{
                    strLog.append("Sem registros de respostas...");
                }
                dbAdapterResposta.close();
                textViewDebug.setText(strLog.toString());
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");

            }
        });

        //BUTTON - LER BANCO DE DADOS TABELA LEITURA_PERGUNTA_RESPOSTA
        Button buttonDbLeitPergResp = view.findViewById(R.id.button_busca_dados_tabela_leit_perg_resp);
        buttonDbLeitPergResp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LeituraPerguntaResposta> lista;
                DbAdapterLeitura dbAdapterLeitura = new DbAdapterLeitura(getActivity().getBaseContext());
                dbAdapterLeitura.open();
                // Rows of the reading-question-reply link table come from DbAdapterLeitura; no
                // separate adapter is involved.
                lista = dbAdapterLeitura.buscaListaLeituraPerguntaResposta();
                strLog.delete(0, strLog.length());

                strLog.append("########################################\n");
                strLog.append("TABELA LEIT PERG RESP ##################\n");
                strLog.append("########################################\n");

                if(lista.size() > 0){
                    for(int i = 0; i < lista.size(); i++){
                        strLog.append("----------------------------------------------------------------------\n");
                        strLog.append("id_leit_perg_resp: "             + lista.get(i).getIdLeituraPerguntaResposta()  + "\n");
                        strLog.append("id_leitura: "                    + lista.get(i).getIdLeitura()            + "\n");
                        strLog.append("id_pergunta: "                   + lista.get(i).getIdPergunta()          + "\n");
                        strLog.append("id_resposta: "                   + lista.get(i).getIdResposta()            + "\n");
                        strLog.append("exportado: "                 + lista.get(i).getExportado()           + "\n");
                    }
                }else{
                    // The empty message is the same text used for the reply table, so an empty
                    // link table looks like an empty reply table in the TextView.
                    strLog.append("Sem registros de respostas...");
                }
                dbAdapterLeitura.close();
                textViewDebug.setText(strLog.toString());
                Util.snackbarAmarelo(getActivity(), view, "Log lançado...");

            }
        });

        //BUTTON - VALIDA CODIGO
        Button buttonCodigoTest = view.findViewById(R.id.button_valida_codigo_teste);
        buttonCodigoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fixed sample code is checked, so this button always gives the same answer
                // unless Util.validaCodigoCracha changes.
                String codigo = "123456";

                if(Util.validaCodigoCracha(codigo)){
                    // These snackbars are anchored on the clicked button v, not on the fragment
                    // root as in the table dumps.
                    Util.snackbarAmarelo(getActivity(), v,"Código válido (" + codigo + ")");
                }else{
                    Util.snackbarVermelho(getActivity(), v, "Código inválido (" + codigo + ")");
                }
            }
        });

        //BUTTOM - DADOS SECAO
        Button buttonDadosSessao = view.findViewById(R.id.button_valores_sessao);
        buttonDadosSessao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buffer is replaced with the text built by Util from the activity's session;
                // no snackbar follows, only the TextView changes.
                strLog.delete(0, strLog.length());
                Util util = new Util();
                strLog.append(util.buscaValoresSessao(getActivity()));
                textViewDebug.setText(strLog.toString());
            }
        });

        //START SERVICE PGTO
        Button buttonStartServicePgto = view.findViewById(R.id.button_start_service_pgto);
        buttonStartServicePgto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a service that is already running does not create a second instance;
                // Android just delivers another start command to it.
                getActivity().startService(new Intent(getActivity().getBaseContext(), ServicoVerificacaoPagamento.class));
                Toast.makeText(getActivity().getBaseContext(), "Service pgto iniciado...", Toast.LENGTH_SHORT).show();
            }
        });

        //STOP SERVICE PGTO
        Button buttonStopServicePgto = view.findViewById(R.id.button_stop_service_pgto);
        buttonStopServicePgto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopService stops the service however many times it was started, and does
                // nothing if it is not running.
                getActivity().stopService(new Intent(getActivity().getBaseContext(), ServicoVerificacaoPagamento.class));
                Toast.makeText(getActivity().getBaseContext(), "Service pgto parado", Toast.LENGTH_SHORT).show();
            }
        });

        //START SERVICE LEITURAS
        Button buttonStartServiceLeituras = view.findViewById(R.id.button_start_service_leituras);
        buttonStartServiceLeituras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same start pattern as the payment service, aimed at the reading and question
                // sync service.
                getActivity().startService(new Intent(getActivity().getBaseContext(), ServicoSincronizacaoLeiturasPerguntas.class));
                Toast.makeText(getActivity().getBaseContext(), "Service leituras iniciado...", Toast.LENGTH_SHORT).show();
            }
        });

        //STOP SERVICE LEITURAS
        Button buttonStopServiceLeituras = view.findViewById(R.id.button_stop_service_leituras);
        buttonStopServiceLeituras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the sync service through the same Intent target used to start it.
                getActivity().stopService(new Intent(getActivity().getBaseContext(), ServicoSincronizacaoLeiturasPerguntas.class));
                Toast.makeText(getActivity().getBaseContext(), "Service leituras parado", Toast.LENGTH_SHORT).show();
            }
        });

        //NOTIFICATION
        Button buttonNotification1 = view.findViewById(R.id.button_notification1);
        buttonNotification1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a simple notification from the given text; the trailing number is passed
                // to Notificacao as is.
                Notificacao.criarNotificacaoSimples(getContext(),"Esse é o teste simples. " +
                        "Esse é o teste simples. Esse é o teste simples.", 10);

            }
        });

        Button buttonNotification2 = view.findViewById(R.id.button_notification2);
        buttonNotification2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same text pattern for the full-style notification, with its own trailing number
                // passed through unchanged.
                Notificacao.criarNotificacaoCompleta(getContext(),"Esse é o segundo teste, " +
                        "Esse é o segundo teste, Esse é o segundo teste", 1);

            }
        });

        Button buttonNotification3 = view.findViewById(R.id.button_notification3);
        buttonNotification3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the context and a number are passed; the content of the big notification is
                // built inside Notificacao.
                Notificacao.criarNotificationBig(getContext(), 1);

            }
        });

        Button buttonCrash = view.findViewById(R.id.button_crash);
        buttonCrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exception is thrown on the main thread with nothing to catch it, so default
                // uncaught-exception handling ends the app process.
                throw new RuntimeException("Crash gerado!");
            }
        });

        Button buttonExportacao = view.findViewById(R.id.button_download_leituras);
        buttonExportacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Leitura> listaLeituras;

                // The buffer is cleared here too, and it receives the reading count and, after a
                // successful write, the exported text.
                strLog.delete(0, strLog.length());

                //PARA PESQUISAR OS REGISTROS (DADOS DE SESSAO)
                SharedPreferences sessao = getActivity().getSharedPreferences("sessao", Context.MODE_PRIVATE);
                int idEdicao = sessao.getInt("id_edicao", 0);
                int idEmpresa = sessao.getInt("expositor_id_empresa", 0);
                int idContrato = sessao.getInt("id_contrato", 0);

                DbAdapterLeitura dbAdapterLeitura = new DbAdapterLeitura(getActivity().getBaseContext());
                dbAdapterLeitura.open();
                // The adapter is opened, queried and closed at once. Everything after this works
                // only on the in-memory list.
                listaLeituras = dbAdapterLeitura.buscaListaLeiturasPorEdicaoEmpresa(idEdicao, idEmpresa);
                dbAdapterLeitura.close();

                StringBuilder arquivoTxt = new StringBuilder();

                // With no readings, no header row is written. The file is still created, but it is
                // empty.
                if(listaLeituras.size() == 0){
                    strLog.append("Sem leituras\n");
                }else{
                    strLog.append("Qtd leituras: " + listaLeituras.size() + "\n\n");
                    // The header names the three columns written for each reading. Lines end in
                    // CRLF and fields are separated by semicolons.
                    arquivoTxt.append("codigo;data;hora\r\n");
                    int qtdLinhas = listaLeituras.size();
                    for (int i = 0; i < qtdLinhas; i ++){

                        // Each reading's data must hold a date and a time separated by a space.
                        // For example, "A B" splits into "A" for the data column and "B" for the
                        // hora column. Any parts after the second are dropped.
                        String[] vetorDataHora = listaLeituras.get(i).getData().split(" ");
                        String strData = vetorDataHora[0];
                        String strHora = vetorDataHora[1];
                        arquivoTxt.append(listaLeituras.get(i).getCodigo());
                        arquivoTxt.append(";");
                        arquivoTxt.append(strData);
                        arquivoTxt.append(";");
                        arquivoTxt.append(strHora);
                        arquivoTxt.append("\r\n");

                    }
                }
                // The whole export text is written to logcat at error level under TAG before any
                // file is touched.
                Log.e(TAG, "Texto arquivo:");
                Log.e(TAG, arquivoTxt.toString());

                // Uses the shared public Downloads directory, not app-private storage, so the file
                // stays visible to other apps and to the user.
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                //criando diretorio
                if (!path.exists()) {
                    // mkdirs creates any missing parent folders as well.
                    path.mkdirs();
                }

                //criando arquivo para escrita
                File file = new File(path,"beeper_leituras_"+idContrato+"_"+Util.getDataHoraAtualUnderline()+".txt");

                // escrevendo no arquivo
                FileOutputStream fos = null;
                try {
                    // If the file already exists, createNewFile returns false without failing, and
                    // the FileOutputStream below truncates the file before writing.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // The writer uses the platform default charset. Closing it flushes its buffer
                    // into fos and closes fos as well, so the flush and close on fos that follow
                    // act on an already closed stream.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
                    outputStreamWriter.append(arquivoTxt);
                    outputStreamWriter.close();
                    fos.flush();
                    fos.close();
                }
                catch (IOException e) {
                    // Any write failure logs the exception, shows a toast and returns early, so
                    // neither the media scan nor the success toast runs.
                    Log.d("Exception", "File write failed: " + e.toString());
                    Toast.makeText(getActivity().getBaseContext(), "Falha no download", Toast.LENGTH_SHORT).show();
                    return;
                }

                //parte que notifica o sistema para atualizar a midia, para que apareça na pasta
                Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                getActivity().getBaseContext().sendBroadcast(intent);

                Toast.makeText(getActivity().getBaseContext(), "Download concluído", Toast.LENGTH_SHORT).show();

                // Only a write that succeeded reaches this line, so the buffer gets the exported
                // text only when the file was written.
                strLog.append(arquivoTxt.toString());
            }
        });

        // Returns the inflated root with every listener attached; the fragment manager places it
        // in the container.
        return view;
    }


    /**
     * Returns true only when the permission is already granted. When it is not, the method asks
     * for it and returns false at once, even if the user grants it moments later.
     * ActivityCompat.requestPermissions sends the answer, with request code 2, to the host
     * activity's onRequestPermissionsResult, not to this fragment.
     */
    private boolean verificaPermissaoEscreverArquivo(){
        //Variavel que permite salvar arquivos no armazenamento externo
        final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int permissionCheckWrite = ContextCompat.checkSelfPermission(getActivity(), PERMISSION_WRITE_EXTERNAL_STORAGE);
        boolean autorizado;
        // Any result other than PERMISSION_GRANTED, meaning a denial, triggers a new request.
        if (permissionCheckWrite == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            autorizado = true;
        }else{
            ActivityCompat.requestPermissions(getActivity(), new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE}, 2);
            autorizado = false;
        }
        return autorizado;
    }
}
