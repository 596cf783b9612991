/*
 * Shared base for the app's Robolectric tests. Loading the class starts one test server and points
 * the system property "bcsbeeper.urlServer" at it before any test touches the app, so every
 * subclass shares that server. The other helpers read the "sessao" preferences, poll the main
 * looper while background requests finish, pop started screens and services, write editions,
 * questions, answers and readings straight through the database adapters, and drive the drawer,
 * clicks, list rows and snackbars.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.Callable;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.LeituraPerguntaResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoBuscaContrato;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import servidor.ServidorStub;

/**
 * Base of the app's tests: one server stand-in for the whole run, started before the app's classes
 * load (Constantes reads the server setting once), and the waits that the app's threads need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    /**
     * Static, so it is created once when the class is initialized, before any test method runs.
     */
    protected static final ServidorStub servidor = iniciarServidor();

    private static ServidorStub iniciarServidor() {
        try {
            ServidorStub servidorStub = ServidorStub.iniciar(0);
            // The property carries the URL the started server reports, so the app's requests reach
            // this server.
            System.setProperty("bcsbeeper.urlServer", servidorStub.getUrl());
            return servidorStub;
        } catch (IOException e) {
            // A static initializer cannot throw IOException; wrapping it makes a failed start
            // abort class initialization, so every test of the class fails with it.
            throw new IllegalStateException(e);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences sessao() {
        // The same preference file the app uses for its session; mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences("sessao", 0);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        // Up to 500 rounds with a 20 ms sleep each, about ten seconds plus idle time, before
        // giving up.
        for (int i = 0; i < 500; i++) {
            // Idling first runs whatever the background threads posted to the main thread, so the
            // condition sees its effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Thrown as an AssertionError so a timeout reports as a failed test.
        throw new AssertionError("condição não atingida");
    }

    /** The app started its three services (Util.rodaServices). */
    protected static void assertTresServicosIniciados() {
        HashSet<String> servicos = new HashSet<>();
        // Pops exactly three started services; the set makes their order irrelevant, a repeated or
        // wrong service leaves a set that fails the comparison, and fewer than three starts makes
        // getNextStartedService return null and throw here.
        for (int i = 0; i < 3; i++) {
            servicos.add(shadowOf(app()).getNextStartedService().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(ServicoBuscaContrato.class.getName(),
                ServicoVerificacaoPagamento.class.getName(),
                ServicoSincronizacaoLeiturasPerguntas.class.getName())), servicos);
    }

    /** The next screen the app started, or null. */
    protected static Intent proximaTela() {
        // Each call removes the intent it returns from Robolectric's queue, so repeated calls walk
        // through later screens.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Date in yyyy-MM-dd, days from today. */
    protected static String dia(int dias) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries across month and year ends: dia(-1) on the first of a month gives the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Signs in exhibitor idEmpresa to an edition stored on the device that runs from yesterday to tomorrow. */
    protected static Edicao entrarNoEvento(int idEmpresa, int idEdicao, Double valor) {
        // Owned by company 1, dated yesterday to tomorrow so today falls inside, with the given
        // price, which may be null.
        Edicao edicao = new Edicao(idEdicao, "Feira " + idEdicao);
        edicao.setIdEmpresa(1);
        edicao.setDataInicioFeira(dia(-1));
        edicao.setDataFimFeira(dia(1));
        edicao.setValor(valor);
        DbAdapterEdicao dbAdapterEdicao = new DbAdapterEdicao(app());
        dbAdapterEdicao.open();
        dbAdapterEdicao.inserirEdicao(edicao);
        dbAdapterEdicao.close();
        // commit writes at once, so a screen built right after already sees the signed-in
        // exhibitor and edition.
        sessao().edit()
                .putInt("expositor_id_empresa", idEmpresa)
                .putString("expositor_nome", "Ana Souza")
                .putString("expositor_email", "ana@exemplo.com.br")
                .putString("expositor_telefone", "(11)91234-5678")
                .putInt("id_edicao", idEdicao)
                .putString("edicao", edicao.getEdicao())
                .putString("data_inicio_feira", edicao.getDataInicioFeira())
                .putString("data_fim_feira", edicao.getDataFimFeira())
                .commit();
        return edicao;
    }

    /** Stores a reading, answered with the given answer ids; its id. */
    protected static int gravarLeitura(int idEdicao, int idEmpresa, String codigo, String data, int... respostas) {
        Leitura leitura = new Leitura();
        leitura.setIdEdicao(idEdicao);
        leitura.setIdEmpresa(idEmpresa);
        leitura.setCodigo(codigo);
        leitura.setData(data);
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        // The new reading's id links each answer below.
        int id = db.inserirLeitura(leitura);
        DbAdapterResposta dbResposta = new DbAdapterResposta(app()).open();
        for (int idResposta : respostas) {
            LeituraPerguntaResposta lpr = new LeituraPerguntaResposta();
            lpr.setIdLeitura(id);
            // Each answer's question is read from the database, so every id in respostas must be a
            // stored answer.
            lpr.setIdPergunta(dbResposta.buscaResposta(idResposta).getIdPergunta());
            lpr.setIdResposta(idResposta);
            db.inserirLeituraPerguntaResposta(lpr);
        }
        dbResposta.close();
        db.close();
        return id;
    }

    /** Stores an active question with its answers, all marked exported or not; {question id, answer ids...}. */
    protected static int[] gravarPergunta(int idEdicao, int idEmpresa, String texto, boolean exportado, String... respostas) {
        Pergunta pergunta = new Pergunta();
        pergunta.setIdEdicao(idEdicao);
        pergunta.setIdEmpresa(idEmpresa);
        pergunta.setPergunta(texto);
        pergunta.setExportado(exportado);
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        // ids[0] is the question and ids[i + 1] the i-th answer: three answers give four ids, none
        // gives just the question id.
        int[] ids = new int[respostas.length + 1];
        ids[0] = db.inserirPergunta(pergunta);
        db.close();
        DbAdapterResposta dbResposta = new DbAdapterResposta(app()).open();
        for (int i = 0; i < respostas.length; i++) {
            Resposta resposta = new Resposta(ids[0], respostas[i]);
            // Answers share the question's exported flag.
            resposta.setExportado(exportado);
            ids[i + 1] = dbResposta.inserirResposta(resposta);
        }
        dbResposta.close();
        return ids;
    }

    /** The drawer, with the given items chosen in turn. */
    protected static ActivityNavigationDrawer abrirDrawer(int... itens) {
        ActivityNavigationDrawer drawer = Robolectric.buildActivity(ActivityNavigationDrawer.class).setup().get();
        // Items are chosen in the order given, each through menu.
        for (int idItem : itens) {
            menu(drawer, idItem);
        }
        return drawer;
    }

    /** Chooses a drawer item the way the NavigationView does. */
    protected static void menu(ActivityNavigationDrawer drawer, int idItem) {
        NavigationView navigationView = drawer.findViewById(R.id.nav_view);
        // Calls the drawer's listener with the real item from the NavigationView menu, then idles
        // so the work it queues runs.
        drawer.onNavigationItemSelected(navigationView.getMenu().findItem(idItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        // Idling after the click runs any work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of row posicao of a list. */
    protected static View linha(Activity tela, int idLista, int posicao) {
        ListView lista = tela.findViewById(idLista);
        // A new row view on each call, built with no recycled view and not attached to the list.
        return lista.getAdapter().getView(posicao, null, lista);
    }

    protected static String texto(View raiz, int id) {
        // Fails with ClassCastException if the view is not a TextView.
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** Text of the newest snackbar shown on the screen. */
    protected static String snackbar(Activity tela) {
        // Idles so a snackbar the last action posted is already shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches from the window's decor view, so views outside the content layout are included.
        TextView ultimo = ultimoSnackbar(tela.getWindow().getDecorView(), null);
        return ultimo == null ? null : ultimo.getText().toString();
    }

    private static TextView ultimoSnackbar(View view, TextView achado) {
        // A matching view is returned at once without looking inside it.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child receives the match found so far and hands back a later one if it
                // holds one, so the last match in depth-first order wins.
                achado = ultimoSnackbar(((ViewGroup) view).getChildAt(i), achado);
            }
        }
        return achado;
    }
}
