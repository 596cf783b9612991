/*
 * Lists the answers (Resposta) of one question, with edit and delete buttons on each answer. An
 * answer whose question id is 0 is a placeholder with a plain layout and no buttons. Deleting asks
 * for confirmation, removes the answer, updates the owning question through
 * DbAdapterPergunta.editarPergunta with exportado set to false, and reloads the answers of
 * idPergunta. The four-argument constructor is the only one that sets the activity and the
 * question id, which the buttons and the reload read.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.ActivityCadastroResposta;
import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

import java.util.ArrayList;

public class AdapterListViewRespostas extends BaseAdapter {

    /**
     * The question whose answers are reloaded and which is updated with exportado false after a
     * delete; it stays 0 with the two-argument constructor.
     */
    private int idPergunta = 0;
    private Context context;
    private Activity activity;
    private ArrayList<Resposta> arrRespostas = null;

    public AdapterListViewRespostas(Context context, Activity activity, ArrayList<Resposta> arrRespostas, int idPergunta) {
        this.context                = context;
        this.activity               = activity;
        this.arrRespostas           = arrRespostas;
        this.idPergunta             = idPergunta;
    }

    /**
     * Leaves activity null and idPergunta at 0; the edit, delete and reload paths read both
     * fields.
     */
    public AdapterListViewRespostas(Context context, ArrayList<Resposta> arrRespostas) {
        this.context                = context;
        this.arrRespostas           = arrRespostas;
    }

    @Override
    public int getCount() {
        return arrRespostas.size();
    }

    @Override
    public Object getItem(int position) {
        return arrRespostas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Resposta objResposta = (Resposta) getItem(position);

        View vi;

        // The placeholder check looks at the answer's question id, not at the answer's own id.
        if (objResposta.getIdPergunta() == 0){
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_resposta_nenhum, null);
        }else{
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_resposta, null);
        }

        TextView textViewTitulo = vi.findViewById(R.id.textViewTitulo);
        textViewTitulo.setText(objResposta.getResposta());

        if (objResposta.getIdPergunta() > 0){

            ImageButton imageButtonEditar = vi.findViewById(R.id.imageButtonEditar);
            imageButtonEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are passed, so the edit screen receives the answer together with
                    // its question.
                    Intent itCadastro = new Intent(context, ActivityCadastroResposta.class);
                    itCadastro.putExtra("id_pergunta", objResposta.getIdPergunta());
                    itCadastro.putExtra("id_resposta", objResposta.getIdResposta());
                    // Started without a result, so nothing in this adapter refreshes the list when
                    // the edit screen closes.
                    activity.startActivity(itCadastro);
                }
            });

            ImageButton imageButtonExcluir = vi.findViewById(R.id.imageButtonExcluir);
            imageButtonExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excluirResposta(v, objResposta);
                }
            });

        }

        return vi;
    }

    private void excluirResposta(View view, Resposta objResposta) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Excluir resposta");
        builder.setMessage("Tem certeza que deseja remover essa resposta?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Runs only on yes, in three steps: delete the answer, update the question,
                // reload. Each database adapter is opened and closed around its single call.
                DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(context);
                dbAdapterResposta.open();
                dbAdapterResposta.excluirResposta(objResposta);
                dbAdapterResposta.close();

                // A new Pergunta carrying only the id and exportado false is what gets handed to
                // editarPergunta.
                Pergunta objPergunta = new Pergunta();
                objPergunta.setIdPergunta(idPergunta);
                objPergunta.setExportado(false);

                DbAdapterPergunta dbAdapterPergunta = new DbAdapterPergunta(context);
                dbAdapterPergunta.open();
                dbAdapterPergunta.editarPergunta(objPergunta);
                dbAdapterPergunta.close();

                atualizarLista();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.show();
    }

    public void atualizarLista(){

        // clear empties the list object currently held before the field is replaced by the query
        // result.
        arrRespostas.clear();

        DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(context);
        dbAdapterResposta.open();
        arrRespostas = dbAdapterResposta.buscaListaRespostasPergunta(idPergunta);
        dbAdapterResposta.close();

        // An empty result is replaced by a single placeholder Resposta carrying the "Nenhuma
        // resposta cadastrada" text.
        if (arrRespostas.size()==0){
            Resposta objRespostaTemp = new Resposta(0, "Nenhuma resposta cadastrada");
            arrRespostas.add(objRespostaTemp);
        }

        notifyDataSetChanged();
    }

}
