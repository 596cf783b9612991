/*
 * Registration screen for an exhibitor company, gated by CNPJ validation and contract acceptance.
 * A CNPJ already in the local database sends the user on to company selection when any exhibitor
 * exists; otherwise the validation web service is called. Prosseguir is enabled by
 * verificaLiberacaoBotao, which runs on each checkbox click and on every activity result. Once
 * name, e-mail and phone are filled, Prosseguir either signs in a company whose id is present or
 * registers a new one through the web service. Connectivity is checked in onCreate and onResume,
 * and a connectivity receiver lives from onCreate to onDestroy.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_uteis.Mascara;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

import java.util.ArrayList;

public class ActivityCadastroUsuario extends AppCompatActivity {
    /**
     * Session store, read by verificaLiberacaoBotao and written when the contract is accepted.
     */
    private SharedPreferences objSharedPreferences;

    /**
     * Web service helper used by the CNPJ validation button; the Prosseguir handler creates its
     * own instance.
     */
    private Ws objWs;
    /**
     * Request code passed with the contract screen; onActivityResult checks it.
     */
    private int codigoActivityContrato = 15;

    private String TAG = "DEBUG";
    /**
     * Last connectivity dialog shown, kept so that verificarConexao does not stack a second one.
     */
    private AlertDialog dialogConexao;

    private EditText editTextIdEmpresa;
    private EditText editTextCnpj;
    private EditText editTextRazaoSocial;
    private EditText editTextNomeFantasia;
    private EditText editTextNome;
    private EditText editTextEmail;
    private EditText editTextTelefone;
    private CheckBox checkBoxContrato;
    private Button buttonValidarCnpj;
    private Button buttonProsseguir;
    private Button buttonLerContrato;
    /**
     * Shake animation shared by the CNPJ watcher, which starts it, and the web service validation
     * call, which receives it.
     */
    private Animation animationButtonCNPJ;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private ConexaoReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_usuario);

        /**
         * Ferramentas de Verificação da conexão com a Internet
         */
        mReceiver = new ConexaoReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; the receiver's first-call flag absorbs that delivery.
        registerReceiver(mReceiver, intentFilter);

        /**
         * Instanciando Shared Preferences e criando uma sessão
         */
        objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);

        /**
         * Instancia um objeto da classe de uso dos Webservices
         */
        objWs = new Ws(getBaseContext());

        /**
         * Inicia a classe com os seus atributos e funcionalidades
         */
        initViews();

        /**
         * Verifica estado de conectividade do usuário com internet
         */
        verificarConexao();

        /**
         * Ativar a animação de trhemor do Ambiente
         */
        animationButtonCNPJ = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    private void initViews(){
        String ANDROID_ID = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        editTextIdEmpresa = findViewById(R.id.editTextIdEmpresa);
        editTextCnpj = findViewById(R.id.editTextCnpj);
        editTextRazaoSocial = findViewById(R.id.editTextRazaoSocial);
        editTextNomeFantasia = findViewById(R.id.editTextNomeFantasia);
        editTextNome = findViewById(R.id.editTextNome);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextTelefone = findViewById(R.id.editTextTelefone);
        checkBoxContrato = findViewById(R.id.checkBoxContrato);
        buttonValidarCnpj = findViewById(R.id.button_validar_cnpj);
        buttonProsseguir = findViewById(R.id.button_prosseguir);
        buttonLerContrato = findViewById(R.id.button_ler_contrato);

        // The mask inserts punctuation while the user types. A complete CNPJ is 14 digits plus 4
        // separators, 18 characters in all, which is the length the watcher below tests.
        editTextCnpj.addTextChangedListener(Mascara.insert("##.###.###/####-##", editTextCnpj));
        // A full phone number is 11 digits plus 3 mask characters, 14 characters in total.
        editTextTelefone.addTextChangedListener(Mascara.insert("(##)#####-####" , editTextTelefone));

        editTextCnpj.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId){
                    case EditorInfo.IME_ACTION_DONE:
                        // Pressing done on the CNPJ keyboard runs the same validation as the
                        // button; returning false leaves the event unconsumed.
                        buttonValidarCnpj.callOnClick();
                        break;
                }
                return false;
            }
        });

        editTextCnpj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change. Only when the text reaches the full 18-character mask does
                // the validation button start shaking, and the animation repeats without limit.
                if(!s.toString().equals("") && s.toString().length() == 18){
                    animationButtonCNPJ.setRepeatCount(Animation.INFINITE);
                    buttonValidarCnpj.startAnimation(animationButtonCNPJ);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonValidarCnpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_cnpj = editTextCnpj.getText().toString();

                if (str_cnpj.equals("")){
                    Util.snackbarVermelho(ActivityCadastroUsuario.this, v, getString(R.string.campo_cnpj_vazio));
                }
                else{
                    DbAdapterEmpresa objDbAdapterEmpresa = new DbAdapterEmpresa(getBaseContext());
                    objDbAdapterEmpresa.open();
                    // The masked text, punctuation included, is what gets looked up.
                    Empresa objEmpresa = objDbAdapterEmpresa.buscaEmpresaPorCnpj(str_cnpj);
                    objDbAdapterEmpresa.close();

                    if(objEmpresa != null){
                        Toast.makeText(ActivityCadastroUsuario.this, getString(R.string.cnpj_ja_cadastrado), Toast.LENGTH_SHORT).show();
                        // A known CNPJ is not validated again. verificarBackPressed leaves for the
                        // selection screen only if an exhibitor company exists; otherwise the user
                        // stays here.
                        verificarBackPressed();
                    }
                    else{
                        // Only CNPJs absent from the local database reach the web service, which
                        // gets the clicked view and the running animation.
                        objWs.rodarWsValidacaoCnpj(ActivityCadastroUsuario.this, v, animationButtonCNPJ);
                    }
                }
            }
        });

        checkBoxContrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tick or untick re-evaluates whether Prosseguir may be used.
                verificaLiberacaoBotao();
            }
        });

        buttonLerContrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCadastroUsuario.this, ActivityContrato.class);
                // Request code 15 is how onActivityResult recognises this return.
                startActivityForResult(intent, codigoActivityContrato);
            }
        });

        buttonProsseguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first empty one is reported. CNPJ and
                // company names are not checked here, since the button is enabled only after
                // verificaLiberacaoBotao passes.
                if(editTextNome.getText().toString().equals("")){
                    Util.snackbarVermelho(ActivityCadastroUsuario.this, v, getString(R.string.campo_nome_obrigatorio));
                }
                else if(editTextEmail.getText().toString().equals("")){
                    Util.snackbarVermelho(ActivityCadastroUsuario.this, v, getString(R.string.campo_email_obrigatorio));
                }
                else if(editTextTelefone.getText().toString().equals("")){
                    Util.snackbarVermelho(ActivityCadastroUsuario.this, v, getString(R.string.campo_telefone_obrigatorio));
                }
                else{
                    Empresa objEmpresa = new Empresa();

                    if(!editTextIdEmpresa.getText().toString().equals("")){
                        objEmpresa.setIdEmpresa(Integer.parseInt(editTextIdEmpresa.getText().toString()));
                    }

                    objEmpresa.setCnpj(editTextCnpj.getText().toString());
                    objEmpresa.setRazaoSocial(editTextRazaoSocial.getText().toString());
                    objEmpresa.setNomeFantasia(editTextNomeFantasia.getText().toString());
                    objEmpresa.setNome(editTextNome.getText().toString());
                    objEmpresa.setEmail(editTextEmail.getText().toString());
                    objEmpresa.setTelefone(editTextTelefone.getText().toString());
                    objEmpresa.setExpositor(1);

                    // A non-empty id field sends the company straight to Util.entrarUsuario; an
                    // empty one sends it to cadastrarEmpresa on the web service.
                    if(!editTextIdEmpresa.getText().toString().equals("")){
                        new Util().entrarUsuario(objEmpresa, ActivityCadastroUsuario.this, true, v);

                    }
                    else {
                        Ws objWs = new Ws(getBaseContext());
                        objWs.cadastrarEmpresa(ActivityCadastroUsuario.this, v, objEmpresa);
                    }

                }
            }
        });
    }


    private void verificarConexao(){
        /**
         * Verifica estado de conectividade, caso não possua solicita que seja conectado a uma rede
         */
        // One dialog at a time: onCreate and onResume both run this check.
        if(!Util.verificaConexao(getBaseContext()) && (dialogConexao == null || !dialogConexao.isShowing())){
            // Built only when Util.verificaConexao reports no connection and no earlier dialog is
            // still showing.
            AlertDialog.Builder objAlertDialog = new AlertDialog.Builder(this);
            objAlertDialog.setTitle(getString(R.string.atencao));
            objAlertDialog.setMessage(getString(R.string.app_precisa_internet));
            objAlertDialog.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //DIRECIONA PARA AS CONFIGURAÇÕES DE INTERNET
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // Request code 9003 gets no branch of its own in onActivityResult. On return,
                    // onResume runs verificarConexao again and reopens the dialog if the device is
                    // still offline.
                    startActivityForResult(intent, 9003);
                }
            });
            objAlertDialog.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining closes this screen.
                    finish();
                }
            });
            // show() returns the displayed dialog, which is stored so the next check can see that
            // it is showing.
            dialogConexao = objAlertDialog.show();
        }
    }

    /**
     * Records the contract as accepted only when the contract screen returns its result 15.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the contract screen's result code must equal 15; any other
        // return only refreshes the button.
        if (requestCode == codigoActivityContrato && resultCode == 15) {
            SharedPreferences.Editor editor = objSharedPreferences.edit();
            editor.putBoolean("aceite_contrato", true);
            // commit writes synchronously and blocks until the value is stored.
            editor.commit();
        }

        // Runs after every result, including the return from Wi-Fi settings, so the button
        // reflects the current checkbox and validation flag.
        verificaLiberacaoBotao();
    }

    public void verificaLiberacaoBotao(){
        // Prosseguir is enabled only when the box is ticked and the "validacao_cnpj" flag is set
        // in the session; the CNPJ validation button's web service writes that flag.
        if(checkBoxContrato.isChecked() && objSharedPreferences.getBoolean("validacao_cnpj", false)){
            buttonProsseguir.setBackgroundResource(R.drawable.shape_button_verde);
            buttonProsseguir.setEnabled(true);
        }
        else{
            buttonProsseguir.setBackgroundResource(R.drawable.shape_button_cinza);
            // Disabled and greyed whenever either condition fails, including when the flag has
            // never been set.
            buttonProsseguir.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity first; verificarBackPressed then opens the selection screen
        // if any exhibitor company is stored.
        verificarBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        verificarConexao();
    }

    private void verificarBackPressed(){
        DbAdapterEmpresa objDbAdapterEmpresa = new DbAdapterEmpresa(getBaseContext());
        objDbAdapterEmpresa.open();
        ArrayList<Empresa> listaEmpresas = objDbAdapterEmpresa.buscaListaEmpresas("expositor");
        objDbAdapterEmpresa.close();

        // An empty list starts nothing, so back simply closes the screen. One or more exhibitors
        // open the selection screen and finish this one.
        if(listaEmpresas.size()>0){
            startActivity(new Intent(getBaseContext(), ActivitySelecionarUsuario.class));
            finish();
        }
    }

    /**
     * Classe de acompanhameno das mudanças de conexões
     */
    class ConexaoReceiver extends BroadcastReceiver {
        /**
         * Starts as true so that the first broadcast after registration is ignored.
         */
        public boolean mPrimeiraVez = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPrimeiraVez) {
                mPrimeiraVez = false;
                return;
            }
            String action = intent.getAction();
            ConnectivityManager.CONNECTIVITY_ACTION.equals(action);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_activity_cadastro_usuario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.privacy_policy) {
            // The privacy policy is the only menu item handled here; all other items go to the
            // superclass.
            startActivity(new Intent(getBaseContext(), ActivityPoliticaPrivacidade.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
