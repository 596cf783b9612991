/*
 * Lists the questions that can be imported for the edition and company stored in the private
 * "sessao" preferences, and imports the chosen ones when the button is tapped. The candidates are
 * loaded once in onCreate and given, together with an id list, to the row adapter. The click
 * handler passes that same id list to the database adapter, then finishes with result code 55 and
 * the list size as the "qtd_perguntas_importadas" extra.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterListViewPerguntasImportar;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ActivityImportarPerguntas extends AppCompatActivity {

    /**
     * Shared by reference with the row adapter, and read at click time, so it must not be
     * reassigned or the button would import a different list than the rows work with.
     */
    private ArrayList<Integer> arrIdsPerguntasImportar = new ArrayList<>();
    private ArrayList<Pergunta> arrPerguntasImportar;
    private ListView listViewImportarPerguntas;
    private Button buttonImportarPerguntas;

    private DbAdapterPergunta objDbAdapterPergunta;

    private int idEdicao;
    private int idEmpresa;

    private SharedPreferences objSharedPreferences;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importar_perguntas);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        objSharedPreferences = getSharedPreferences("sessao", Context.MODE_PRIVATE);
        // Both ids fall back to 0 when the session holds no value.
        idEdicao = objSharedPreferences.getInt("id_edicao", 0);
        idEmpresa = objSharedPreferences.getInt("expositor_id_empresa", 0);

        listViewImportarPerguntas = findViewById(R.id.listViewImportarPerguntas);
        buttonImportarPerguntas = findViewById(R.id.button_importar_perguntas);

        objDbAdapterPergunta = new DbAdapterPergunta(getBaseContext());
        // The database adapter is opened only around each call and closed again, and the click
        // handler reopens this same object.
        objDbAdapterPergunta.open();
        arrPerguntasImportar = objDbAdapterPergunta.buscaListaPerguntasImportar(idEdicao, idEmpresa);
        objDbAdapterPergunta.close();

        listViewImportarPerguntas.setAdapter(new AdapterListViewPerguntasImportar(getBaseContext(), arrPerguntasImportar, arrIdsPerguntasImportar));

        buttonImportarPerguntas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objDbAdapterPergunta.open();
                objDbAdapterPergunta.importarPerguntas(arrIdsPerguntasImportar, idEdicao, idEmpresa);
                objDbAdapterPergunta.close();

                Intent objIntent = new Intent();
                // The reported count is the number of ids in the list, not a count returned by the
                // import.
                objIntent.putExtra("qtd_perguntas_importadas", arrIdsPerguntasImportar.size());
                setResult(55, objIntent);
                finish();
            }
        });
    }
}
