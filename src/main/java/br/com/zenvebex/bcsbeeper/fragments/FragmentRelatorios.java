package br.com.zenvebex.bcsbeeper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_uteis.IntegerFormatter;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Report screen: totals of reads and unique reads, a bar chart of reads per day and one card per
 * question.
 */
public class FragmentRelatorios extends Fragment {

    private Context context;
    private View view;
    private TextView textViewQtdLeiturasTotal, textViewQtdLeiturasUnicasTotal,
            textViewPerguntas, textViewNenhumaLeitura;
    private CardView cardViewChart1;
    private int idEmpresa, idEdicao;
    private LinearLayout objLinearLayoutCards;

    public FragmentRelatorios() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_relatorios, container, false);

        //Obter contexto e sharedpreferences
        context = getActivity().getBaseContext();
        SharedPreferences sessao = context.getSharedPreferences("sessao", Context.MODE_PRIVATE);

        //Buscar dados da sessão:
        idEdicao = sessao.getInt("id_edicao", 0);
        idEmpresa = sessao.getInt("expositor_id_empresa", 0);

        //Obter referência a cards e views da tela:
        cardViewChart1 = view.findViewById(R.id.cardViewChart1);
        objLinearLayoutCards = view.findViewById(R.id.linearLayoutCardsPerguntas);

        textViewPerguntas = view.findViewById(R.id.textViewPerguntas);
        textViewNenhumaLeitura = view.findViewById(R.id.textViewNenhumaLeitura);
        textViewQtdLeiturasTotal = view.findViewById(R.id.textViewQtdLeiturasTotal);
        textViewQtdLeiturasUnicasTotal = view.findViewById(R.id.textViewQtdLeiturasUnicasTotal);

        //Buscar perguntas ativas no sqlite
        DbAdapterPergunta objDbAdapterPergunta = new DbAdapterPergunta(context);
        objDbAdapterPergunta.open();
        ArrayList<Pergunta> arrPerguntas = objDbAdapterPergunta.buscaListaPerguntas(idEdicao, idEmpresa);
        objDbAdapterPergunta.close();

        //Buscar leituras do SQLite:
        DbAdapterLeitura objDbAdapterLeitura;
        objDbAdapterLeitura = new DbAdapterLeitura(context);
        objDbAdapterLeitura.open();
        ArrayList<Leitura> arrLeituras = objDbAdapterLeitura.buscaListaLeiturasPorEdicaoEmpresa(idEdicao, idEmpresa);
        // Both read lists and the per-day map are fetched before the single close of the adapter.
        ArrayList<Leitura> arrLeiturasUnicas = objDbAdapterLeitura.buscaListaLeiturasUnicasEdicaoEmpresa(idEdicao, idEmpresa);

        //Buscar a relação de leituras por dia:
        HashMap<String, Integer> arrTotalLeiturasPorDia = objDbAdapterLeitura.buscaArrTotalLeiturasPorDia(idEdicao, idEmpresa);
        objDbAdapterLeitura.close();

        int qtdLeiturasTotal = arrLeituras.size();
        int qtdLeiturasUnicasTotal = arrLeiturasUnicas.size();
        int qtdPerguntasFeitas = arrPerguntas.size();

        textViewQtdLeiturasTotal.setText(Integer.toString(qtdLeiturasTotal));
        textViewQtdLeiturasUnicasTotal.setText(Integer.toString(qtdLeiturasUnicasTotal));

        // With no reads, the chart and question section are hidden and only the no-reads message
        // shows, even if questions exist.
        if(qtdLeiturasTotal > 0) {

            BarChart chart1 = view.findViewById(R.id.chart1);
            this.montarBarChart(chart1, arrTotalLeiturasPorDia);

            if(qtdPerguntasFeitas > 0) {

                Util objUtil = new Util();
                objUtil.montarCardsRelatorioPerguntas(getActivity(), objLinearLayoutCards, arrPerguntas);

            } else {
                // Questions header is hidden when there are reads but no questions.
                textViewPerguntas.setVisibility(View.GONE);
            }

        } else {
            cardViewChart1.setVisibility(View.GONE);
            textViewNenhumaLeitura.setVisibility(View.VISIBLE);
            textViewPerguntas.setVisibility(View.GONE);
        }

        return view;

    }

    /**
     * Builds one bar per day from the map; bar index i is labelled with the i-th key.
     */
    private void montarBarChart(BarChart chart1, HashMap<String, Integer> arrTotalLeiturasPorDia) {

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> values = new ArrayList<>();

        // Desativar sombra das barras
        chart1.setDrawBarShadow(false);
        // Desenhar os valores dentro das barras, e não acima delas
        chart1.setDrawValueAboveBar(false);
        // Desativar a possibilidade de ampliar o gráfico com pinça
        chart1.setPinchZoom(false);
        // Só exibir os valores enquanto houver menos de 50 entradas visíveis
        chart1.setMaxVisibleValueCount(50);
        // Desenhar background do gráfico
        chart1.setDrawGridBackground(true);
        // Retirar a descricao que fica do lado debaixo direito do grafico
        Description description = chart1.getDescription();
        description.setEnabled(false);
        // Retirar a legenda da Barra de Dados
        Legend l1 = chart1.getLegend();
        l1.setEnabled(false);

        // Labels and values are filled in the same loop so their indices match, in day order.
        for (Map.Entry<String, Integer> entry : arrTotalLeiturasPorDia.entrySet()) {
            labels.add(entry.getKey());
            values.add(entry.getValue());
        }

        ArrayList<BarEntry> barEntries = new ArrayList<>();

        for(int i = 0; i < labels.size(); i++) {
            // X is the list index, not a date; for 3 days the bars sit at 0, 1 and 2 and take
            // their labels from the formatter.
            barEntries.add(new BarEntry(i, values.get(i)));
        }

        BarDataSet objBarDataSet = new BarDataSet(barEntries, "Datas");

        // Colors repeat in order when there are more bars than the 11 listed.
        objBarDataSet.setColors(Util.rgb("#2ecc71"), Util.rgb("#f1c40f"), Util.rgb("#e74c3c"), Util.rgb("#3498db"),
                Util.rgb("#FFA726"), Util.rgb("#42A5F5"),
                Util.rgb("#66BB6A"), Util.rgb("#78909C"), Util.rgb("#8D6E63"), Util.rgb("#66BB6A"), Util.rgb("#FFCA28"));

        // Shows bar values as whole numbers instead of floats.
        objBarDataSet.setValueFormatter(new IntegerFormatter());

        BarData data = new BarData(objBarDataSet);
        chart1.setData(data); // set the data into chart

        chart1.animateXY(1400, 1400);

        XAxis xAxis = chart1.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // A step of 1 keeps each index, and so each date, to a single label when zoomed in.
        xAxis.setGranularity(1f); //Para não exibir datas em duplicidade em caso de zoom
        // on chart
        xAxis.setGranularityEnabled(true);//Para não exibir datas em duplicidade em caso de zoom on chart

    }
}
