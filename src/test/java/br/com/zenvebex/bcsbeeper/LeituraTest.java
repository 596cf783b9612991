/*
 * Opens the drawer for an event and drives the badge scan. A button, a menu item or a direct call
 * starts the scanner for a result, lerCodigo answers that request, and the test then checks what
 * was stored and what started next. Before the scanner opens, the drawer checks the fair dates in
 * the session and the camera permission, so tests grant CAMERA up front unless they test that
 * path. After a reading is stored, the drawer either restarts the scanner and starts the sync
 * service, or, when the event has questions, opens the questionnaire for that reading.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import me.sudar.zxingorient.ScanActivity;
import me.sudar.zxingorient.ZxingOrient;

/** Job 7: scanning a badge from the drawer, and the checks before the scanner opens. */
public class LeituraTest extends LeiturasTesteBase {

    /** Takes the scanner start the app just made and answers it with a scanned code (null = cancelled). */
    private static void lerCodigo(ActivityNavigationDrawer drawer, String codigo) {
        // The scanner is started for a result, so its intent is taken from the activity's result
        // queue.
        ShadowActivity.IntentForResult scan = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(ZxingOrient.REQUEST_CODE, scan.requestCode);
        // The same intent also comes from proximaTela, because the start is recorded as an
        // ordinary started activity as well.
        assertEquals(scan.intent, proximaTela());
        Intent dados = codigo == null ? null : new Intent().putExtra(ZxingOrient.SCAN_RESULT, codigo);
        // A scanned code goes back as RESULT_OK with the code under ZxingOrient.SCAN_RESULT. A
        // null code stands for a scan the user backed out of and is sent as RESULT_CANCELED with
        // no data.
        shadowOf(drawer).receiveResult(scan.intent, codigo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, dados);
        // Idling the main looper runs any work queued on the main thread by the result handling
        // before the caller checks toasts, rows and the chart.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fabLeCrachaGravaAtualizaGraficoEVoltaAoLeitor() {
        entrarNoEvento(201, 201, null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityNavigationDrawer drawer = abrirDrawer();
        PieChart pieChart = drawer.findViewById(R.id.pieChart);
        // Before the first reading, the chart center shows a waiting message rather than a zero
        // total.
        assertEquals("Aguardando a primeira leitura", pieChart.getCenterText().toString());

        drawer.findViewById(R.id.fab).performClick();
        lerCodigo(drawer, "7891234");

        assertEquals("Código lido: 7891234", ShadowToast.getTextOfLatestToast());
        ArrayList<Leitura> lidas = leituras(201, 201);
        assertEquals(1, lidas.size());
        assertEquals("7891234", lidas.get(0).getCodigo());
        // A scanned reading is stored with the manual-insertion flag false.
        assertFalse(lidas.get(0).getInsercaoManual());
        assertEquals("1\nLeituras", pieChart.getCenterText().toString());
        // After saving, the scanner is started again for the next badge, and the sync service is
        // started.
        assertEquals(ScanActivity.class.getName(), proximaTela().getComponent().getClassName());
        assertEquals(ServicoSincronizacaoLeiturasPerguntas.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void comPerguntasAbreQuestionarioDaLeitura() {
        entrarNoEvento(202, 202, null);
        // A single question with two answers is enough to send the scan to the questionnaire.
        gravarPergunta(202, 202, "Interesse?", false, "Alto", "Baixo");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityNavigationDrawer drawer = abrirDrawer();

        menu(drawer, R.id.nav_reader);
        lerCodigo(drawer, "555");

        int idLeitura = leituras(202, 202).get(0).getIdLeitura();
        ShadowActivity.IntentForResult questionario = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(ActivityResponderPerguntas.class.getName(), questionario.intent.getComponent().getClassName());
        // The questionnaire is requested with code 75 and gets the new reading's id and the
        // calling screen's name as extras.
        assertEquals(75, questionario.requestCode);
        assertEquals(idLeitura, questionario.intent.getIntExtra("id_leitura_inserida", -1));
        assertEquals("ActivityNavigationDrawer", questionario.intent.getStringExtra("flag_tela"));
        // Unlike a plain scan, no sync service starts here.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void codigoVazioOuLeituraCanceladaNaoGravam() {
        entrarNoEvento(203, 203, null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityNavigationDrawer drawer = abrirDrawer();

        // chamarZxing is called directly instead of through the button or menu.
        drawer.chamarZxing();
        lerCodigo(drawer, "");
        // An empty code is rejected with a toast that quotes it, and nothing is stored.
        assertEquals("Código inválido: '' não corresponde a um  código de crachá", ShadowToast.getTextOfLatestToast());

        drawer.chamarZxing();
        lerCodigo(drawer, null);
        // A cancelled scan adds no toast, so the count stays at the one from the empty code. It
        // stores nothing and does not start the scanner again.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, leituras(203, 203).size());
        assertNull(proximaTela());
    }

    @Test
    public void leitorPedeDatasDaFeiraEPermissaoDaCamera() {
        entrarNoEvento(204, 204, null);
        // With both fair dates removed, the first call below does nothing visible.
        sessao().edit().remove("data_inicio_feira").remove("data_fim_feira").commit();
        ActivityNavigationDrawer drawer = abrirDrawer();

        drawer.chamarZxing();
        sessao().edit().putString("data_inicio_feira", "10/05/2019").putString("data_fim_feira", "12/05/2019").commit();
        drawer.chamarZxing();
        // Neither the call without dates nor the call with a range that excludes today starts a
        // screen or asks for a permission.
        assertNull(proximaTela());
        assertNull(shadowOf(drawer).getLastRequestedPermission());

        // A range from yesterday to tomorrow includes today, so the drawer goes on to the camera
        // permission, which this test did not grant.
        sessao().edit().putString("data_inicio_feira", dia(-1)).putString("data_fim_feira", dia(1)).commit();
        drawer.chamarZxing();
        ShadowActivity.PermissionsRequest pedido = shadowOf(drawer).getLastRequestedPermission();
        // The permission request uses code 1.
        assertEquals(1, pedido.requestCode);
        assertEquals(Manifest.permission.CAMERA, pedido.requestedPermissions[0]);
        // The request also shows up as a started activity with the system's permission-request
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", proximaTela().getAction());

        // Feeding a granted result for code 1 back to the drawer makes it open the scanner right
        // away.
        drawer.onRequestPermissionsResult(1, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), proximaTela().getComponent().getClassName());
    }
}
