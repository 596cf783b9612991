/*
 * Supplies answers (Resposta) to a spinner, alternating between two row layouts and showing each
 * answer's text. Unlike the list adapters, getItemId returns the answer's own id, so the id the
 * spinner reports for a selection is the database id rather than the position. The class is also a
 * selection listener; only the nothing-selected case acts, by showing a short toast.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

import java.util.ArrayList;

public class AdapterSpinnerRespostas extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    Context                 context;
    ArrayList<Resposta>     arrRespostas;
    /**
     * A scratch field that getItemId and getView overwrite with the last answer they looked up; it
     * does not track the selection.
     */
    Resposta                objResposta;

    public AdapterSpinnerRespostas(Context context, ArrayList<Resposta> arrRespostas) {
        this.context        = context;
        this.arrRespostas   = arrRespostas;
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
        // Example: with an answer of id 42 at position 0, getItemId(0) returns 42, not 0.
        objResposta = arrRespostas.get(position);
        return objResposta.getIdResposta();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View vi;

        // Positions 0, 2 and 4 get layout 1 and positions 1 and 3 get layout 2, so neighbouring
        // rows alternate.
        if (position % 2 == 0) {//check for odd or even
            vi = LayoutInflater.from(context).inflate(R.layout.spinner_layout_respostas_1, null);//layout for even index
        } else {
            vi = LayoutInflater.from(context).inflate(R.layout.spinner_layout_respostas_2, null);//layout for odd index
        }

        objResposta = arrRespostas.get(position);

        TextView textViewTituloResposta = vi.findViewById(R.id.textViewTituloResposta);
        textViewTituloResposta.setText(objResposta.getResposta());

        return vi;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Called when the spinner loses its selection; it shows a short toast.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Toast.makeText(context, "Nada selecionado", Toast.LENGTH_SHORT).show();
    }
}
