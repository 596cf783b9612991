/*
 * Covers the screen that lists stored exhibitor profiles and the screen that lists events as
 * cards. Choosing a profile writes the company id and CNPJ to the "sessao" preferences and opens
 * the event screen; that screen reads the company id, loads the events on a background request
 * (hence the waits), stores the editions on the device and, on a card click, writes the edition,
 * its dates and any local contract to the session and opens the drawer. The last two tests cover
 * the offline dialog and pull-to-refresh.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;

/** Job 4 (choose a stored profile) and job 5 (choose an event). */
public class SelecaoPerfilEventoTest extends BaseCadastroEvento {

    /**
     * Consumes the next started activity, so each call moves to the following one; when nothing
     * was started the null intent fails with NullPointerException.
     */
    private static String nomeDaTela() {
        return proximaTela().getComponent().getClassName();
    }

    /**
     * Reads the event name of every card in child order, which is the order the tests compare.
     */
    private static List<String> nomesDosCards(LinearLayout cards) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            nomes.add(texto(cards.getChildAt(i), R.id.textViewNomeEvento));
        }
        return nomes;
    }

    private static LinearLayout abrirEventos(int idEmpresa) {
        // The company id must be committed before the activity is built, since setup runs its
        // creation, which reads it.
        sessao().edit().putInt("expositor_id_empresa", idEmpresa).commit();
        return Robolectric.buildActivity(ActivitySelecionarEvento.class).setup().get()
                .findViewById(R.id.linearLayoutCardsEventos);
    }

    @Test
    public void linhaDoExpositorEntraNoPerfil() {
        gravarEmpresa(expositor(102, "45.200.010/0001-09", "Bruno Lima"));
        Empresa organizador = new Empresa(151, "Organizadora", "Org");
        // An organizer company is stored as well; the list is expected to show only the exhibitor.
        organizador.setOrganizador(1);
        gravarEmpresa(organizador);
        ActivitySelecionarUsuario tela = Robolectric.buildActivity(ActivitySelecionarUsuario.class).setup().get();
        ListView lista = tela.findViewById(R.id.listViewUsuarios);
        assertEquals(1, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("Bruno Lima", texto(linha, R.id.textViewUsuario));

        // The click goes to the row's inner layout; it stores the profile in the session and
        // starts the event screen.
        linha.findViewById(R.id.linearLayoutUsuarios).performClick();
        assertEquals(102, sessao().getInt("expositor_id_empresa", 0));
        assertEquals("45.200.010/0001-09", sessao().getString("expositor_cnpj", null));
        assertEquals(ActivitySelecionarEvento.class.getName(), nomeDaTela());
    }

    @Test
    public void botaoNovoAbreOCadastro() {
        ActivitySelecionarUsuario tela = Robolectric.buildActivity(ActivitySelecionarUsuario.class).setup().get();
        clicar(tela, R.id.button_inserir_novo_usuario);
        assertEquals(ActivityCadastroUsuario.class.getName(), nomeDaTela());
    }

    @Test
    public void cardsDoServidorECliqueEntraNoEvento() throws Exception {
        // A local contract for edition 1 and company 103, so clicking that edition's card can find
        // it; payment form 12 is expected to reach the session as "paypal".
        Contrato contrato = new Contrato(170, 1, 103, 1);
        contrato.setIdFormaPagamento(12);
        DbAdapterContrato dbContrato = new DbAdapterContrato(app());
        dbContrato.open();
        dbContrato.inserirContrato(contrato);
        dbContrato.close();
        LinearLayout cards = abrirEventos(103);
        // Cards come from a background request, so the test waits for all three.
        esperar(() -> cards.getChildCount() == 3);
        assertEquals(Arrays.asList("Mostra de Agronegócio", "Feira Regional de Tecnologia", "Encontro do Varejo"),
                nomesDosCards(cards));
        DbAdapterEdicao dbEdicao = new DbAdapterEdicao(app()).open();
        // Editions from the server are also stored locally: edition 1 with price 150.0, edition 3
        // with no price and an end date three days ahead.
        assertEquals(150.0, dbEdicao.buscaEdicaoPorId(1).getValor(), 0.001);
        Edicao cortesia = dbEdicao.buscaEdicaoPorId(3);
        dbEdicao.close();
        assertEquals(dia(3), cortesia.getDataFimFeira());
        assertNull(cortesia.getValor());

        // Card 1 is edition 1, running from yesterday to two days ahead, and has the contract
        // stored above.
        cards.getChildAt(1).performClick();
        assertEquals(1, sessao().getInt("id_edicao", 0));
        assertEquals("Feira Regional de Tecnologia", sessao().getString("edicao", null));
        assertEquals(dia(-1), sessao().getString("data_inicio_feira", null));
        assertEquals(dia(2), sessao().getString("data_fim_feira", null));
        assertEquals(170, sessao().getInt("id_contrato", 0));
        assertEquals("paypal", sessao().getString("forma_pagamento", null));
        assertEquals(ActivityNavigationDrawer.class.getName(), nomeDaTela());
        assertTresServicosIniciados();

        // Card 2 has no local contract for company 103, so the id falls back to 0 and the payment
        // form is removed rather than kept from the previous click.
        cards.getChildAt(2).performClick();
        assertEquals(0, sessao().getInt("id_contrato", 0));
        assertNull(sessao().getString("forma_pagamento", null));
    }

    @Test
    public void semInternetNaoMostraEdicoesGravadasComLeituras() {
        // Two editions stored on the device; only the first gets readings of company 104.
        gravarEdicao(120, "Feira Local");
        gravarEdicao(121, "Exposição Sem Leituras");
        gravarLeitura(120, 104, "C104", dia(0) + " 10:00:00");
        gravarLeitura(120, 105, "C105", dia(0) + " 10:00:00");
        ConnectivityManager conexao = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows a dialog instead of loading from the server, so
        // no card exists yet.
        shadowOf(conexao).setActiveNetworkInfo(null);
        LinearLayout cards = abrirEventos(104);
        assertEquals(0, cards.getChildCount());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Feira Local", "Exposição Sem Leituras"), nomesDosCards(cards));
        assertEquals("1 leitura(s)", texto(cards.getChildAt(0), R.id.textViewLeiturasInfo));
        // The readings line shows only on a card that has readings and is gone on the other.
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.textViewLeiturasInfo).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.textViewLeiturasInfo).getVisibility());
    }

    @Test
    public void puxarParaAtualizarRecarregaEParaOIndicador() throws Exception {
        LinearLayout cards = abrirEventos(106);
        esperar(() -> cards.getChildCount() == 3);
        // Stored after the first load, so only a refresh can bring the fourth card.
        gravarEdicao(130, "Feira Nova");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) cards.getRootView().findViewById(R.id.swipeRefreshLayoutEventos);
        // Refreshing is switched on first so the wait can see the screen turn the indicator off.
        swipe.setRefreshing(true);
        // The listener is read from the support library's private field "mListener" and called the
        // way a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        esperar(() -> cards.getChildCount() == 4 && !swipe.isRefreshing());
    }
}
