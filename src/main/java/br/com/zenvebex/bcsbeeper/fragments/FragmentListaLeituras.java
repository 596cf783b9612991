/*
 * Lists the reads stored locally for the session's edition and company, and lets the user type a
 * code by hand. onCreateView loads the list and wires the text field and button, and both lead to
 * inserirCodigoManualmente. That method either toggles developer mode and restarts
 * ActivityNavigationDrawer, or stores a manual read. It then swaps in a fresh copy of this
 * fragment and opens the questions screen or starts the sync service. The edition and company ids
 * read in onCreateView are kept in fields for the insert.
 */
package br.com.zenvebex.bcsbeeper.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.ActivityNavigationDrawer;
import br.com.zenvebex.bcsbeeper.ActivityResponderPerguntas;
import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterListViewLeituras;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import java.util.ArrayList;

public class FragmentListaLeituras extends Fragment {

    private ArrayList<Leitura> arrLeituras = new ArrayList<>();
    private DbAdapterLeitura objDbAdapterLeitura;
    private View view;
    private ListView listViewLeituras;
    private Button buttonInserirCodigo;
    private EditText editTextCodigo;
    /**
     * Set in onCreateView and later stamped on each manually inserted read, so onCreateView must
     * run before inserirCodigoManualmente.
     */
    private int idEdicao;
    private int idEmpresa;

    public FragmentListaLeituras() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_lista_leituras, container, false);

        //Recuperar variaveis de sessao:
        SharedPreferences preferenciasCompartilhadas = getActivity().getSharedPreferences("sessao", Context.MODE_PRIVATE);
        idEdicao = preferenciasCompartilhadas.getInt("id_edicao", 0);
        idEmpresa = preferenciasCompartilhadas.getInt("expositor_id_empresa", 0);

        objDbAdapterLeitura = new DbAdapterLeitura(getActivity().getBaseContext());
        objDbAdapterLeitura.open();
        arrLeituras = objDbAdapterLeitura.buscaListaLeiturasPorEdicaoEmpresa(idEdicao, idEmpresa);
        objDbAdapterLeitura.close();

        //Se não houverem leituras, inserir leitura default:
        if (arrLeituras.size() == 0) {
            // With no reads, a single placeholder entry (id 0, "no badge read" text) is shown, so
            // the list is never empty.
            arrLeituras.add(new Leitura(0, getString(R.string.nenhum_cracha_lido)));
        }

        //Configurar ListView
        listViewLeituras = view.findViewById(R.id.listViewLeituras);
        listViewLeituras.setAdapter(new AdapterListViewLeituras(getActivity().getBaseContext(), arrLeituras));

        //Inserir codigo digitado manualmente
        buttonInserirCodigo = view.findViewById(R.id.button_inserir_codigo);
        editTextCodigo = view.findViewById(R.id.editTextCodigo);

        //Listener para permitir inserir código pressionando o botão "Concluir" no teclado:
        editTextCodigo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action acts; it runs the same click handler as the
                // button, so both paths share one insert routine.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buttonInserirCodigo.callOnClick();
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });

        buttonInserirCodigo.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                inserirCodigoManualmente(view);
            }
        });

        return view;

    }

    /**
     * Picks one of four outcomes from the typed text. An empty code shows a red message.
     * "bcsdevon" and "bcsdevoff" set the modo_desenvolvedor flag and restart the navigation
     * activity. Any other text is saved as a manual read dated now.
     */
    private void inserirCodigoManualmente(View v) {

        String codigoDigitado = editTextCodigo.getText().toString();
        String dataHoraAtual = Util.getDataHoraAtual();

        //Recuperar variaveis de sessao:
        SharedPreferences preferenciasCompartilhadas = getActivity().getSharedPreferences("sessao", Context.MODE_PRIVATE);

        //Verificar se o código digitado é vazio;
        if (codigoDigitado.equals("")) {
            // The message is anchored on this fragment's root view and tinted red by recoloring
            // the snackbar's text view.
            Snackbar snackbar = Snackbar
                    .make(view, getString(R.string.codigo_vazio_verifique), Snackbar.LENGTH_SHORT);

            TextView tvSnack = snackbar.getView().findViewById(R.id.snackbar_text);
            tvSnack.setBackgroundColor(getActivity().getBaseContext().getColor(R.color.vermelhoBcs));
            snackbar.show();
        //Verificar se o código digitado é igual a "bcsdevon"
        } else if (codigoDigitado.equals("bcsdevon")) {
            //Modo desenvolvedor ligado
            SharedPreferences.Editor editorSharedPreferences = preferenciasCompartilhadas.edit();
            // commit() writes synchronously, so the flag is stored before the activity is
            // relaunched below.
            editorSharedPreferences.putBoolean("modo_desenvolvedor", true);
            editorSharedPreferences.commit();

            Toast.makeText(getActivity(), getString(R.string.modo_desenvolvedor_habilitado), Toast.LENGTH_SHORT).show();
            // A new ActivityNavigationDrawer is started and the current one finished, so the whole
            // UI is rebuilt with the new flag.
            Intent intent = new Intent(getActivity().getBaseContext(), ActivityNavigationDrawer.class);
            startActivity(intent);
            getActivity().finish();
        //Verificar se o código digitado é igual a "bcsdevoff"
        } else if (codigoDigitado.equals("bcsdevoff")) {
            //Modo desenvolvedor desligado
            SharedPreferences.Editor editorSharedPreferences = preferenciasCompartilhadas.edit();
            editorSharedPreferences.putBoolean("modo_desenvolvedor", false);
            editorSharedPreferences.commit();

            Toast.makeText(getActivity(), getString(R.string.modo_desenvolvedor_habilitado), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity().getBaseContext(), ActivityNavigationDrawer.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            //Criar leitura:
            Leitura objLeitura = new Leitura();
            // Edition and company come from the session ids loaded in onCreateView; the manual
            // flag marks a read that was typed, not scanned.
            objLeitura.setIdEdicao(idEdicao);
            objLeitura.setIdEmpresa(idEmpresa);
            objLeitura.setCodigo(codigoDigitado);
            objLeitura.setData(dataHoraAtual);
            objLeitura.setInsercaoManual(true);

            //Inserir leitura no sqlite
            DbAdapterLeitura objDbAdapterLeitura = new DbAdapterLeitura(getActivity().getBaseContext());
            objDbAdapterLeitura.open();
            // A result above 0, the new read's id, is passed on to the questions screen.
            int idLeituraInserida = objDbAdapterLeitura.inserirLeitura(objLeitura);
            objDbAdapterLeitura.close();

            //Atualizar fragment:
            FragmentListaLeituras novoFragmentListaLeituras = new FragmentListaLeituras();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Replacing with a new instance reruns onCreateView, which requeries the database so
            // the new read appears. addToBackStack(null) lets Back return to the previous list.
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragments, novoFragmentListaLeituras)
                    .addToBackStack(null)
                    .commit();

            Snackbar snackbar = Snackbar
                    .make(view, getString(R.string.codigo_inserido), Snackbar.LENGTH_LONG);

            TextView tvSnack = snackbar.getView().findViewById(R.id.snackbar_text);
            // Green marks success, as opposed to the red used for an empty code.
            tvSnack.setBackgroundColor(getActivity().getBaseContext().getColor(R.color.verdeBcs));

            snackbar.show();

            //Buscar perguntas existentes:
            DbAdapterPergunta objDbAdapterPergunta;
            objDbAdapterPergunta = new DbAdapterPergunta(getActivity().getBaseContext());
            objDbAdapterPergunta.open();
            ArrayList<Pergunta> arrPerguntas = objDbAdapterPergunta.buscaListaPerguntas(idEdicao, idEmpresa);
            objDbAdapterPergunta.close();

            //Perguntas existentes?
            if (arrPerguntas.size() > 0 && idLeituraInserida > 0) {
                //Abrir activity para responder as perguntas da leitura inserida
                Intent intent = new Intent(getActivity().getBaseContext(), ActivityResponderPerguntas.class);
                intent.putExtra("id_leitura_inserida", idLeituraInserida);
                intent.putExtra("flag_tela", "FragmentListaLeituras");
                // Request code 85 identifies this launch when the questions screen returns a
                // result.
                startActivityForResult(intent, 85);
            //Não há perguntas existentes?
            } else {
                //Inicializar service caso não esteja ligado:
                Boolean isServiceRunning = Util.isMyServiceRunning(getActivity(), ServicoSincronizacaoLeiturasPerguntas.class);
                // The service is started only when Util.isMyServiceRunning reports it is not
                // running, so repeated inserts do not issue extra start calls.
                if(!isServiceRunning) {
                    Intent i = new Intent(getActivity(), ServicoSincronizacaoLeiturasPerguntas.class);
                    getActivity().startService(i);
                }
            }
        }

    }
}
