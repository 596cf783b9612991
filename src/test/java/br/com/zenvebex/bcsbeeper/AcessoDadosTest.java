/*
 * Checks ActivityWebView from end to end. A courtesy contract synced with one reading leads from
 * the drawer button to dados.php with that contract's id, and the server page lists the reading.
 * An unpaid contract's page is refused with 403 and contains no table cells.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

/** Job 18: "access data" opens the server's page of the session's contract, which lists the synced readings. */
public class AcessoDadosTest extends ContratoTesteBase {

    /**
     * setup() takes the activity through create, start and resume, so onCreate has already called
     * loadUrl. The shadow only records the URL; the page is then fetched separately with get.
     */
    private static String paginaCarregada(Intent intent) {
        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void cortesiaListaAsLeiturasSincronizadas() throws Exception {
        entrarNoEvento(430, 3, null);
        gravarLeitura(3, 430, "7654321", dia(0) + " 10:00:00");
        Ws ws = new Ws(app());
        ws.buscaContrato(app());
        // An empty question array makes step 1 go straight to step 2, which sends the stored
        // reading under the local contract.
        ws.sincronizarEtapa1(app(), contratoLocal(430, 3), new JSONArray(), true);
        int idContrato = servidor.getContrato(430, 3).id;

        abrirDrawer(R.id.nav_request_data).findViewById(R.id.buttonAcessoDados).performClick();
        Intent intent = proximaTela();
        assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());
        String url = paginaCarregada(intent);
        assertEquals(servidor.getUrl() + "webservice/app/dados.php?id_contrato=" + idContrato, url);
        String[] pagina = get(url);
        assertEquals("200", pagina[0]);
        assertTrue(pagina[1].contains("<td>7654321</td>"));
    }

    @Test
    public void contratoNaoPagoERecusado() throws Exception {
        // The session's id_contrato is written directly, the same key gravarContrato fills after a
        // real purchase.
        int idContrato = comprarNoServidor(431, 1);
        sessao().edit().putInt("id_contrato", idContrato).commit();
        String[] pagina = get(paginaCarregada(new Intent(app(), ActivityWebView.class)));
        assertEquals("403", pagina[0]);
        assertFalse(pagina[1].contains("<td>"));
    }
}
