/*
 * Drives the readings list inside the navigation drawer through Robolectric and checks what typing
 * a code does to the database, the rows, the started service and the next screen. The three
 * private helpers open the list, type and submit a code, and fetch a row, so each test stays a
 * short script. Each test enters an event with its own edition and company pair (210 to 213) and
 * reads rows back through leituras(edition, company), so its counts only see readings of that
 * pair. The last test also checks that two typed codes switch the session's developer flag and
 * restart the drawer.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;

/** Job 8: the readings list and the codes typed in it. */
public class ListaLeiturasTest extends LeiturasTesteBase {

    private static ActivityNavigationDrawer abrirLista() {
        return abrirDrawer(R.id.nav_readings);
    }

    /**
     * Fills the code field before clicking insert, because the click handler reads whatever the
     * field holds at that moment.
     */
    private static void digitar(ActivityNavigationDrawer drawer, String codigo) {
        ((EditText) drawer.findViewById(R.id.editTextCodigo)).setText(codigo);
        clicar(drawer, R.id.button_inserir_codigo);
    }

    private static View linha(ActivityNavigationDrawer drawer, int posicao) {
        return linha(drawer, R.id.listViewLeituras, posicao);
    }

    @Test
    public void listaVaziaCodigoVazioECodigoDigitado() {
        entrarNoEvento(210, 210, null);
        ActivityNavigationDrawer drawer = abrirLista();
        // An empty list still has one adapter row, the placeholder whose title is checked next, so
        // the count is 1 and not 0.
        assertEquals(1, ((ListView) drawer.findViewById(R.id.listViewLeituras)).getAdapter().getCount());
        assertEquals("Nenhum crachá lido", texto(linha(drawer, 0), R.id.textViewTitulo));

        // An empty code is refused with a snackbar, and the following assertion confirms no
        // reading was stored for the pair.
        digitar(drawer, "");
        assertEquals("Código vazio. Verifique", snackbar(drawer));
        assertEquals(0, leituras(210, 210).size());

        // A typed code is stored with the manual-insertion flag set, shows as the first row, and
        // starts the readings and questions sync service.
        digitar(drawer, "ABC123");
        Leitura leitura = leituras(210, 210).get(0);
        assertEquals("ABC123", leitura.getCodigo());
        assertTrue(leitura.getInsercaoManual());
        assertEquals("ABC123", texto(linha(drawer, 0), R.id.textViewTitulo));
        assertEquals(ServicoSincronizacaoLeiturasPerguntas.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void linhasMostramDataEEnvioAoServidor() {
        entrarNoEvento(211, 211, null);
        gravarLeitura(211, 211, "PRIMEIRO", "2024-03-05 14:30:00");
        // The id returned by gravarLeitura is wrapped in a Leitura so editarLeituraExportado can
        // flip that row's exported flag in the database.
        Leitura enviada = new Leitura(gravarLeitura(211, 211, "SEGUNDO", "2024-03-06 08:00:00"), "SEGUNDO");
        enviada.setExportado(true);
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        db.editarLeituraExportado(enviada);
        db.close();
        ActivityNavigationDrawer drawer = abrirLista();

        // The newest reading comes first: SEGUNDO (06/03) is at position 0 and PRIMEIRO (05/03) at
        // position 1.
        View segundo = linha(drawer, 0);
        View primeiro = linha(drawer, 1);
        assertEquals("SEGUNDO", texto(segundo, R.id.textViewTitulo));
        // The subtitle shows the stored "2024-03-05 14:30:00" as "05/03/2024 14:30:00", moving the
        // date parts and keeping the time.
        assertEquals("05/03/2024 14:30:00", texto(primeiro, R.id.textViewSubTitulo));
        // The cloud icon is shown only for the reading marked as exported and is GONE for the
        // other one.
        assertEquals(View.VISIBLE, segundo.findViewById(R.id.imageViewCloud).getVisibility());
        assertEquals(View.GONE, primeiro.findViewById(R.id.imageViewCloud).getVisibility());
    }

    @Test
    public void codigoDigitadoComPerguntasAbreQuestionario() {
        entrarNoEvento(212, 212, null);
        // A question with one answer in this event makes a typed code open the questionnaire
        // instead of only listing the reading.
        gravarPergunta(212, 212, "Setor?", false, "Varejo");
        ActivityNavigationDrawer drawer = abrirLista();

        digitar(drawer, "XYZ");

        ShadowActivity.IntentForResult questionario = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(ActivityResponderPerguntas.class.getName(), questionario.intent.getComponent().getClassName());
        // Requests started from a fragment carry the fragment index in the upper 16 bits of the
        // request code, so masking with 0xffff recovers the fragment's own code, 85.
        assertEquals(85, questionario.requestCode & 0xffff);
        // The default of -1 can never equal a stored id, so a missing extra fails the check.
        assertEquals((int) leituras(212, 212).get(0).getIdLeitura(), questionario.intent.getIntExtra("id_leitura_inserida", -1));
        assertEquals("FragmentListaLeituras", questionario.intent.getStringExtra("flag_tela"));
    }

    @Test
    public void codigosSecretosLigamEDesligamModoDesenvolvedor() {
        entrarNoEvento(213, 213, null);
        ActivityNavigationDrawer drawer = abrirLista();
        assertFalse(((NavigationView) drawer.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_developer).isVisible());

        // "bcsdevon" turns the flag on, shows a toast and finishes the drawer, which then starts a
        // fresh drawer.
        digitar(drawer, "bcsdevon");
        // The default of false means only a stored true passes.
        assertTrue(sessao().getBoolean("modo_desenvolvedor", false));
        assertEquals("Modo desenvolvedor habilitado", ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isFinishing());
        // The intent that the finishing drawer started is replayed here to get the new drawer,
        // whose menu now shows the developer item.
        ActivityNavigationDrawer novo = Robolectric.buildActivity(ActivityNavigationDrawer.class, proximaTela()).setup().get();
        assertTrue(((NavigationView) novo.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_developer).isVisible());

        menu(novo, R.id.nav_readings);
        digitar(novo, "bcsdevoff");
        // The default of true means only a stored false passes, so the code must really write the
        // flag off.
        assertFalse(sessao().getBoolean("modo_desenvolvedor", true));
        assertEquals(ActivityNavigationDrawer.class.getName(), proximaTela().getComponent().getClassName());
        // Neither secret code was stored as a reading.
        assertEquals(0, leituras(213, 213).size());
    }
}
