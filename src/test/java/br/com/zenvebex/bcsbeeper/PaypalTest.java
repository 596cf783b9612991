/*
 * Runs the PayPal checkout screen against the test server and checks the result code it finishes
 * with before and after the contract is paid. resultadoDoCheckout stands in for the WebView: it
 * reads the URL the screen loaded, fetches that page over HTTP, finds its first link and hands the
 * link to the screen's WebViewClient as a navigation would. The test buys a contract with payment
 * form 12 (paypal), stores its id in the session, and runs the checkout twice, marking the
 * contract paid on the server in between.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 17: the PayPal checkout ends cancelled (25) while unpaid, concluded (15) once paid. */
public class PaypalTest extends ContratoTesteBase {

    /** Opens the checkout of the session's contract, follows the page's only link; the result code. */
    private static int resultadoDoCheckout(int idContrato) throws Exception {
        ActivityPaypal activity = Robolectric.buildActivity(ActivityPaypal.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String checkout = shadowOf(webView).getLastLoadedUrl();
        // The screen builds the checkout address from the server URL and the contract id kept in
        // the session.
        assertEquals(servidor.getUrl() + "webservice/app/paypal/checkout.php?id_contrato=" + idContrato, checkout);

        // Scans the second element returned by get for the first href value and requires one to
        // exist.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(checkout)[1]);
        assertTrue(link.find());
        // The href may be relative, so it is resolved against the checkout URL.
        String destino = new URL(new URL(checkout), link.group(1)).toString();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // As a real WebView does, the page only starts loading when the client does not take over
        // the URL, and only then is onPageStarted fired.
        if (!client.shouldOverrideUrlLoading(webView, destino)) {
            client.onPageStarted(webView, destino, null);
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void semPagamentoCancelaEDepoisDePagoConclui() throws Exception {
        int idContrato = comprarNoServidor(420, 12);
        sessao().edit().putInt("id_contrato", idContrato).commit();

        // Before payment the checkout finishes with 25 and a cancellation toast.
        assertEquals(25, resultadoDoCheckout(idContrato));
        assertEquals("Pagamento cancelado", ShadowToast.getTextOfLatestToast());

        servidor.marcarPago(idContrato);
        // Once the server marks the contract paid, the same steps end with 15 and a success toast.
        assertEquals(15, resultadoDoCheckout(idContrato));
        assertEquals("Pagamento realizado!", ShadowToast.getTextOfLatestToast());
    }
}
