/*
 * Runs the app's main screen: a navigation drawer whose menu swaps fragments into one container,
 * changes or clears the stored session, and launches the barcode reader. Session values (company,
 * user name, event edition, developer flag, event dates) are read from the "sessao" preferences in
 * onCreate, and the scan path reuses them. A scan goes through chamarZxing, which checks the event
 * dates and camera permission, and then abrirLeitor. The reader's result arrives in
 * onActivityResult, which stores a Leitura row, refreshes whichever summary view is showing, and
 * then either reopens the reader or opens the question screen. The same method also handles fixed
 * result codes sent back by the payment and question screens.
 */
package br.com.zenvebex.bcsbeeper;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterListViewLeituras;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.fragments.FragmentConfiguracoes;
import br.com.zenvebex.bcsbeeper.fragments.FragmentDesenvolvedor;
import br.com.zenvebex.bcsbeeper.fragments.FragmentGeral;
import br.com.zenvebex.bcsbeeper.fragments.FragmentListaLeituras;
import br.com.zenvebex.bcsbeeper.fragments.FragmentListaPerguntas;
import br.com.zenvebex.bcsbeeper.fragments.FragmentRelatorios;
import br.com.zenvebex.bcsbeeper.fragments.FragmentSobre;
import br.com.zenvebex.bcsbeeper.fragments.FragmentSolicitarDados;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.PieChart;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import me.sudar.zxingorient.ZxingOrient;
import me.sudar.zxingorient.ZxingOrientResult;

/**
 * The activity is its own drawer item listener, so every menu tap registered in onCreate arrives
 * in onNavigationItemSelected.
 */
public class ActivityNavigationDrawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /* ATRIBUTOS DA CLASSE */

    //FIREBASE
    private FirebaseAnalytics mFirebaseAnalytics;

    //SHARED PREFERENCES
    private SharedPreferences objSharedPreferences;
    /**
     * These session values are copied from preferences in onCreate. The two ids default to 0 and
     * the two strings to placeholder text when a key is absent. The scan path filters its database
     * queries by idEdicao and idEmpresa.
     */
    private int idEmpresa;
    private String nomeUsuario;
    private int idEdicao;
    private String edicao;
    /**
     * When true, onCreate makes the developer menu item visible. False leaves the item as the menu
     * resource defines it.
     */
    private Boolean modoDesenvolvedor = false;

    //BANCO
    private DbAdapterLeitura objDbAdapterLeitura = new DbAdapterLeitura(this);

    /**
     * The steps run in this order: toolbar, reader button, drawer toggle and menu listener, then
     * the start fragment, and last the drawer header filled from the session preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered with Fabric before any layout or view setup runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_navigation_drawer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Obtains the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                chamarZxing();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        /* CARREGAR INÍCIO DO APP */
        FragmentGeral objFragmentGeral = new FragmentGeral();
        // The start fragment is committed without addToBackStack. The back stack is therefore
        // empty here, and onBackPressed offers the exit dialog instead of popping it.
        getSupportFragmentManager().beginTransaction().replace(R.id.relativelayout_for_fragments, objFragmentGeral).commit();

        //RECUPERA DADOS DA SESSÃO DO SHARED PREFERENCES
        objSharedPreferences = this.getSharedPreferences("sessao", MODE_PRIVATE);
        idEmpresa = objSharedPreferences.getInt("expositor_id_empresa", 0);
        nomeUsuario = objSharedPreferences.getString("expositor_nome", "Nome não encontrado");
        idEdicao = objSharedPreferences.getInt("id_edicao", 0);
        edicao = objSharedPreferences.getString("edicao", "Evento não encontrado");
        modoDesenvolvedor = objSharedPreferences.getBoolean("modo_desenvolvedor", false);


        // Header view 0 is the drawer header, where the user name and the event edition are shown
        // as titles.
        View headerNavView = navigationView.getHeaderView(0);
        TextView objTextView = headerNavView.findViewById(R.id.textViewTituloEmpresa);
        objTextView.setText(nomeUsuario);
        objTextView = headerNavView.findViewById(R.id.textViewTituloEdicao);
        objTextView.setText(edicao);

        // The developer item is only ever made visible here; no code in this class hides it again.
        if (modoDesenvolvedor){
            navigationView.getMenu().findItem(R.id.nav_developer).setVisible(true);
        }

    }

    /**
     * Back closes an open drawer first. With the drawer closed, the result depends on the back
     * stacks checked below.
     */
    @Override
    public void onBackPressed(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Zero entries means no fragment pushed from the menu is left to undo, so leaving the
            // app is confirmed by a dialog; Cancelar only dismisses it.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                alerta.setTitle(getString(R.string.sair_app));
                alerta.setMessage(getString(R.string.tem_certeza_sair_app));
                alerta.setNeutralButton("Cancelar", null);
                alerta.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }})
                        .show();
            }else if(getFragmentManager().getBackStackEntryCount() > 1){
                // When support entries exist, the framework FragmentManager's back stack is
                // checked. More than one entry is popped there; otherwise the default handling
                // pops the support back stack.
                getFragmentManager().popBackStack();
            }
            else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Each fragment item replaces the container and is added to the back stack, so Back returns to
     * the previous fragment. The tags let other code look up the fragment that is showing. Items
     * that change the session finish this activity. The method returns true so the tapped item is
     * shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item){

        int id = item.getItemId();

        if (id == R.id.nav_home) {
            FragmentGeral objFragmentGeral = new FragmentGeral();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentGeral)
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.nav_reader) {
            // This takes the same path as the floating button, including the date and permission
            // checks.
            chamarZxing();
        }
        else if (id == R.id.nav_readings) {
            FragmentListaLeituras objFragmentListaLeituras = new FragmentListaLeituras();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentListaLeituras, "fragment_lista_leituras")
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.nav_request_data){
            FragmentSolicitarDados objFragmentSolicitarDados = new FragmentSolicitarDados();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentSolicitarDados, "fragment_solicitar_dados")
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.nav_questions) {
            FragmentListaPerguntas objFragmentListaPerguntas = new FragmentListaPerguntas();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentListaPerguntas, "fragment_lista_perguntas")
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.nav_developer) {
            FragmentDesenvolvedor objFragmentDesenvolvedor = new FragmentDesenvolvedor();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentDesenvolvedor, "fragment_desenvolvedor")
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.nav_chart) {
            FragmentRelatorios objFragmentRelatorios = new FragmentRelatorios();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentRelatorios, "fragment_relatorios")
                    .addToBackStack(null).commit();
        }
        else if (id == R.id.nav_settings) {
            FragmentConfiguracoes objFragmentConfiguracoes = new FragmentConfiguracoes();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentConfiguracoes, "fragment_configuracoes")
                    .addToBackStack(null).commit();
        }


        else if (id == R.id.nav_change_event){
            //LIMPAR DADOS DO EVENTO
            SharedPreferences objSharedPreferences = getSharedPreferences("sessao", MODE_PRIVATE);
            // Only the four event keys are removed; user and company stay. commit() writes
            // synchronously, so the event picker starts with those keys already gone.
            SharedPreferences.Editor objSharedPreferencesEditor = objSharedPreferences.edit();
            objSharedPreferencesEditor.remove("id_edicao");
            objSharedPreferencesEditor.remove("edicao");
            objSharedPreferencesEditor.remove("data_inicio_feira");
            objSharedPreferencesEditor.remove("data_fim_feira");
            objSharedPreferencesEditor.commit();
            Intent intentSelecionarEvento = new Intent(getBaseContext(), ActivitySelecionarEvento.class);
            startActivity(intentSelecionarEvento);
            finish();
        }
        else if (id == R.id.nav_change_user_company){
            //LIMPA O SHARED PREFERENCES
            SharedPreferences objSharedPreferences = getSharedPreferences("sessao", MODE_PRIVATE);
            // clear() drops every session key, company and user included, before the app returns
            // to user selection.
            SharedPreferences.Editor objSharedPreferencesEditor = objSharedPreferences.edit();
            objSharedPreferencesEditor.clear();
            objSharedPreferencesEditor.commit();
            Intent intentLogin = new Intent(getBaseContext(), ActivitySelecionarUsuario.class);
            startActivity(intentLogin);
            finish();
        }
        else if (id == R.id.nav_about) {
            FragmentSobre objFragmentSobre = new FragmentSobre();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, objFragmentSobre, "fragment_sobre")
                    .addToBackStack(null).commit();

        }
        else if (id == R.id.privacy_policy){
            // Started without finish(), so Back returns to the drawer.
            Intent objIntent = new Intent(getBaseContext(), ActivityPoliticaPrivacidade.class);
            startActivity(objIntent);
        }
        else if (id == R.id.nav_logout){
            // This uses the preferences loaded in onCreate, which refer to the same "sessao" file.
            // finish() runs without starting another activity.
            objSharedPreferences.edit().clear().commit();
            finish();
        }


        // Reached for every item, including those that have already called finish().
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles the camera request that chamarZxing makes with request code 1. The reader opens only
     * when the first result is granted; a denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Caso a permissão seja concedida
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    abrirLeitor();
                }
            }
        }
    }

    /**
     * The reader opens only when both event dates are stored and the current time and both bounds
     * parse with the pattern. If either date is missing, the method returns without any feedback.
     * The parse results are discarded; the parses only reject malformed values. When camera
     * permission is missing, it is requested, and the reader then opens from
     * onRequestPermissionsResult.
     */
    public void chamarZxing(){

        String data_hora_atual = Util.getDataHoraAtual();

        //recupera as datas de início e fim do evento
        String data_inicio_feira = objSharedPreferences.getString("data_inicio_feira", "");
        String data_fim_feira = objSharedPreferences.getString("data_fim_feira", "");

        //O leitor só é aberto quando as datas do evento estão definidas
        if (!data_inicio_feira.equals("") && !data_fim_feira.equals("")){

            final String formato_data = "yyyy-MM-dd HH:mm:ss";
            // Appending times turns the stored day values into timestamps that fit the pattern:
            // the start at the first second of its day, the end at the last second of its day.
            data_inicio_feira = data_inicio_feira + " 00:00:00";
            data_fim_feira = data_fim_feira + " 23:59:59";
            SimpleDateFormat objSimpleDateFormatData = new SimpleDateFormat(formato_data);
            try {

                //valida as datas; um formato inválido cai no catch
                objSimpleDateFormatData.parse(data_hora_atual);
                objSimpleDateFormatData.parse(data_inicio_feira);
                objSimpleDateFormatData.parse(data_fim_feira);

                //Ver se a permissão da câmera foi concedida
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Permissão ainda não concedida.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        // O usuário já negou a permissão.
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{ Manifest.permission.CAMERA },
                                1 );
                    } else {
                        // Requisitar permissão agora.
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{ Manifest.permission.CAMERA },
                                1 );
                    }
                }else{
                    // Permission is already held, so the reader opens at once.
                    abrirLeitor();
                }

            } catch (ParseException e) {
                // A malformed date or time leaves the reader closed; the error goes only to the
                // log.
                e.printStackTrace();
                Log.d(Util.TAG, e.getStackTrace().toString());
            }
        }
    }

    /**
     * Configures and launches the ZxingOrient scan screen. Its result comes back through the
     * default branch of onActivityResult, which calls this method again to keep scanning when no
     * questions are registered.
     */
    private void abrirLeitor(){

        ZxingOrient objZxingOrient = new ZxingOrient(this);
        objZxingOrient.setIcon(R.drawable.logotipo);
        objZxingOrient.setVibration(true);
        objZxingOrient.setToolbarColor("#999999");
        objZxingOrient.setInfoBoxColor("#999999");
        objZxingOrient.setBeep(true);
        String strMsg = "Mantenha o foco no código de barras";
        objZxingOrient.setInfo(strMsg);
        objZxingOrient.initiateScan();
    }

    /**
     * Switches on resultCode, not requestCode. Codes 15 and 25 are the values ActivityPaypal sets
     * on payment success and on cancellation; 55, 75 and 85 are other fixed codes. Any other code
     * is handled as a possible barcode scan result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        FragmentManager objFragmentManager = getSupportFragmentManager();

        switch (resultCode){

            case 15: //PAGAMENTO PAYPAL CONCLUÍDO

                super.onActivityResult(requestCode, resultCode, data);

                //Iniciar serviço de verificação de pagamento
                Boolean boolServicoVerificacaoRodando = Util.isMyServiceRunning(this, ServicoVerificacaoPagamento.class);

                // The payment check service is started only when it is not already running, so a
                // repeated result does not start it again.
                if (boolServicoVerificacaoRodando == false){
                    startService(new Intent(getBaseContext(), ServicoVerificacaoPagamento.class));
                }

                //Desabilitar botões
                View viewPagamento = findViewById(R.id.relativelayout_for_fragments);
                // Greys out and disables both payment buttons found in the fragment container,
                // ahead of the reload below.
                Button objButtonBoleto = viewPagamento.findViewById(R.id.buttonPagamentoBoleto);
                objButtonBoleto.setBackgroundResource(R.drawable.shape_button_cinza);
                objButtonBoleto.setEnabled(false);
                Button objButtonPaypal = viewPagamento.findViewById(R.id.buttonPagamentoPaypal);
                objButtonPaypal.setBackgroundResource(R.drawable.shape_button_cinza);
                objButtonPaypal.setEnabled(false);

                //Dar um reload
                try {
                    // Waits two seconds on the calling thread, then replaces the container with a
                    // new FragmentSolicitarDados so the screen reloads. An interruption skips the
                    // reload.
                    Thread.sleep(2000);
                    FragmentSolicitarDados objFragmentSolicitarDados = new FragmentSolicitarDados();
                    objFragmentManager.beginTransaction()
                            .replace(R.id.relativelayout_for_fragments, objFragmentSolicitarDados, "fragment_solicitar_dados")
                            .addToBackStack(null).commit();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;
            case 25: //PAGAMENTO PAYPAL CANCELADO
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 55: //PERGUNTAS IMPORTADAS
                super.onActivityResult(requestCode, resultCode, data);

                // The count defaults to 0 when the extra is absent; the list still reloads but no
                // toast is shown. For example, 3 gives "3 pergunta(s) importada(s) com sucesso!".
                int qtd_perguntas_importadas = data.getIntExtra("qtd_perguntas_importadas", 0);
                FragmentListaPerguntas objFragmentListaPerguntas = new FragmentListaPerguntas();
                objFragmentManager.beginTransaction()
                        .replace(R.id.relativelayout_for_fragments, objFragmentListaPerguntas, "fragment_lista_perguntas")
                        .addToBackStack(null).commit();

                if (qtd_perguntas_importadas > 0){
                    Toast.makeText(this, qtd_perguntas_importadas + " pergunta(s) importada(s) com sucesso!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 75: //RESPOSTAS APÓS LEITURA PELO ZXING
                super.onActivityResult(requestCode, resultCode, data);
                Toast.makeText(this, "activity respostas do zxing", Toast.LENGTH_SHORT).show();
                break;

            case 85: //RESPOSTAS APÓS LEITURA MANUAL
                super.onActivityResult(requestCode, resultCode, data);
                Toast.makeText(this, "activity respostas do manual", Toast.LENGTH_SHORT).show();
                break;

            // Every other code goes to ZxingOrient.parseActivityResult. A null result or null
            // contents is ignored.
            default:
                // obtain the results of a barcode scan
                final ZxingOrientResult scanResult =
                        ZxingOrient.parseActivityResult(requestCode, resultCode, data);
                // process the scan result
                if (scanResult != null && scanResult.getContents() != null) {

                    String conteudo = scanResult.getContents();
                    String data_hora_atual = Util.getDataHoraAtual();

                    // Only non-empty content that Util.validaCodigoCracha accepts is stored;
                    // anything else shows the invalid-code toast at the end.
                    if (!conteudo.equals("") && Util.validaCodigoCracha(conteudo)) { //Caso o código seja mesmo um código de crachá

                            //Objeto Leitura
                            Leitura objLeitura = new Leitura();
                            objLeitura.setIdEdicao(idEdicao);
                            // The company id is read from preferences again here, while idEdicao
                            // comes from the field set in onCreate. The read time is the current
                            // time from Util.
                            objLeitura.setIdEmpresa(objSharedPreferences.getInt("expositor_id_empresa", 0));
                            objLeitura.setCodigo(conteudo);
                            objLeitura.setData(data_hora_atual);

                            objDbAdapterLeitura.open();
                            // A result above 0 is taken as the new row id; 0 or below shows the
                            // error toast, and the question screen below is then not opened.
                            int id_leitura_inserida = objDbAdapterLeitura.inserirLeitura(objLeitura);
                            if (id_leitura_inserida > 0){
                                Toast.makeText(
                                        this,
                                        "Código lido: " + scanResult.getContents(),
                                        Toast.LENGTH_SHORT
                                ).show();


                            }else{
                                Toast.makeText(
                                        this,
                                        "Ocorreu algum erro\nVerifique",
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                            // The adapter is closed right after the insert; the refresh and
                            // question lookups below open their own adapters.
                            objDbAdapterLeitura.close();

                            //Verifica se tem alguma view para atualizar
                            //Recuperar a view
                            View view = findViewById(R.id.relativelayout_for_fragments);

                                // Only one view is refreshed, checked in this order: the pie
                                // chart, the read counter, the read list. The first one the
                                // current fragment contains wins, and if none is found nothing is
                                // refreshed.
                                PieChart pieChart = view.findViewById(R.id.pieChart);
                                TextView objTextViewQtdLeituras = view.findViewById(R.id.textViewQtdLeituras);
                                ListView listViewLeituras = view.findViewById(R.id.listViewLeituras);

                                if (pieChart != null){

                                    // Gathers totals per day for this edition and company and
                                    // draws them with Util.montarPieChart using the fragment_geral
                                    // style.
                                    DbAdapterLeitura objDbAdapterLeituras = new DbAdapterLeitura(getBaseContext());
                                    objDbAdapterLeituras.open();
                                    final HashMap<String, Integer> arrTotaisLeiturasPorDia = objDbAdapterLeituras.buscaArrTotalLeiturasPorDia(idEdicao, idEmpresa);
                                    objDbAdapterLeituras.close();

                                    Util objUtil = new Util();
                                    objUtil.montarPieChart(pieChart, arrTotaisLeiturasPorDia, "fragment_geral");

                                }
                                else if (objTextViewQtdLeituras != null){

                                    DbAdapterLeitura objDbAdapterLeitura = new DbAdapterLeitura(getBaseContext());
                                    objDbAdapterLeitura.open();
                                    // Shows the number of entries in the unique-read list for this
                                    // edition and company.
                                    objTextViewQtdLeituras.setText(Integer.toString(objDbAdapterLeitura.buscaListaLeiturasUnicasEdicaoEmpresa(idEdicao, idEmpresa).size()));
                                    objDbAdapterLeitura.close();

                                }
                                else if (listViewLeituras != null){
                                    // This assigns the field, not a local, so the activity keeps
                                    // this new adapter for later scans.
                                    objDbAdapterLeitura = new DbAdapterLeitura(getBaseContext());
                                    objDbAdapterLeitura.open();
                                    ArrayList<Leitura> arrLeituras = objDbAdapterLeitura.buscaListaLeiturasPorEdicaoEmpresa(idEdicao, idEmpresa);
                                    objDbAdapterLeitura.close();

                                    AdapterListViewLeituras objAdapterListViewLeituras = new AdapterListViewLeituras(getBaseContext(), arrLeituras);
                                    listViewLeituras.setAdapter(objAdapterListViewLeituras);
                                }



                            //Verifica se tem pergunta cadastrada;
                            //caso contrário volta para a captura do código

                                DbAdapterPergunta objDbAdapterPergunta = new DbAdapterPergunta(getBaseContext());
                                objDbAdapterPergunta.open();
                                // The question count decides what happens after the scan, whatever
                                // the outcome of the insert above.
                                ArrayList<Pergunta> arrPerguntas = objDbAdapterPergunta.buscaListaPerguntas(idEdicao, idEmpresa);
                                objDbAdapterPergunta.close();

                                // With no questions registered, the reader reopens at once for the
                                // next badge and the sync service starts if it is not running.
                                // This happens even when the insert failed.
                                if (arrPerguntas.size() == 0){

                                    //volta para capturar o código
                                    abrirLeitor();

                                    //verificar se o servico de sincronização está ativo
                                    Boolean boolServicoSincronizacaoPerguntas = Util.isMyServiceRunning(this, ServicoSincronizacaoLeiturasPerguntas.class);

                                    if (boolServicoSincronizacaoPerguntas == false){
                                        //se ele não estiver rodando, entao nos iniciamos ele
                                        Intent objIntent = new Intent(getBaseContext(), ServicoSincronizacaoLeiturasPerguntas.class);
                                        startService(objIntent);
                                    }

                                }else if (id_leitura_inserida > 0) {

                                    //Iniciar a activity para responder perguntas
                                    Intent objIntent = new Intent(getBaseContext(), ActivityResponderPerguntas.class);
                                    // Questions exist, so the answer screen opens only after a
                                    // successful insert, receiving the new read id and this
                                    // screen's name as the caller. A failed insert stops here.
                                    objIntent.putExtra("id_leitura_inserida", id_leitura_inserida);
                                    objIntent.putExtra("flag_tela", "ActivityNavigationDrawer");
                                    // Request code 75; the answer screen's result comes back to
                                    // onActivityResult, which switches on the result code.
                                    startActivityForResult(objIntent, 75);

                                }


                    }else{
                        // Shown for a code the badge check rejects, quoting the scanned text.
                        Toast.makeText(
                                this,
                                "Código inválido: '" + scanResult.getContents() + "' não corresponde a um  código de crachá",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
        }
    }

}
