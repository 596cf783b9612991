/*
 * Exercises the data-request screen opened from the drawer: the field checks and the boleto
 * purchase against the test server, then how the screen changes with the stored contract's payment
 * status, payment form and cortesia flag. The screen is looked up again after each change because
 * the drawer shows its content through the fragment container.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.NumberFormat;

import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import servidor.ServidorStub;

/** Job 16: requesting the visitors' data, the boleto purchase and the screen of each contract state. */
public class SolicitarDadosTest extends ContratoTesteBase {

    /**
     * Container the drawer loads fragments into; looked up on each call so the current fragment's
     * views are read.
     */
    private static View tela(ActivityNavigationDrawer activity) {
        return activity.findViewById(R.id.relativelayout_for_fragments);
    }

    private static int visivel(View tela, int id) {
        return tela.findViewById(id).getVisibility();
    }

    @Test
    public void boletoCriaOContratoEMostraALinhaDigitavel() throws Exception {
        entrarNoEvento(410, 1, 150.00);
        ActivityNavigationDrawer activity = abrirDrawer(R.id.nav_request_data);
        View tela = tela(activity);
        // Formats the price with the JVM default locale, so the expected text matches whatever
        // locale runs the test.
        String preco = NumberFormat.getCurrencyInstance().format(new BigDecimal("150.0"));
        assertEquals("Valor para acesso aos dados: " + preco, texto(tela, R.id.textViewValor));

        // View ids are kept as strings to fit in the same array as the field names and are parsed
        // back below.
        String[][] campos = {{"nome", "" + R.id.editTextNome}, {"e-mail", "" + R.id.editTextEmail}, {"telefone", "" + R.id.editTextTelefone}};
        for (String[] campo : campos) {
            EditText editText = tela.findViewById(Integer.parseInt(campo[1]));
            String valor = editText.getText().toString();
            // Each field is emptied alone and restored after its check, so every message comes
            // from that one field.
            editText.setText("");
            tela.findViewById(R.id.buttonPagamentoBoleto).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("O campo '" + campo[0] + "' não pode ser vazio. Verifique", snackbar(activity));
            editText.setText(valor);
        }
        // Failed validation must not create a contract on the server.
        assertNull(servidor.getContrato(410, 1));

        tela.findViewById(R.id.buttonPagamentoBoleto).performClick();
        // The purchase answers on another thread, so the test waits for the boleto line to show on
        // the current fragment.
        esperar(() -> tela(activity).findViewById(R.id.textViewLinhaDigitavel).getVisibility() == View.VISIBLE);

        ServidorStub.Contrato noServidor = servidor.getContrato(410, 1);
        // Payment form 1 is what a boleto purchase is expected to store; the local copy starts
        // with status 1.
        assertEquals(1, noServidor.idFormaPagamento.intValue());
        assertEquals(noServidor.id, sessao().getInt("id_contrato", 0));
        Contrato local = contratoLocal(410, 1);
        assertEquals(1, local.getIdStatusPagamento().intValue());
        View recarregada = tela(activity);
        assertEquals(noServidor.linhaDigitavelBoleto, texto(recarregada, R.id.textViewLinhaDigitavel));
        assertEquals(View.VISIBLE, visivel(recarregada, R.id.textViewAguardandoPagamentoBoleto));
        assertEquals(View.GONE, visivel(recarregada, R.id.buttonPagamentoBoleto));
        // The purchase also starts the payment check service.
        assertEquals(ServicoVerificacaoPagamento.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        recarregada.findViewById(R.id.buttonCopiarLinhaDigitavel).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(noServidor.linhaDigitavelBoleto, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cadaEstadoDoContratoMudaATela() {
        entrarNoEvento(411, 411, 150.00);
        // Contract 4110 with status 1 and payment form 12, the form the event screen test maps to
        // "paypal".
        gravar(contrato(4110, 411, 411, 1, 12, false));
        // The drawer is reopened after each stored change because the screen reads the contract
        // when it is built.
        View tela = tela(abrirDrawer(R.id.nav_request_data));
        assertEquals(View.VISIBLE, visivel(tela, R.id.textViewAguardandoPagamentoPaypal));
        assertEquals(View.VISIBLE, visivel(tela, R.id.buttonPagamentoPaypal));
        assertEquals(View.GONE, visivel(tela, R.id.editTextNome));
        tela.findViewById(R.id.buttonPagamentoPaypal).performClick();
        assertEquals(ActivityPaypal.class.getName(), proximaTela().getComponent().getClassName());

        // Storing with the same contract id replaces the earlier state; status 2 is the paid
        // state.
        gravar(contrato(4110, 411, 411, 2, 12, false));
        tela = tela(abrirDrawer(R.id.nav_request_data));
        assertEquals(View.VISIBLE, visivel(tela, R.id.textViewPagamentoRecebido));
        assertEquals(View.VISIBLE, visivel(tela, R.id.buttonAcessoDados));
        assertFalse(tela.findViewById(R.id.buttonPagamentoPaypal).isEnabled());
        assertEquals(View.GONE, visivel(tela, R.id.textViewCortesia));

        // Cortesia with no payment form; the last assertion confirms the stored contract was
        // replaced.
        gravar(contrato(4110, 411, 411, 2, null, true));
        tela = tela(abrirDrawer(R.id.nav_request_data));
        assertEquals(View.VISIBLE, visivel(tela, R.id.textViewCortesia));
        assertEquals(View.VISIBLE, visivel(tela, R.id.buttonAcessoDados));
        assertEquals(View.GONE, visivel(tela, R.id.buttonPagamentoBoleto));
        assertEquals(View.GONE, visivel(tela, R.id.textViewPagamentoRecebido));
        assertTrue(contratoLocal(411, 411).getCortesia());
    }
}
