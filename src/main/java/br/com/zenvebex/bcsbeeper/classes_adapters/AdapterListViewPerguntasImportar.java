/*
 * Shows questions with a checkbox on each, so the user can pick which ones to import. Ticking or
 * unticking a box adds or removes that question's id in a list that the caller passes in and
 * keeps. The caller therefore reads the selection through its own reference; the adapter never
 * reads the list back. A question with id 0 is a placeholder row with its own layout and no
 * checkbox handling.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;

import java.util.ArrayList;

public class AdapterListViewPerguntasImportar extends BaseAdapter {

    private Context context;
    private ArrayList<Pergunta> arrPerguntas = null;
    /**
     * Shared with the caller by reference; it holds the ids of the ticked questions.
     */
    private ArrayList<Integer> arrIdsPerguntasImportar = null;

    public AdapterListViewPerguntasImportar(Context context, ArrayList<Pergunta> arrPerguntas, ArrayList<Integer> arrIdsPerguntasImportar) {
        this.context                    = context;
        this.arrPerguntas               = arrPerguntas;
        this.arrIdsPerguntasImportar    = arrIdsPerguntasImportar;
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

        final Pergunta objPergunta = (Pergunta) getItem(position);

        View vi;

        if (objPergunta.getIdPergunta()==0){
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_pergunta_importar_nenhum, null);
        }else{
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_pergunta_importar, null);
        }

        TextView textViewTitulo = vi.findViewById(R.id.textViewTitulo);
        textViewTitulo.setText(objPergunta.getPergunta());

        // Placeholder rows (id 0) skip the checkbox wiring.
        if (objPergunta.getIdPergunta()>0){

            CheckBox checkBoxPergunta = vi.findViewById(R.id.checkBoxPergunta);
            checkBoxPergunta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox checkBox = (CheckBox) v;

                    // isChecked already reflects the new state when onClick runs, so it tells
                    // whether this tap ticked or unticked the box.
                    if (checkBox.isChecked()){
                        // The contains check keeps each id in the list at most once.
                        if (!arrIdsPerguntasImportar.contains(objPergunta.getIdPergunta())){
                            arrIdsPerguntasImportar.add(objPergunta.getIdPergunta());
                        }
                    }else{
                        if (arrIdsPerguntasImportar.contains(objPergunta.getIdPergunta())){
                            arrIdsPerguntasImportar.remove(objPergunta.getIdPergunta());
                        }
                    }
                }
            });

        }

        return vi;
    }
}
