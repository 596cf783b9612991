package br.com.zenvebex.bcsbeeper.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import br.com.zenvebex.bcsbeeper.ActivityCadastroPergunta;
import br.com.zenvebex.bcsbeeper.ActivityImportarPerguntas;
import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterListViewPerguntas;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;

import java.util.ArrayList;

/**
 * Lists the questions of the current edition and company, with buttons to create or import
 * questions.
 */
public class FragmentListaPerguntas extends Fragment {

    private ArrayList<Pergunta> arrPerguntas = new ArrayList<>();
    private DbAdapterPergunta objDbAdapterPergunta;
    private Button buttonCadastrarNovaPergunta, buttonImportarPerguntas;
    private View view;
    private ListView listViewPerguntas;
    private int idEdicao, idEmpresa;

    public FragmentListaPerguntas() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_lista_perguntas, container, false);

        //Recuperar idEdicao e idEmpresa na sessao
        SharedPreferences preferenciasCompartilhadas = getActivity().getSharedPreferences("sessao", Context.MODE_PRIVATE);
        idEdicao = preferenciasCompartilhadas.getInt("id_edicao", 0);
        idEmpresa = preferenciasCompartilhadas.getInt("expositor_id_empresa", 0);

        //Buscar lista de perguntas do SQLite
        objDbAdapterPergunta = new DbAdapterPergunta(getActivity().getBaseContext());
        objDbAdapterPergunta.open();
        arrPerguntas = objDbAdapterPergunta.buscaListaPerguntas(idEdicao, idEmpresa);
        objDbAdapterPergunta.close();

        //Se não houverem perguntas, inserir pergunta default:
        if (arrPerguntas.size() == 0) {
            // Placeholder row with id 0 keeps the list from showing empty when no question exists.
            arrPerguntas.add(new Pergunta(0, getString(R.string.nenhuma_pergunta_cadastrada)));
        }

        //Configurar ListView
        listViewPerguntas = view.findViewById(R.id.listViewPerguntas);
        listViewPerguntas.setAdapter(new AdapterListViewPerguntas(getActivity().getBaseContext(),
                getActivity(), arrPerguntas));

        //Configurar botão incluir pergunta
        buttonCadastrarNovaPergunta = view.findViewById(R.id.button_inserir_pergunta);

        buttonCadastrarNovaPergunta.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                //Chamar activity cadastro pergunta para o app entrar no modo cadastro:
                Intent intent = new Intent(getActivity().getBaseContext(), ActivityCadastroPergunta.class);

                //Ao voltar da tela de cadastro, onResume recarrega a lista de perguntas:
                startActivityForResult(intent, 55);
            }
        });

        //Configurar botão importar perguntas
        buttonImportarPerguntas = view.findViewById(R.id.button_importar_perguntas);

        buttonImportarPerguntas.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                //Chamar activity importar perguntas para o app entrar no modo de importação:
                Intent intent = new Intent(getActivity().getBaseContext(), ActivityImportarPerguntas.class);

                startActivityForResult(intent, 55);
            }
        });

        return view;

    }


    //Toda vez que a tela é fechada e reaberta, onCreateView não será chamado novamente, porém, onResume sim.
    //Definir lógica para exibição das perguntas dentro do onResume garante que sempre que uma nova pergunta
    //for cadastrada, ela também será mostrada na lista sem toda a página ter que ser reconstruída.
    @Override
    public void onResume() {

        // onResume also runs right after the first onCreateView, so the list is queried twice on
        // first display.
        super.onResume();

        //Buscar lista de perguntas do SQLite
        objDbAdapterPergunta.open();
        arrPerguntas = objDbAdapterPergunta.buscaListaPerguntas(idEdicao, idEmpresa);
        objDbAdapterPergunta.close();

        if (arrPerguntas.size() == 0) {
            arrPerguntas.add(new Pergunta(0, getString(R.string.nenhuma_pergunta_cadastrada)));
        }

        listViewPerguntas.setAdapter(new AdapterListViewPerguntas(getActivity().getBaseContext(),
                getActivity(), arrPerguntas));

    }
}
