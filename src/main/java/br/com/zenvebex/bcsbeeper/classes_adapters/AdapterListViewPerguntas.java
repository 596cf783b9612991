/*
 * Lists the questions (Pergunta) of the current session and lets the user open the answers of each
 * one, edit it or delete it. A question with id 0 is a placeholder row that atualizarLista inserts
 * when the database returns nothing; it gets a separate layout and no click handlers. Deleting
 * asks for confirmation, removes the row through DbAdapterPergunta and then calls atualizarLista.
 * That method reloads from the database using the edition and company ids stored in the "sessao"
 * preferences, then notifies the list view. The activity passed in launches the other screens and
 * owns the dialog.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.ActivityCadastroPergunta;
import br.com.zenvebex.bcsbeeper.ActivityListaRespostas;
import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;

import java.util.ArrayList;

public class AdapterListViewPerguntas extends BaseAdapter {

    private Context context;
    /**
     * Launches the other screens and is the dialog's parent; the context alone is enough for
     * inflating rows and for database access.
     */
    private Activity activity;
    private ArrayList<Pergunta> arrPerguntas = null;

    public AdapterListViewPerguntas(Context context, Activity activity, ArrayList<Pergunta> arrPerguntas) {
        this.context                = context;
        this.activity               = activity;
        this.arrPerguntas           = arrPerguntas;
    }

    @Override
    public int getCount() {
        return arrPerguntas.size();
    }

    @Override
    public Object getItem(int position) {
        return arrPerguntas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declared final so that the click listeners created below can capture this row's
        // question.
        final Pergunta objPergunta = (Pergunta) getItem(position);

        View vi;

        // Id 0 marks the placeholder row; any other id gets the full layout with its buttons.
        if (objPergunta.getIdPergunta()==0){
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_pergunta_nenhum, null);
        }else{
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_pergunta, null);
        }

        TextView textViewTitulo = vi.findViewById(R.id.textViewTitulo);
        textViewTitulo.setText(objPergunta.getPergunta());

        // Only real questions (positive id) get a subtitle and click handlers; the placeholder
        // shows just its title.
        if (objPergunta.getIdPergunta()>0){

            TextView textViewSubTitulo = vi.findViewById(R.id.textViewSubTitulo);
            // With no answers, the subtitle keeps the layout's default text; with three answers it
            // reads "3 resposta(s) cadastrada(s)" in the marromBcs color.
            if (objPergunta.getArrRespostas()!=null && objPergunta.getArrRespostas().size()>0){
                textViewSubTitulo.setText(Integer.toString(objPergunta.getArrRespostas().size())+" resposta(s) cadastrada(s)");
                textViewSubTitulo.setTextColor(context.getColor(R.color.marromBcs));
            }

            // Tapping the title and tapping the list button do the same thing, both using request
            // code 7; the list is reloaded by FragmentListaPerguntas.onResume on return.
            textViewTitulo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itLista = new Intent(context, ActivityListaRespostas.class);
                    itLista.putExtra("id_pergunta", objPergunta.getIdPergunta());
                    activity.startActivityForResult(itLista, 7);
                }
            });

            ImageButton imageButtonListaRespostas = vi.findViewById(R.id.imageButtonListaRespostas);
            imageButtonListaRespostas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itLista = new Intent(context, ActivityListaRespostas.class);
                    itLista.putExtra("id_pergunta", objPergunta.getIdPergunta());
                    activity.startActivityForResult(itLista, 7);
                }
            });

            ImageButton imageButtonEditar = vi.findViewById(R.id.imageButtonEditar);
            imageButtonEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itCadastro = new Intent(context, ActivityCadastroPergunta.class);
                    itCadastro.putExtra("id_pergunta", objPergunta.getIdPergunta());
                    // Editing is started without a result; the list is reloaded by
                    // FragmentListaPerguntas.onResume on return.
                    activity.startActivity(itCadastro);
                }
            });

            ImageButton imageButtonExcluir = vi.findViewById(R.id.imageButtonExcluir);
            imageButtonExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured question is passed on; excluirPergunta does not use the view
                    // argument.
                    excluirPergunta(v, objPergunta);
                }
            });

        }

        return vi;
    }

    /**
     * Shows a yes/no dialog, and only the yes button touches the database.
     */
    private void excluirPergunta(View view, Pergunta objPergunta) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Excluir pergunta");
        builder.setMessage("Tem certeza que deseja remover essa pergunta?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Each deletion opens and closes its own adapter connection, then reloads the list
                // so the removed row disappears.
                DbAdapterPergunta dbAdapterPergunta = new DbAdapterPergunta(context);
                dbAdapterPergunta.open();
                dbAdapterPergunta.excluirPergunta(objPergunta);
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

    /**
     * Rebuilds the data from the database and refreshes the view; it is public, so other code can
     * call it too.
     */
    public void atualizarLista(){

        // clear empties the list object held at this point, which on the first call is the one
        // given to the constructor; the field is then pointed at the list returned by the query.
        arrPerguntas.clear();
        int idEdicao;
        int empresaId;
        SharedPreferences sessao = context.getSharedPreferences("sessao", Context.MODE_PRIVATE);
        idEdicao    = sessao.getInt("id_edicao",0);
        // Both ids default to 0 when the session has no value stored.
        empresaId   = sessao.getInt("expositor_id_empresa",0);

        DbAdapterPergunta dbAdapterPergunta = new DbAdapterPergunta(context);
        dbAdapterPergunta.open();
        arrPerguntas = dbAdapterPergunta.buscaListaPerguntas(idEdicao, empresaId);
        dbAdapterPergunta.close();

        // An empty result is replaced by a single placeholder with id 0, so getView shows the
        // "nenhum" layout instead of an empty list.
        if (arrPerguntas.size()==0){
            Pergunta perguntaTemp = new Pergunta(0, "Nenhuma pergunta cadastrada");
            arrPerguntas.add(perguntaTemp);
        }

        // Makes the list view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

}
