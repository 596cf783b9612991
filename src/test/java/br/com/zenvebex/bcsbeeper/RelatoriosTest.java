/*
 * Opens the reports screen from the drawer and checks its totals, the bar chart of readings per
 * day, and one pie chart card per question. The data mixes readings of the event with readings of
 * another edition and another company, so the figures can only come from the right edition and
 * company pair. Bar labels and values are read through the chart's own formatters, so the strings
 * compared are the ones the screen would show. A second test checks the empty state, where only
 * the "no readings" text is shown.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Job 15: the reports screen, and the per-day and per-answer counts behind its charts. */
public class RelatoriosTest extends ContratoTesteBase {

    @Test
    public void totaisBarrasPorDiaEUmCardPorPergunta() throws Exception {
        entrarNoEvento(400, 400, null);
        int[] cor = gravarPergunta(400, 400, "Cor preferida", false, "Azul", "Verde");
        gravarPergunta(400, 400, "Sem respostas", false);
        // gravarLeitura's last argument is an answer id from the array returned by gravarPergunta:
        // cor[1] is Azul and cor[2] is Verde.
        gravarLeitura(400, 400, "1001", dia(-1) + " 09:00:00", cor[1]);
        gravarLeitura(400, 400, "1001", dia(-1) + " 17:30:00", cor[1]);
        gravarLeitura(400, 400, "1002", dia(0) + " 10:00:00", cor[2]);
        gravarLeitura(400, 400, "1003", dia(1) + " 08:00:00");
        // The next two readings belong to edition 401 and company 401 and must not be counted.
        gravarLeitura(401, 400, "1003", dia(0) + " 10:00:00");
        gravarLeitura(400, 401, "1004", dia(0) + " 10:00:00");

        View tela = abrirDrawer(R.id.nav_chart).findViewById(R.id.relativelayout_for_fragments);

        // Four readings in the event, but only three distinct codes (1001, 1002, 1003), give
        // totals of 4 and 3.
        assertEquals("4", texto(tela, R.id.textViewQtdLeiturasTotal));
        assertEquals("3", texto(tela, R.id.textViewQtdLeiturasUnicasTotal));
        assertEquals(View.GONE, tela.findViewById(R.id.textViewNenhumaLeitura).getVisibility());

        BarChart barras = tela.findViewById(R.id.chart1);
        BarDataSet conjunto = barras.getData().getDataSets().get(0);
        List<String> porDia = new ArrayList<>();
        for (BarEntry barra : conjunto.getEntries()) {
            // Pairs each bar's x label, taken from the axis formatter, with its value, taken from
            // the data set formatter, as "label=value".
            porDia.add(barras.getXAxis().getValueFormatter().getFormattedValue(barra.getX(), barras.getXAxis()) + "="
                    + conjunto.getValueFormatter().getFormattedValue(barra.getY(), barra, 0, null));
        }
        // Turns the stored yyyy-MM-dd days into the dd/MM/yyyy labels the axis shows.
        SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd"), tela2 = new SimpleDateFormat("dd/MM/yyyy");
        // The per-day bars count every reading, not only distinct codes: yesterday has two reads
        // of 1001, so its bar is 2.
        assertEquals(Arrays.asList(tela2.format(db.parse(dia(-1))) + "=2", tela2.format(db.parse(dia(0))) + "=1",
                tela2.format(db.parse(dia(1))) + "=1"), porDia);

        ViewGroup cards = tela.findViewById(R.id.linearLayoutCardsPerguntas);
        // "Sem respostas" has no answers, so it gets no card and only "Cor preferida" remains.
        assertEquals(1, cards.getChildCount());
        assertEquals("Cor preferida", texto(cards.getChildAt(0), R.id.textViewTituloPergunta));
        Map<String, Float> porResposta = new TreeMap<>();
        for (PieEntry fatia : ((PieChart) cards.getChildAt(0).findViewById(R.id.pieChartPergunta)).getData().getDataSet().getEntries()) {
            porResposta.put(fatia.getLabel(), fatia.getY());
        }
        // Azul was the answer of both readings of 1001 and Verde of one reading, giving 2 and 1;
        // the TreeMap is compared with Map.of by content.
        assertEquals(Map.of("Azul", 2f, "Verde", 1f), porResposta);
    }

    @Test
    public void semLeiturasSoOTextoNenhumaLeitura() {
        entrarNoEvento(402, 402, null);
        gravarPergunta(402, 402, "Cor preferida", false, "Azul");
        // The only reading belongs to edition 403, so this event has none.
        gravarLeitura(403, 402, "1001", dia(0) + " 09:00:00");

        View tela = abrirDrawer(R.id.nav_chart).findViewById(R.id.relativelayout_for_fragments);

        assertEquals("0", texto(tela, R.id.textViewQtdLeiturasTotal));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.textViewNenhumaLeitura).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.cardViewChart1).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.textViewPerguntas).getVisibility());
        // A question with answers exists, but with no readings no question card is built.
        assertEquals(0, ((ViewGroup) tela.findViewById(R.id.linearLayoutCardsPerguntas)).getChildCount());
    }
}
