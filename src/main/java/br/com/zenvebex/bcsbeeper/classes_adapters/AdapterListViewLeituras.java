/*
 * Feeds a ListView with Leitura records. Each call to getView builds a new row that shows the code
 * as title, the date reformatted as subtitle and a cloud icon for exported items. The list given
 * to the constructor is held by reference, so the count and the items follow whatever that list
 * holds when the view asks.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterListViewLeituras extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and not copied; it must be non-null before the list view calls getCount.
     */
    private ArrayList<Leitura> arrLeituras = null;

    public AdapterListViewLeituras(Context context, ArrayList<Leitura> arrLeituras) {
        this.context                = context;
        this.arrLeituras            = arrLeituras;
    }

    @Override
    public int getCount() {
        return arrLeituras.size();
    }

    @Override
    public Object getItem(int position) {
        return arrLeituras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new row is inflated on every call and the recycled view parameter is not used, so
        // nothing carries over from one row to another.
        View vi = LayoutInflater.from(context).inflate(R.layout.layout_item_leitura, null);

        Leitura objLeitura = (Leitura) getItem(position);

        String codigo = objLeitura.getCodigo();
        TextView textViewTitulo = vi.findViewById(R.id.textViewTitulo);
        textViewTitulo.setText(codigo);

        String data = objLeitura.getData();
        // When data is null, the subtitle keeps whatever text the layout defines.
        if (data != null){

            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            try {
                // Turns the stored "yyyy-MM-dd HH:mm:ss" form into the day-first "dd/MM/yyyy
                // HH:mm:ss" form; if parsing fails, the exception is printed and the original
                // string is shown unchanged.
                data = sdfOutput.format(sdfInput.parse(data));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textViewSubTitulo = vi.findViewById(R.id.textViewSubTitulo);
            textViewSubTitulo.setText(data);
        }

        // Items that are not exported leave the icon at the layout's own visibility.
        if (objLeitura.getExportado()){
            ImageView imageViewCloud = vi.findViewById(R.id.imageViewCloud);
            imageViewCloud.setVisibility(View.VISIBLE);
        }

        return vi;
    }
}
