/*
 * Enters an event, seeds readings for it and for a different first id, and opens the drawer on its
 * home screen. It checks the header labels, the pie chart's center total and its per-day slices.
 * It also checks that a refresh starts the three background services and stops the refresh
 * spinner.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;


/** Job 6: the home screen of the drawer. */
public class GeralTest extends LeiturasTesteBase {

    @Test
    public void mostraNomesGraficoPorDiaEAtualizaServicos() throws Exception {
        entrarNoEvento(200, 200, null);
        gravarLeitura(200, 200, "A1", dia(0) + " 10:00:00");
        gravarLeitura(200, 200, "A2", dia(0) + " 11:00:00");
        gravarLeitura(200, 200, "A3", dia(-1) + " 09:00:00");
        gravarLeitura(201, 200, "X", dia(0) + " 09:00:00");
        ActivityNavigationDrawer drawer = abrirDrawer();

        assertEquals("Ana Souza", ((TextView) drawer.findViewById(R.id.textViewNomeUsuario)).getText().toString());
        assertEquals("Feira 200", ((TextView) drawer.findViewById(R.id.textViewEvento)).getText().toString());
        PieChart pieChart = drawer.findViewById(R.id.pieChart);
        // Only the three readings of pair 200/200 count; the reading for 201 is left out.
        assertEquals("3\nLeituras", pieChart.getCenterText().toString());
        PieDataSet set = pieChart.getData().getDataSet();
        Map<String, String> fatias = new HashMap<>();
        for (PieEntry entry : set.getEntries()) {
            // The labels are the days, and each value goes through the data set's own formatter,
            // so the test compares the text shown (for example "2") rather than the raw float.
            fatias.put(entry.getLabel(), set.getValueFormatter().getFormattedValue(entry.getY(), entry, 0, null));
        }
        Map<String, String> esperado = new HashMap<>();
        esperado.put(diaBr(0), "2");
        esperado.put(diaBr(-1), "1");
        assertEquals(esperado, fatias);

        SwipeRefreshLayout swipe = drawer.findViewById(R.id.swipeRefreshLayoutGeral);
        // The listener is read from the private field mListener and called directly, because no
        // swipe gesture is simulated.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTresServicosIniciados();
        // isRefreshing is checked right after onRefresh returns, so the screen must stop the
        // spinner within that call.
        assertEquals(false, swipe.isRefreshing());
    }
}
