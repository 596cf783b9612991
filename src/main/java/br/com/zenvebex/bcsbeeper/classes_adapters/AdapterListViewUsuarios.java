/*
 * Lists companies (Empresa) as selectable user entries; tapping an entry hands it to
 * Util.entrarUsuario together with the activity and the tapped view. An entry with id 0 and no
 * razão social is treated as the empty-list placeholder; it gets its own layout, with no text set
 * and no click handler. The list from the constructor is held by reference, so the rows follow its
 * contents.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import java.util.ArrayList;

public class AdapterListViewUsuarios extends BaseAdapter {

    private int idPergunta = 0;
    private Context context;
    private Activity activity;
    private ArrayList<Empresa> arrUsuarios = null;

    public AdapterListViewUsuarios(Context context, Activity activity, ArrayList<Empresa> arrUsuarios) {
        this.context = context;
        this.arrUsuarios = arrUsuarios;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return arrUsuarios.size();
    }

    @Override
    public Object getItem(int position) {
        return arrUsuarios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Empresa objEmpresa = (Empresa) getItem(position);

        View vi;


        // Both conditions must hold; a company with id 0 that has a razão social still gets the
        // full layout.
        if (objEmpresa.getIdEmpresa() == 0 && objEmpresa.getRazaoSocial() == null){
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_usuario_nenhum, null);

        }else {
            vi = LayoutInflater.from(context).inflate(R.layout.layout_item_usuario, null);

            // The full row shows the legal name, the trade name and the user name; a null value
            // leaves its TextView empty.
            TextView textViewRazaoSocial = vi.findViewById(R.id.textViewRazaoSocial);
            textViewRazaoSocial.setText(objEmpresa.getRazaoSocial());

            TextView textViewNomeFantasia = vi.findViewById(R.id.textViewNomeFantasia);
            textViewNomeFantasia.setText(objEmpresa.getNomeFantasia());

            TextView textViewUsuario = vi.findViewById(R.id.textViewUsuario);
            textViewUsuario.setText(objEmpresa.getNome());

            // The whole row area triggers the login call, not a single button.
            LinearLayout linearLayoutUsuarios = vi.findViewById(R.id.linearLayoutUsuarios);
            linearLayoutUsuarios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Util().entrarUsuario(objEmpresa, activity,false, v);
                }
            });

        }

        return vi;
    }

}
