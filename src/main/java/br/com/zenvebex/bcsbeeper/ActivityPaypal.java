/*
 * Runs a PayPal checkout page for the contract stored in the session and reports the outcome to
 * the calling activity. The page loads in a WebView with JavaScript enabled. Each navigation hides
 * the page behind a progress bar until it has loaded. A navigation whose URL contains
 * concluido.php or cancelado.php ends the activity with result code 15 or 25.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;

public class ActivityPaypal extends AppCompatActivity {

    //DECLARAÇÃO DO WEBVIEW
    private WebView mWebView;

    //DECLARAÇÃO DA BARRA DE PROGRESSO
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);

        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);

        SharedPreferences objSharedPreferences = getSharedPreferences("sessao", MODE_PRIVATE);
        // Defaults to 0 when no contract is stored, and is sent as the id_contrato query
        // parameter.
        int id_contrato = objSharedPreferences.getInt("id_contrato", 0);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient(){

            // The URL is matched by substring anywhere in it when loading starts, so the activity
            // finishes before the result page renders.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);

                if (url.contains("concluido.php")){ //SE O PAGAMENTO FOI REALIZADO COM SUCESSO
                    Toast.makeText(ActivityPaypal.this, "Pagamento realizado!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // 15 for success and 25 for cancellation are the codes
                    // ActivityNavigationDrawer.onActivityResult handles. The intent carries no
                    // extras.
                    setResult(15, intent);
                    finish();
                }
                else if (url.contains("cancelado.php")){
                    Toast.makeText(ActivityPaypal.this, "Pagamento cancelado", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    setResult(25, intent);
                    finish();
                }


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });

        mWebView.loadUrl(Constantes.getUrlServer() + "webservice/app/paypal/checkout.php?id_contrato=" + id_contrato);
    }
}
