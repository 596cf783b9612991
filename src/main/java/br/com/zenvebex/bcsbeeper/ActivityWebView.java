/*
 * Shows the server page for the contract saved in the "sessao" preferences inside a WebView,
 * replacing the page with a progress bar while it loads. onCreate reads id_contrato and installs a
 * WebViewClient whose start and finish callbacks swap the two views. Only then does it call
 * loadUrl, so the first load already reaches that client.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;

/**
 * Mostra a área web com as leituras sincronizadas do contrato da sessão; o servidor só mostra os
 * dados de um contrato pago ou cortesia.
 */
public class ActivityWebView extends AppCompatActivity {

    //DECLARAÇÃO DO WEBVIEW
    private WebView mWebView;

    //DECLARAÇÃO DA BARRA DE PROGRESSO
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);

        SharedPreferences objSharedPreferences = getSharedPreferences("sessao", MODE_PRIVATE);
        // With no contract saved, the default 0 is used and the URL ends in id_contrato=0.
        int id_contrato = objSharedPreferences.getInt("id_contrato", 0);

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs at the start of every page load, including links followed inside the view,
                // so the bar shows each time.
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });

        mWebView.loadUrl(Constantes.getUrlServer() + "webservice/app/dados.php?id_contrato=" + id_contrato);
    }
}
