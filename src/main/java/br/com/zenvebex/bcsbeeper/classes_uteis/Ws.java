/*
 * Talks to the server's PHP endpoints and stores what they return in the local database and the
 * "sessao" preferences. Screen methods build a parameter map and pass it to rodarAssincrono. That
 * method runs post on a shared daemon pool, records the request in requisicoesPendentes, and
 * delivers the JSON to a Retorno on the main thread; cancelarRequisicoes marks all pending
 * requests as cancelled. Service methods call post directly on the caller's thread and log
 * failures instead of throwing. Every contract JSON goes through contratoDoJson, and
 * gravarContrato also copies the session contract's id and payment form into the preferences.
 */
package br.com.zenvebex.bcsbeeper.classes_uteis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.ActivityCadastroUsuario;
import br.com.zenvebex.bcsbeeper.ActivityPaypal;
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
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import br.com.zenvebex.bcsbeeper.fragments.FragmentSolicitarDados;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Cliente dos webservices do servidor (Constantes.getUrlServer() + "webservice/app/"): parâmetros
 * de formulário na ida, JSON {"sucesso": ..., "mensagem": ...} na volta.
 *
 * Os métodos chamados pelas telas rodam a requisição numa thread própria e tratam a resposta na
 * thread principal; cancelarRequisicoes() descarta as que ainda não voltaram. Os métodos chamados
 * pelos services (buscaContrato, verificaPagamento, sincronizarEtapa1) já rodam na thread do
 * service, então fazem a requisição ali mesmo e só retornam quando ela termina.
 */
public class Ws {

    private static final String TAG = ">>>>>> WS";
    /**
     * Shown to the screen when no JSON came back, when a failure reply has no "mensagem", or when
     * a success callback throws JSONException.
     */
    private static final String MSG_SEM_RESPOSTA = "Não foi possível comunicar com o servidor. Tente novamente";

    /**
     * A single pool is shared by all instances. A cached pool starts a thread for each concurrent
     * request and reuses idle ones, and the daemon flag keeps these threads from holding the JVM
     * alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Ws");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Used by the screen callbacks to open database adapters; the service methods use the Context
     * passed to each call instead.
     */
    private final Context context;
    /**
     * Requests started by rodarAssincrono that have not reached their callback yet. Every access
     * locks on the list itself, because worker threads, the main thread and cancelarRequisicoes
     * all touch it.
     */
    private final List<Requisicao> requisicoesPendentes = new ArrayList<>();

    public Ws(Context context) {
        this.context = context;
    }

    /* --------------------------------------------- *
     *  Telas (assíncronos)
     * --------------------------------------------- */

    public void rodarWsValidacaoCnpj(final Activity activity, final View view, final Animation animation) {
        // Read when the call is made, so the CNPJ sent is the one typed when validation started.
        final String cnpj = ((EditText) activity.findViewById(R.id.editTextCnpj)).getText().toString();
        Map<String, String> parametros = new LinkedHashMap<>();
        parametros.put("cnpj", cnpj);

        rodarAssincrono(activity, "validar_cnpj.php", parametros, new Retorno() {
            @Override
            public void sucesso(JSONObject json) throws JSONException {
                // Written with commit before the fields are filled and before
                // verificaLiberacaoBotao is called below.
                gravarValidacaoCnpj(activity, true);

                // Empresa já cadastrada no servidor: vem com id, e o cadastro segue sem novo registro
                JSONObject empresa = json.optJSONObject("empresa");
                ((EditText) activity.findViewById(R.id.editTextIdEmpresa)).setText(empresa == null ? "" : String.valueOf(empresa.getInt("id_empresa")));
                // Only a company the server already knows fills the other fields, and preencher
                // leaves a field untouched when the server's value is empty or null.
                if (empresa != null) {
                    preencher(activity, R.id.editTextRazaoSocial, empresa.optString("razao_social"));
                    preencher(activity, R.id.editTextNomeFantasia, empresa.optString("nome_fantasia"));
                    preencher(activity, R.id.editTextNome, empresa.optString("nome"));
                    preencher(activity, R.id.editTextEmail, empresa.optString("email"));
                    preencher(activity, R.id.editTextTelefone, empresa.optString("telefone"));
                }

                // Stops and clears the animation on view once the CNPJ is accepted.
                animation.cancel();
                view.clearAnimation();
                // Only the registration screen has verificaLiberacaoBotao; other activities get
                // just the snackbar.
                if (activity instanceof ActivityCadastroUsuario) {
                    ((ActivityCadastroUsuario) activity).verificaLiberacaoBotao();
                }
                Util.snackbarAzul(activity, view, "CNPJ validado");
            }

            @Override
            public void erro(String mensagem) {
                // A rejected or failed validation stores false, so a CNPJ validated earlier no
                // longer counts.
                gravarValidacaoCnpj(activity, false);
                if (activity instanceof ActivityCadastroUsuario) {
                    ((ActivityCadastroUsuario) activity).verificaLiberacaoBotao();
                }
                Util.snackbarVermelho(activity, view, mensagem);
            }
        });
    }

    /**
     * Sends the company's data, the contract acceptance stored in the session, and the device id,
     * model and system. On success, the server's id_empresa is set on the given Empresa before
     * entrarUsuario receives it.
     */
    public void cadastrarEmpresa(final Activity activity, final View view, final Empresa empresa) {
        Map<String, String> parametros = new LinkedHashMap<>();
        // A getter returning null leaves that field out of the body, because post skips null
        // values.
        parametros.put("cnpj", empresa.getCnpj());
        parametros.put("razao_social", empresa.getRazaoSocial());
        parametros.put("nome_fantasia", empresa.getNomeFantasia());
        parametros.put("nome", empresa.getNome());
        parametros.put("email", empresa.getEmail());
        parametros.put("telefone", empresa.getTelefone());
        // Sent as the text "true" or "false"; it is false when the session never recorded an
        // acceptance.
        parametros.put("aceite_contrato", String.valueOf(activity.getSharedPreferences("sessao", Context.MODE_PRIVATE).getBoolean("aceite_contrato", false)));
        parametros.put("id_dispositivo", Util.getDeviceId(activity));
        parametros.put("modelo_dispositivo", Util.getDeviceModel());
        parametros.put("sistema_operacional", Util.getDeviceOs());

        rodarAssincrono(activity, "cadastrar_empresa.php", parametros, new Retorno() {
            @Override
            public void sucesso(JSONObject json) throws JSONException {
                empresa.setIdEmpresa(json.getInt("id_empresa"));
                new Util().entrarUsuario(empresa, activity, true, view);
            }

            @Override
            public void erro(String mensagem) {
                Util.snackbarVermelho(activity, view, mensagem);
            }
        });
    }

    /**
     * Refreshes organizers and their events from the server, then shows the editions stored for
     * idEmpresa. On failure the stored list is still shown, so the screen works from the last
     * successful download.
     */
    public void rodarWsBuscaEventos(final Activity activity, final int idEmpresa, final SwipeRefreshLayout swipeRefreshLayout) {
        // The map is empty, so post sends an empty body.
        rodarAssincrono(activity, "buscar_eventos.php", new LinkedHashMap<String, String>(), new Retorno() {
            @Override
            public void sucesso(JSONObject json) throws JSONException {
                JSONArray organizadores = json.getJSONArray("organizadores");

                DbAdapterEmpresa dbEmpresa = new DbAdapterEmpresa(context);
                DbAdapterEdicao dbEdicao = new DbAdapterEdicao(context);
                dbEmpresa.open();
                dbEdicao.open();
                // The finally closes both adapters even when a malformed organizer throws
                // mid-loop. That JSONException reaches rodarAssincrono, which calls erro, so the
                // rows inserted before it are still shown.
                try {
                    for (int i = 0; i < organizadores.length(); i++) {
                        JSONObject organizador = organizadores.getJSONObject(i);
                        // Each organizer becomes an Empresa built with "organizador", and each
                        // entry of its json_eventos array becomes an Edicao.
                        dbEmpresa.inserirEmpresa(new Empresa(organizador, "organizador"));
                        JSONArray eventos = organizador.getJSONArray("json_eventos");
                        for (int j = 0; j < eventos.length(); j++) {
                            dbEdicao.inserirEdicao(new Edicao(eventos.getJSONObject(j)));
                        }
                    }
                } finally {
                    dbEdicao.close();
                    dbEmpresa.close();
                }

                mostrarEdicoesGravadas(activity, idEmpresa, swipeRefreshLayout);
            }

            @Override
            public void erro(String mensagem) {
                mostrarEdicoesGravadas(activity, idEmpresa, swipeRefreshLayout);
                // Yellow rather than red: the list shown is still usable, only possibly out of
                // date.
                Util.snackbarAmarelo(activity, activity.findViewById(R.id.linearLayoutCardsEventos),
                        "Eventos não atualizados: " + mensagem);
            }
        });
    }

    /**
     * Asks the server to buy a reader for the session's exhibitor company and edition, using the
     * contact typed in the fragment and the chosen payment form, then stores the returned
     * contract.
     */
    public void rodarWsCompraColetor(final Activity activity, final View viewFragment, final TextView textViewMensagemErro, Integer idFormaPagamento) {
        SharedPreferences sessao = activity.getSharedPreferences("sessao", Context.MODE_PRIVATE);
        Map<String, String> parametros = new LinkedHashMap<>();
        // A session without these keys sends 0.
        parametros.put("id_empresa", String.valueOf(sessao.getInt("expositor_id_empresa", 0)));
        parametros.put("id_edicao", String.valueOf(sessao.getInt("id_edicao", 0)));
        parametros.put("nome", ((EditText) viewFragment.findViewById(R.id.editTextNome)).getText().toString());
        parametros.put("email", ((EditText) viewFragment.findViewById(R.id.editTextEmail)).getText().toString());
        parametros.put("telefone", ((EditText) viewFragment.findViewById(R.id.editTextTelefone)).getText().toString());
        parametros.put("id_forma_pagamento", String.valueOf(idFormaPagamento));

        rodarAssincrono(activity, "comprar_coletor.php", parametros, new Retorno() {
            @Override
            public void sucesso(JSONObject json) throws JSONException {
                // gravarContrato also copies the contract id and payment form into the session
                // when the contract belongs to the session's edition and company.
                Contrato contrato = gravarContrato(activity, json.getJSONObject("contrato"));
                textViewMensagemErro.setVisibility(View.GONE);

                // recarrega o fragment para mostrar o estado do contrato, como faz o ActivityNavigationDrawer
                if (activity instanceof FragmentActivity && !((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.relativelayout_for_fragments, new FragmentSolicitarDados(), "fragment_solicitar_dados")
                            .addToBackStack(null).commit();
                }

                // getIdFormaPagamento() is checked for null first, because comparing it with an
                // int unboxes it and would throw on null. Only status 1 with that form opens
                // ActivityPaypal, with request code 15 coming back to onActivityResult.
                if (contrato.getIdStatusPagamento() == 1
                        && contrato.getIdFormaPagamento() != null
                        && contrato.getIdFormaPagamento() == Constantes.getArrFormasPagamento(Constantes.getFormaPagamentoPaypal()).intValue()) {
                    activity.startActivityForResult(new Intent(activity, ActivityPaypal.class), 15);
                }

                // The payment check service is started only when it is not already running.
                if (!Util.isMyServiceRunning(activity, ServicoVerificacaoPagamento.class)) {
                    activity.startService(new Intent(activity, ServicoVerificacaoPagamento.class));
                }
            }

            @Override
            public void erro(String mensagem) {
                // The server's message, or MSG_SEM_RESPOSTA, is shown inline in the fragment
                // rather than in a snackbar.
                textViewMensagemErro.setText(mensagem);
                textViewMensagemErro.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Descarta as requisições desta instância que ainda não voltaram: nenhuma resposta chega
     * depois a uma tela pausada.
     */
    public void cancelarRequisicoes() {
        // Setting cancelada is what stops delivery. Both the worker and the main-thread callback
        // check it, which also covers a response already in flight. future.cancel(true)
        // additionally interrupts a worker that is still running.
        synchronized (requisicoesPendentes) {
            for (Requisicao requisicao : requisicoesPendentes) {
                requisicao.cancelada = true;
                requisicao.future.cancel(true);
            }
            // Cleared here because cancelled callbacks may return before they remove themselves.
            requisicoesPendentes.clear();
        }
    }

    /* --------------------------------------------- *
     *  Services (síncronos, na thread do service)
     * --------------------------------------------- */

    public void buscaContrato(Context context) {
        // Fetches the contract for the session's company and edition on the calling thread.
        SharedPreferences sessao = context.getSharedPreferences("sessao", Context.MODE_PRIVATE);
        Map<String, String> parametros = new LinkedHashMap<>();
        parametros.put("id_empresa", String.valueOf(sessao.getInt("expositor_id_empresa", 0)));
        parametros.put("id_edicao", String.valueOf(sessao.getInt("id_edicao", 0)));

        try {
            JSONObject json = post("buscar_contrato.php", parametros);
            // Failure replies, network errors and parse errors are only logged; nothing is thrown
            // to the service.
            if (!json.optBoolean("sucesso")) {
                Log.d(TAG, "buscaContrato: " + json.optString("mensagem"));
            } else if (!json.isNull("contrato")) {
                Contrato contrato = gravarContrato(context, json.getJSONObject("contrato"));
                // A courtesy contract raises its notification on every call that finds it.
                if (contrato.getCortesia()) {
                    Notificacao.criarNotificationCortesia(context, contrato.getIdContrato());
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "buscaContrato", e);
        }
    }

    /**
     * Sends the given contracts as one JSON string and stores each returned contract whose payment
     * status differs from the stored one.
     */
    public void verificaPagamento(Context context, JSONArray arrContratos) {
        Map<String, String> parametros = new LinkedHashMap<>();
        parametros.put("contratos", arrContratos.toString());

        try {
            JSONObject json = post("verificar_pagamento.php", parametros);
            if (!json.optBoolean("sucesso")) {
                Log.d(TAG, "verificaPagamento: " + json.optString("mensagem"));
                return;
            }
            JSONArray contratos = json.getJSONArray("contratos");
            DbAdapterContrato dbContrato = new DbAdapterContrato(context);
            dbContrato.open();
            try {
                for (int i = 0; i < contratos.length(); i++) {
                    Contrato contrato = contratoDoJson(contratos.getJSONObject(i));
                    Contrato anterior = dbContrato.buscaContratoPorId(contrato.getIdContrato());
                    // Unchanged statuses are skipped, so a repeated poll neither rewrites the row
                    // nor notifies again. Example: stored status 1 and server status 2 replaces
                    // the row and notifies; status 2 again on the next poll is skipped.
                    if (anterior != null && contrato.getIdStatusPagamento().equals(anterior.getIdStatusPagamento())) {
                        continue;
                    }
                    // Unlike gravarContrato, this path does not touch the session preferences.
                    dbContrato.inserirContrato(contrato);
                    // A contract not stored before (anterior is null) is inserted as well, and it
                    // notifies if it already arrives with status 2.
                    if (contrato.getIdStatusPagamento() == 2) {
                        Notificacao.criarNotificationPagamento(context, contrato.getIdContrato());
                    }
                }
            } finally {
                dbContrato.close();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "verificaPagamento", e);
        }
    }

    /**
     * Etapa 1: envia as perguntas (com as respostas) ainda não exportadas e grava os ids externos
     * que o servidor deu. Se deu certo, a etapa 2 envia as leituras do contrato.
     * ultima: é a última passada do service (não há mais leituras pendentes).
     */
    public void sincronizarEtapa1(Context context, Contrato contrato, JSONArray arrPerguntas, boolean ultima) {
        // ultima only changes this log line.
        Log.d(TAG, "sincronizarEtapa1: " + arrPerguntas.length() + " pergunta(s)" + (ultima ? ", última sincronização" : ""));

        // With no questions to send, the method goes straight to step 2.
        if (arrPerguntas.length() > 0) {
            Map<String, String> parametros = new LinkedHashMap<>();
            parametros.put("perguntas", arrPerguntas.toString());
            try {
                JSONObject json = post("sincronizar_perguntas.php", parametros);
                // A refused batch also stops here, so the readings stay unexported.
                if (!json.optBoolean("sucesso")) {
                    Log.d(TAG, "sincronizarEtapa1: " + json.optString("mensagem"));
                    return;
                }
                gravarIdsExternos(context, json.getJSONArray("perguntas"));
            } catch (IOException | JSONException e) {
                // as leituras esperam: suas respostas precisam dos ids externos
                Log.e(TAG, "sincronizarEtapa1", e);
                return;
            }
        }

        // Reached only when there were no questions, or when the server accepted them and their
        // ids were stored.
        sincronizarEtapa2(context, contrato);
    }

    /**
     * Etapa 2: envia as leituras não exportadas do expositor e da edição do contrato e marca como
     * exportadas as que o servidor recebeu. Sem contrato, as leituras esperam.
     */
    private void sincronizarEtapa2(Context context, Contrato contrato) {
        if (contrato == null) {
            Log.d(TAG, "sincronizarEtapa2: sem contrato, leituras aguardando");
            return;
        }

        DbAdapterLeitura dbLeitura = new DbAdapterLeitura(context);
        dbLeitura.open();
        try {
            // Fetches only the unexported readings of this contract's edition and company. An
            // empty result returns before any request, and the finally still closes the adapter.
            JSONArray leituras = dbLeitura.buscaListaLeiturasPorEdicaoEmpresaExportar(contrato.getIdEdicao(), contrato.getIdEmpresa());
            if (leituras.length() == 0) {
                return;
            }

            Map<String, String> parametros = new LinkedHashMap<>();
            parametros.put("id_contrato", String.valueOf(contrato.getIdContrato()));
            parametros.put("leituras", leituras.toString());
            JSONObject json = post("sincronizar_leituras.php", parametros);
            if (!json.optBoolean("sucesso")) {
                Log.d(TAG, "sincronizarEtapa2: " + json.optString("mensagem"));
                return;
            }

            // Only the ids the server lists are marked; readings it left out stay unexported and
            // are sent again on the next pass. Example: sending ids 5, 6 and 7 and receiving [5,
            // 7] leaves 6 for later.
            JSONArray recebidas = json.getJSONArray("leituras_recebidas");
            for (int i = 0; i < recebidas.length(); i++) {
                // editarLeituraExportado receives a bare Leitura holding just the id and the
                // exported flag.
                Leitura leitura = new Leitura();
                leitura.setIdLeitura(recebidas.getInt(i));
                leitura.setExportado(true);
                dbLeitura.editarLeituraExportado(leitura);
            }
            Log.d(TAG, "sincronizarEtapa2: " + recebidas.length() + " leitura(s) exportada(s)");
        } catch (IOException | JSONException e) {
            Log.e(TAG, "sincronizarEtapa2", e);
        } finally {
            dbLeitura.close();
        }
    }

    /* --------------------------------------------- *
     *  Auxiliares
     * --------------------------------------------- */

    private void gravarIdsExternos(Context context, JSONArray perguntas) throws JSONException {
        // Copies the server's ids onto the local questions and their answers, marking each one
        // exported. If an entry is malformed, the earlier ones have already been passed to the
        // adapters. The JSONException then goes to sincronizarEtapa1, which skips step 2.
        DbAdapterPergunta dbPergunta = new DbAdapterPergunta(context);
        DbAdapterResposta dbResposta = new DbAdapterResposta(context);
        dbPergunta.open();
        dbResposta.open();
        try {
            for (int i = 0; i < perguntas.length(); i++) {
                JSONObject jsonPergunta = perguntas.getJSONObject(i);
                Pergunta pergunta = new Pergunta();
                // Each reply entry pairs the local id sent in step 1 with the external id the
                // server assigned.
                pergunta.setIdPergunta(jsonPergunta.getInt("id_pergunta"));
                pergunta.setIdPerguntaExterno(jsonPergunta.getInt("id_pergunta_externo"));
                pergunta.setExportado(true);
                pergunta.setAtivo(null); // o construtor põe ativo = true; não reativar pergunta excluída
                dbPergunta.editarPergunta(pergunta);

                JSONArray respostas = jsonPergunta.getJSONArray("respostas");
                for (int j = 0; j < respostas.length(); j++) {
                    JSONObject jsonResposta = respostas.getJSONObject(j);
                    Resposta resposta = new Resposta();
                    resposta.setIdResposta(jsonResposta.getInt("id_resposta"));
                    resposta.setIdRespostaExterno(jsonResposta.getInt("id_resposta_externo"));
                    resposta.setExportado(true);
                    // As with the question, ativo is set to null rather than left at the
                    // constructor's value.
                    resposta.setAtivo(null);
                    dbResposta.editarResposta(resposta);
                }
            }
        } finally {
            dbResposta.close();
            dbPergunta.close();
        }
    }

    /** Grava o contrato e, se for da edição da sessão, seu id e forma de pagamento na sessão. */
    private static Contrato gravarContrato(Context context, JSONObject json) throws JSONException {
        Contrato contrato = contratoDoJson(json);

        DbAdapterContrato dbContrato = new DbAdapterContrato(context);
        dbContrato.open();
        dbContrato.inserirContrato(contrato);
        dbContrato.close();

        SharedPreferences sessao = context.getSharedPreferences("sessao", Context.MODE_PRIVATE);
        // Requiring both the session's edition and company keeps a contract for another event from
        // replacing the id_contrato that ActivityWebView loads. Example: with session edition 430
        // and company 3, a contract for edition 431 is stored only in the database.
        if (sessao.getInt("id_edicao", 0) == contrato.getIdEdicao() && sessao.getInt("expositor_id_empresa", 0) == contrato.getIdEmpresa()) {
            SharedPreferences.Editor editor = sessao.edit();
            editor.putInt("id_contrato", contrato.getIdContrato());
            // Without a payment form, the previous id_forma_pagamento and forma_pagamento stay in
            // the session.
            if (contrato.getIdFormaPagamento() != null) {
                editor.putInt("id_forma_pagamento", contrato.getIdFormaPagamento());
                editor.putString("forma_pagamento", Constantes.getArrFormasPagamento(contrato.getIdFormaPagamento().intValue()));
            }
            // commit writes synchronously, so a caller reading the session right afterwards sees
            // the new id.
            editor.commit();
        }
        return contrato;
    }

    private static Contrato contratoDoJson(JSONObject json) throws JSONException {
        // getInt throws JSONException when any of the four required keys is missing; callers turn
        // that into a log line or an erro callback.
        Contrato contrato = new Contrato(json.getInt("id_contrato"), json.getInt("id_edicao"),
                json.getInt("id_empresa"), json.getInt("id_status_pagamento"));
        // optInt returns 0 for a missing cortesia, so only the value 1 marks a courtesy contract.
        contrato.setCortesia(json.optInt("cortesia") == 1);
        // isNull covers both a missing key and a JSON null, and either leaves the field unset.
        if (!json.isNull("id_forma_pagamento")) {
            contrato.setIdFormaPagamento(json.getInt("id_forma_pagamento"));
        }
        if (!json.isNull("linha_digitavel_boleto")) {
            contrato.setLinhaDigitavelBoleto(json.getString("linha_digitavel_boleto"));
        }
        return contrato;
    }

    /**
     * Stores under validacao_cnpj whether the last CNPJ check succeeded; commit finishes the write
     * before the caller's next step.
     */
    private static void gravarValidacaoCnpj(Activity activity, boolean valido) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("sessao", Context.MODE_PRIVATE).edit();
        editor.putBoolean("validacao_cnpj", valido);
        editor.commit();
    }

    /** Preenche o campo com o que o servidor sabe, sem apagar o que foi digitado. */
    private static void preencher(Activity activity, int idView, String valor) {
        // optString turns a JSON null into the text "null", hence the third check. An empty or
        // missing value keeps whatever the user typed.
        if (valor != null && !valor.isEmpty() && !"null".equals(valor)) {
            ((EditText) activity.findViewById(idView)).setText(valor);
        }
    }

    /**
     * Reads the stored editions of idEmpresa and rebuilds the cards; called after both success and
     * failure of the download.
     */
    private void mostrarEdicoesGravadas(Activity activity, int idEmpresa, SwipeRefreshLayout swipeRefreshLayout) {
        DbAdapterEdicao dbEdicao = new DbAdapterEdicao(context);
        dbEdicao.open();
        ArrayList<Edicao> edicoes = dbEdicao.buscaListaEdicao(idEmpresa);
        dbEdicao.close();
        new Util().montarCardsEventos(activity, edicoes);

        // When swipeRefreshLayout is null there is no refresh indicator to stop.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /* --------------------------------------------- *
     *  HTTP
     * --------------------------------------------- */

    private interface Retorno {
        /**
         * May throw JSONException for a malformed success reply; rodarAssincrono then calls erro
         * with MSG_SEM_RESPOSTA.
         */
        void sucesso(JSONObject json) throws JSONException;

        void erro(String mensagem);
    }

    /**
     * Handle for one pending request. cancelada is volatile because cancelarRequisicoes sets it on
     * one thread while the worker reads it on another.
     */
    private static class Requisicao {
        volatile boolean cancelada;
        Future<?> future;
    }

    /**
     * Faz o POST numa thread do executor e entrega o resultado ao retorno na thread principal,
     * a menos que a requisição tenha sido cancelada ou a activity esteja terminando.
     */
    private void rodarAssincrono(final Activity activity, final String metodo, final Map<String, String> parametros, final Retorno retorno) {
        final Requisicao requisicao = new Requisicao();
        // Submitting and adding under one lock means the main-thread removal, which takes the same
        // lock, cannot run before the add and leave the entry in the list for good. It also keeps
        // cancelarRequisicoes from seeing an entry whose future is still null.
        synchronized (requisicoesPendentes) {
            requisicao.future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = null;
                    try {
                        // An IOException or JSONException leaves json null, which is reported
                        // below as MSG_SEM_RESPOSTA.
                        json = post(metodo, parametros);
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, metodo, e);
                    }
                    // Checked on the worker to skip posting to the main thread once cancelled. It
                    // is checked again there, because cancellation can happen between the two
                    // points.
                    if (requisicao.cancelada) {
                        return;
                    }

                    final JSONObject resposta = json;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (requisicoesPendentes) {
                                requisicoesPendentes.remove(requisicao);
                            }
                            // A finishing activity gets no callback, so no views of a closing
                            // screen are touched.
                            if (requisicao.cancelada || activity.isFinishing()) {
                                return;
                            }
                            if (resposta == null) {
                                retorno.erro(MSG_SEM_RESPOSTA);
                            } else if (!resposta.optBoolean("sucesso")) {
                                retorno.erro(resposta.optString("mensagem", MSG_SEM_RESPOSTA));
                            } else {
                                try {
                                    retorno.sucesso(resposta);
                                } catch (JSONException e) {
                                    Log.e(TAG, metodo, e);
                                    retorno.erro(MSG_SEM_RESPOSTA);
                                }
                            }
                        }
                    });
                }
            });
            requisicoesPendentes.add(requisicao);
        }
    }

    /** POST de formulário para webservice/app/metodo; devolve o JSON da resposta. */
    private JSONObject post(String metodo, Map<String, String> parametros) throws IOException, JSONException {
        // Builds an application/x-www-form-urlencoded body in the map's insertion order, skipping
        // null values. Example: {"cnpj": "12 34", "nome": null} gives "cnpj=12+34".
        StringBuilder corpo = new StringBuilder();
        for (Map.Entry<String, String> parametro : parametros.entrySet()) {
            if (parametro.getValue() == null) {
                continue;
            }
            if (corpo.length() > 0) {
                corpo.append('&');
            }
            corpo.append(URLEncoder.encode(parametro.getKey(), "UTF-8")).append('=')
                 .append(URLEncoder.encode(parametro.getValue(), "UTF-8"));
        }

        HttpURLConnection conexao = (HttpURLConnection) new URL(Constantes.getUrlServer() + "webservice/app/" + metodo).openConnection();
        try {
            // Waits up to 15 s to connect and 30 s between reads; a timeout reaches the caller as
            // an IOException.
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(30000);
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream saida = conexao.getOutputStream();
            saida.write(corpo.toString().getBytes("UTF-8"));
            saida.close();

            int status = conexao.getResponseCode();
            // From status 400 up the body is in the error stream, which may be null; in that case
            // the text is empty.
            InputStream entrada = status < 400 ? conexao.getInputStream() : conexao.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (entrada != null) {
                byte[] buffer = new byte[4096];
                for (int lidos; (lidos = entrada.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, lidos);
                }
                entrada.close();
            }
            String texto = bytes.toString("UTF-8");
            Log.d(TAG, metodo + " -> " + status + " " + texto);
            // A non-200 reply whose body starts with "{" is still parsed, so a server error
            // message reaches the caller through "mensagem". Any other non-200 reply becomes an
            // IOException. A 200 body that is not JSON makes new JSONObject throw JSONException.
            if (status != HttpURLConnection.HTTP_OK && !texto.startsWith("{")) {
                throw new IOException(metodo + ": HTTP " + status);
            }
            return new JSONObject(texto);
        } finally {
            // Runs on every path, including the exceptions above.
            conexao.disconnect();
        }
    }
}
