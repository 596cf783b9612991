/*
 * Creates or edits one answer belonging to a question, stored in the local database. onCreate
 * takes the parent question id and the answer id from the launching intent's extras and loads that
 * answer for editing. initViews wires the save button and keyboard action, and fillViews copies
 * the loaded answer into the fields. The answer field's tag holds the record id and selects update
 * over insert. Each save also flags the parent question as not exported, starts the sync service
 * if it is not running, and returns result code 65 with the question id before finishing.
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
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityCadastroResposta extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    private SharedPreferences objSharedPreferences;
    /**
     * Parent question id. It stays 0 when the screen is opened without extras, and it is used by
     * every saved answer and by the result intent.
     */
    private int idPergunta;
    private Resposta objRespostaEditar;
    /**
     * Used only in onCreate to load the answer; the save handler opens its own adapters.
     */
    private DbAdapterResposta objDbAdapterResposta = new DbAdapterResposta(this);

    private EditText editTextResposta;
    private EditText editTextIdResposta;
    private EditText editTextIdRespostaExterno;
    private Button buttonCadastrar;

    /**
     * Realiza ações de criação da Activity, buscando dados para edição salvando em objRespostaEditar
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_resposta);

        /**
         * Firebase - Analitycs
         */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);

        // The extras are read on every create, so a recreated screen keeps its question and record.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            idPergunta = extras.getInt("id_pergunta");

            objDbAdapterResposta.open();
            // The same Bundle supplies both ids; a missing "id_resposta" reads as 0.
            objRespostaEditar = objDbAdapterResposta.buscaResposta(extras.getInt("id_resposta"));
            objDbAdapterResposta.close();
        }

        //Inicia  os objetos da Activity
        initViews();

        //Preenche os campos com os dados caso seja edição
        fillViews();
    }

    private void initViews(){
        editTextIdResposta = findViewById(R.id.editTextIdEmpresa);
        editTextResposta = findViewById(R.id.editTextResposta);
        editTextIdRespostaExterno = findViewById(R.id.editTextIdRespostaExterno);
        buttonCadastrar = findViewById(R.id.button_cadastrar_resposta);

        buttonCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_resposta = editTextResposta.getText().toString();

                // Only an empty string is refused; text made only of spaces is saved.
                if(str_resposta.equals("")){
                    Util.snackbarVermelho(ActivityCadastroResposta.this, v, "Preencha o campo 'resposta' e tente novamente");
                }
                else{
                    Resposta objResposta = new Resposta();
                    objResposta.setResposta(str_resposta);
                    objResposta.setIdPergunta(idPergunta);

                    // Both adapters stay open across the answer write and the parent update, then
                    // close in reverse order of opening.
                    DbAdapterPergunta objDbAdapterPergunta = new DbAdapterPergunta(getBaseContext());
                    objDbAdapterPergunta.open();

                    DbAdapterResposta objDbAdapterResposta = new DbAdapterResposta(getBaseContext());
                    objDbAdapterResposta.open();

                    // A null tag means a new answer (case 0). A tag set by fillViews, for example
                    // 12, updates answer 12 (case 1).
                    switch (editTextResposta.getTag()==null?0:1){
                        case 0:
                            objDbAdapterResposta.inserirResposta(objResposta);
                            break;

                        case 1:
                            objResposta.setIdResposta((Integer)editTextResposta.getTag());
                            // The external id is carried over from its field, so an edit keeps the
                            // value that fillViews loaded.
                            objResposta.setIdRespostaExterno(Integer.parseInt(editTextIdRespostaExterno.getText().toString()));
                            objDbAdapterResposta.editarResposta(objResposta);
                            break;
                    }

                    Pergunta objPergunta = new Pergunta();
                    objPergunta.setIdPergunta(idPergunta);
                    objPergunta.setExportado(false);
                    // An object carrying only the parent id and exportado false is written back,
                    // so any insert or edit of an answer also marks its question as not exported.
                    objDbAdapterPergunta.editarPergunta(objPergunta);

                    objDbAdapterResposta.close();
                    objDbAdapterPergunta.close();
                    Toast.makeText(getBaseContext(), "Resposta cadastrada com sucesso", Toast.LENGTH_SHORT).show();

                    /**
                     * TENTATIVA DE EXPORTAÇÃO DE DADOS AO SERVIDOR
                     */
                    if(!Util.isMyServiceRunning(ActivityCadastroResposta.this, ServicoSincronizacaoLeiturasPerguntas.class)){
                        // Reached only when Util.isMyServiceRunning reports the sync service as
                        // not running.
                        Intent intent = new Intent(getBaseContext(), ServicoSincronizacaoLeiturasPerguntas.class);
                        startService(intent);
                    }

                    Intent intent = new Intent();
                    // The parent id is handed back with the result.
                    intent.putExtra("id_pergunta", idPergunta);
                    // Result code 65, distinct from the 55 that the question screen returns.
                    setResult(65, intent);

                    finish();
                }
            }
        });

        editTextResposta.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId){
                    // Pressing "done" on the keyboard submits like the button.
                    case EditorInfo.IME_ACTION_DONE:
                        buttonCadastrar.callOnClick();
                        break;
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs.
                return false;
            }
        });
    }

    private void fillViews(){
        if(objRespostaEditar!=null){
            // The tag set here is what routes the next save to editarResposta.
            editTextResposta.setTag(objRespostaEditar.getIdResposta());
            editTextResposta.setText(objRespostaEditar.getResposta());
            editTextIdRespostaExterno.setText(Integer.toString(objRespostaEditar.getIdRespostaExterno()));
        }
    }

}
