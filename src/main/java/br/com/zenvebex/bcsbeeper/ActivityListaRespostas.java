/*
 * Shows the answers stored for one question, whose id comes from the "id_pergunta" extra, and
 * opens the answer form for that question. The list is queried in onCreate and again in onResume,
 * which also runs right after onCreate, so it is loaded twice on first display. Each load replaces
 * the list and installs a new row adapter, so answers added in the form appear when this activity
 * comes back to the front.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterListViewRespostas;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ActivityListaRespostas extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    ArrayList<Resposta> arrRespostasPergunta = new ArrayList<>();
    DbAdapterResposta objDbAdapterResposta;
    int idPergunta;
    ListView listViewRespostas;
    Button buttonCadastrarNovaResposta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_respostas);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The id is read from the intent on every create, recreation included.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            // With no extras the id is 0, and the query below then asks for the answers of
            // question 0.
            idPergunta = 0;
        } else {
            idPergunta = extras.getInt("id_pergunta");
        }

        // Kept in a field because onResume reuses it, opening and closing it around each query.
        objDbAdapterResposta = new DbAdapterResposta(getBaseContext());
        objDbAdapterResposta.open();
        arrRespostasPergunta = objDbAdapterResposta.buscaListaRespostasPergunta(idPergunta);
        objDbAdapterResposta.close();

        // Adds a placeholder with id 0 so an empty list shows a message; onResume does the same.
        if (arrRespostasPergunta.size() == 0) {
            arrRespostasPergunta.add(new Resposta(0, getString(R.string.nenhuma_resposta_cadastrada)));
        }

        listViewRespostas = findViewById(R.id.listViewRespostas);
        // The adapter also gets this activity and the question id, besides the list.
        listViewRespostas.setAdapter(new AdapterListViewRespostas(getBaseContext(), this, arrRespostasPergunta, idPergunta));

        buttonCadastrarNovaResposta = findViewById(R.id.button_inserir_resposta);

        buttonCadastrarNovaResposta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent(getBaseContext(), ActivityCadastroResposta.class);
                objIntent.putExtra("id_pergunta", idPergunta);
                // The form gets the same question id; the new answer shows up through the reload
                // in onResume, not through a result handler.
                startActivityForResult(objIntent, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        objDbAdapterResposta.open();
        // The field is reassigned to a fresh list, so the old adapter still holds the previous one
        // until it is replaced below.
        arrRespostasPergunta = objDbAdapterResposta.buscaListaRespostasPergunta(idPergunta);
        objDbAdapterResposta.close();

        if (arrRespostasPergunta.size() == 0) {
            arrRespostasPergunta.add(new Resposta(0, getString(R.string.nenhuma_resposta_cadastrada)));
        }

        // A new adapter is set rather than notifying the old one, since the old one holds the
        // previous list.
        listViewRespostas.setAdapter(new AdapterListViewRespostas(getBaseContext(), this, arrRespostasPergunta, idPergunta));
    }
}
