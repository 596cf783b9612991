/*
 * Shows a questionnaire for one reading and stores its answers. Questions for the current edition
 * and company are read from SQLite and handed to Util, which builds one card per question and
 * returns one Spinner per card. The reading id and a caller flag come from the launching Intent,
 * while the edition and company ids come from the "sessao" shared preferences. When the button is
 * pressed and every answer is filled, one LeituraPerguntaResposta row per spinner is saved. The
 * screen then sets a result code chosen by the flag, starts the sync service if needed and
 * finishes.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.LeituraPerguntaResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ActivityResponderPerguntas extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout objLinearLayoutCards;
    private SharedPreferences objSharedPreferences;
    private DbAdapterPergunta objDbAdapterPergunta;
    private String flagTela;
    /**
     * The edition and company ids default to 0 when the preferences hold no value. The reading id
     * stays 0 when the Intent has no extras.
     */
    private int idEdicao, idLeituraInserida, idEmpresa;
    /**
     * Overwritten on each pass of the save loop, so they only hold the last spinner's values
     * afterwards.
     */
    private int idPergunta, idResposta;
    private ArrayList<Integer> arrIdsPerguntasImportar = new ArrayList<>();
    private Button buttonProsseguir;
    private ArrayList<Pergunta> arrPerguntasImportar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder_perguntas);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Extras are read on every create, so a recreated screen keeps its reading and flag.
        Bundle extras = getIntent().getExtras();
        // Without extras, flagTela stays null, so neither result branch below matches and no
        // result code is set.
        if (extras != null) {
            idLeituraInserida = extras.getInt("id_leitura_inserida");
            flagTela = extras.getString("flag_tela");
        }

        //buscar sharedpreferences
        objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);
        idEdicao = objSharedPreferences.getInt("id_edicao", 0);
        idEmpresa = objSharedPreferences.getInt("expositor_id_empresa", 0);

        objLinearLayoutCards = findViewById(R.id.linearLayoutCardsPerguntas);

        //buscar perguntas no SQLite e guardar na ArrayList
        objDbAdapterPergunta = new DbAdapterPergunta(getBaseContext());
        // The adapter is opened, queried and closed before any card is built, so the question list
        // is fully in memory first.
        objDbAdapterPergunta.open();
        ArrayList<Pergunta> arrPerguntas = objDbAdapterPergunta.buscaListaPerguntas(idEdicao, idEmpresa);
        objDbAdapterPergunta.close();

        //cria cards das perguntas
        Util funcoes = new Util();
        // The save loop relies on each returned spinner having an Integer tag with the question
        // id, and on its item id being the answer id.
        final ArrayList<Spinner> arrSpinners = funcoes.montarCardsQuestionario(this, objLinearLayoutCards, arrPerguntas);

        buttonProsseguir = findViewById(R.id.button_concluir_leitura);
        buttonProsseguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no questions there are no spinners, so the button does nothing: nothing is
                // saved, no result is set and the screen stays open.
                if (arrSpinners.size() > 0) {
                    // The loop does not stop at the first gap, and any selected answer whose text
                    // is empty blocks the whole save.
                    boolean flagPerguntas = true;
                    for (Spinner objSpinner : arrSpinners) {
                        // The cast assumes every adapter item is a Resposta.
                        Resposta objRepostaTesteVazio = (Resposta) objSpinner.getItemAtPosition(objSpinner.getSelectedItemPosition());
                        if (objRepostaTesteVazio.getResposta().isEmpty()) {
                            flagPerguntas = false;
                        }
                    }

                    if (flagPerguntas == false) {
                        Util.snackbarVermelho(ActivityResponderPerguntas.this, v, "Atenção, todas as perguntas devem ser respondidas");
                    } else {
                        // Each answer is written with its own open, insert and close, so rows are
                        // stored one at a time rather than as one unit.
                        for (Spinner objSpinner : arrSpinners) {
                            idPergunta = (int) objSpinner.getTag();
                            // getSelectedItemId returns a long, narrowed here to int.
                            idResposta = (int) objSpinner.getSelectedItemId();

                            //criar objeto LeituraPerguntaResposta e popular com as informacoes do Spinner
                            LeituraPerguntaResposta objLeituraPerguntaResposta = new LeituraPerguntaResposta();
                            objLeituraPerguntaResposta.setIdLeitura(idLeituraInserida);
                            objLeituraPerguntaResposta.setIdPergunta(idPergunta);
                            objLeituraPerguntaResposta.setIdResposta(idResposta);

                            //salva objeto LeituraPerguntaResposta no SQLite
                            DbAdapterLeitura objDbAdapterLeitura = new DbAdapterLeitura(getBaseContext());
                            objDbAdapterLeitura.open();
                            objDbAdapterLeitura.inserirLeituraPerguntaResposta(objLeituraPerguntaResposta);
                            objDbAdapterLeitura.close();
                        }

                        Intent returnIntent = new Intent();
                        // Code 75 tells the navigation drawer screen that answers were saved, and
                        // 85 tells the reading list; any other flag leaves the default result.
                        if ("ActivityNavigationDrawer".equals(flagTela)) {
                            setResult(75, returnIntent);
                        } else if ("FragmentListaLeituras".equals(flagTela)) {
                            setResult(85, returnIntent);
                        }
                        // Starting only when the service is not running avoids sending it a second
                        // start command while a sync is under way.
                        if (!Util.isMyServiceRunning(ActivityResponderPerguntas.this, ServicoSincronizacaoLeiturasPerguntas.class)) {
                            startService(new Intent(ActivityResponderPerguntas.this, ServicoSincronizacaoLeiturasPerguntas.class));
                        }
                        finish();
                    }
                }
            }
        });
    }
}
