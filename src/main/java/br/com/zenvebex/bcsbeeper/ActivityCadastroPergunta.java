/*
 * Creates or edits one question record in the local database. onCreate reads the edition and
 * company ids from the "sessao" preferences and loads the record named by the launching intent's
 * extras. initViews then wires the save button and keyboard action, and fillViews copies any
 * loaded record into the fields. The question field's tag is the only edit-mode marker: fillViews
 * puts the record id there, and the save handler inserts when the tag is null and updates
 * otherwise. A save ends by starting the sync service when it is not running, returning result
 * code 55 and finishing.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityCadastroPergunta extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    private SharedPreferences objSharedPreferences;
    /**
     * Both ids come from the shared session and fall back to 0 when the key is missing; every
     * saved question is stamped with them.
     */
    private int idEdicao;
    private int idEmpresa;

    private Pergunta objPerguntaEditar;
    /**
     * Built with the activity at field initialisation and used only in onCreate to load the
     * record; the save handler opens its own adapter.
     */
    private DbAdapterPergunta objDbAdapterPergunta = new DbAdapterPergunta(this);

    private EditText editTextPergunta;
    private EditText editTextIdPergunta;
    private EditText editTextIdPerguntaExterno;
    private Button buttonCadastrar;


    /**
     * Realiza ações de criação da Activity, buscando dados para edição salvando em objPerguntaEditar
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_pergunta);

        /**
         * Firebase - Analitycs
         */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);
        idEdicao = objSharedPreferences.getInt("id_edicao", 0);
        idEmpresa = objSharedPreferences.getInt("expositor_id_empresa", 0);

        // The record is loaded on every create, so a recreated screen still edits it.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            objDbAdapterPergunta.open();
            // Bundle.getInt yields 0 when "id_pergunta" is absent, so any extras at all trigger a
            // lookup.
            objPerguntaEditar = objDbAdapterPergunta.buscaPergunta(extras.getInt("id_pergunta"));
            objDbAdapterPergunta.close();
        }

        //Inicia  os objetos da Activity
        initViews();

        //Preenche os campos com os dados caso seja edição
        fillViews();
    }

    private void initViews(){
        editTextIdPergunta = findViewById(R.id.editTextIdEmpresa);
        editTextIdPerguntaExterno = findViewById(R.id.editTextIdPerguntaExterno);
        editTextPergunta = findViewById(R.id.editTextPergunta);
        buttonCadastrar = findViewById(R.id.button_cadastrar_pergunta);

        buttonCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_pergunta = editTextPergunta.getText().toString();

                // Only an empty string is refused; text made only of spaces is saved.
                if(str_pergunta.equals("")){
                    Util.snackbarVermelho(ActivityCadastroPergunta.this, v, "Preencha o campo 'categoria' e tente novamente");
                }
                else{
                    Pergunta objPergunta = new Pergunta();
                    objPergunta.setPergunta(str_pergunta);
                    objPergunta.setIdEdicao(idEdicao);
                    objPergunta.setIdEmpresa(idEmpresa);
                    // Saved records are flagged as not exported on both insert and edit.
                    objPergunta.setExportado(false);

                    DbAdapterPergunta objDbAdapterPergunta = new DbAdapterPergunta(getBaseContext());
                    objDbAdapterPergunta.open();

                    // Maps the tag to a case: null gives 0 (insert), and anything else gives 1
                    // (edit). For example, after question 7 is loaded the tag is 7, so the update
                    // uses id 7.
                    switch (editTextPergunta.getTag()==null?0:1){
                        case 0:
                            objDbAdapterPergunta.inserirPergunta(objPergunta);
                            break;

                        case 1:
                            objPergunta.setIdPergunta((Integer)editTextPergunta.getTag());
                            // The external id is read back from its field, which fillViews filled
                            // from the loaded record, so an edit keeps that value.
                            objPergunta.setIdPerguntaExterno(Integer.parseInt(editTextIdPerguntaExterno.getText().toString()));
                            objDbAdapterPergunta.editarPergunta(objPergunta);
                            break;
                    }

                    objDbAdapterPergunta.close();
                    Toast.makeText(getBaseContext(), "Categoria cadastrada com sucesso", Toast.LENGTH_SHORT).show();

                    /**
                     * TENTATIVA DE EXPORTAÇÃO DE DADOS AO SERVIDOR
                     */
                    if(!Util.isMyServiceRunning(ActivityCadastroPergunta.this, ServicoSincronizacaoLeiturasPerguntas.class)){
                        // Reached only when Util.isMyServiceRunning reports the sync service as
                        // not running.
                        Intent intent = new Intent(getBaseContext(), ServicoSincronizacaoLeiturasPerguntas.class);
                        startService(intent);
                    }

                    Intent intent = new Intent();
                    // The result intent carries no extras; only the code 55 reports the save.
                    setResult(55, intent);
                    finish();
                }
            }
        });

        editTextPergunta.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId){
                    // Pressing "done" on the keyboard runs the same path as the button.
                    case EditorInfo.IME_ACTION_DONE:
                        buttonCadastrar.callOnClick();
                        break;
                }
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                return false;
            }
        });
    }

    private void fillViews(){
        if(objPerguntaEditar!=null){
            // Setting the tag here is what switches the save button to the update path.
            editTextPergunta.setTag(objPerguntaEditar.getIdPergunta());
            editTextPergunta.setText(objPerguntaEditar.getPergunta());
            editTextIdPerguntaExterno.setText(Integer.toString(objPerguntaEditar.getIdPerguntaExterno()));
        }
    }

}
