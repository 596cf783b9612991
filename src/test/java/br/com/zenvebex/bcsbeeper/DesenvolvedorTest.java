/*
 * Enters an event with developer mode on and a contract id in the session, opens the drawer on the
 * developer item and presses each of its buttons in turn. After each press it checks the debug
 * text, the posted notifications or a file written to Downloads. The export check has two rounds.
 * First, every file name the export could pick over the next five seconds is taken by a folder, so
 * the write fails with a toast. Then the folders are removed, and a second press writes exactly
 * one file whose whole content is compared.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 20: the developer screen's table dump, session dump, test notifications and readings export. */
public class DesenvolvedorTest extends ContratoTesteBase {

    @Test
    public void despejaTabelaESessaoNotificaEExportaLeituras() throws Exception {
        entrarNoEvento(450, 450, null);
        // modo_desenvolvedor is what shows the developer item, and id_contrato 4500 becomes part
        // of the export file name.
        sessao().edit().putBoolean("modo_desenvolvedor", true).putInt("id_contrato", 4500).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gravarLeitura(450, 450, "5550101", "2024-01-02 10:11:12");
        ActivityNavigationDrawer activity = abrirDrawer(R.id.nav_developer);
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_developer).isVisible());
        View tela = activity.findViewById(R.id.relativelayout_for_fragments);
        TextView debug = tela.findViewById(R.id.textViewDebug);

        tela.findViewById(R.id.button_busca_dados_tabela_leitura).performClick();
        // The table dump prints each column as name, colon and value on a line of its own.
        assertTrue(debug.getText().toString().contains("codigo: 5550101\n"));
        tela.findViewById(R.id.button_valores_sessao).performClick();
        assertTrue(debug.getText().toString().contains("expositor_id_empresa  ->  450\n"));

        ShadowNotificationManager notificacoes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        tela.findViewById(R.id.button_notification1).performClick();
        assertEquals("Simples 10", notificacoes.getNotification(10).extras.getString(Notification.EXTRA_TITLE));
        tela.findViewById(R.id.button_notification2).performClick();
        // Notifications 2 and 3 both use id 1, so the third replaces the second.
        assertEquals("Pagamento recebido!", notificacoes.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        tela.findViewById(R.id.button_notification3).performClick();
        assertEquals("Pagamento recebido", notificacoes.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // Only ids 10 and 1 remain, giving 2.
        assertEquals(2, notificacoes.size());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The test expects export names made of beeper_leituras_, the contract id and a timestamp
        // in this pattern. Five consecutive seconds cover the time between here and the click.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        for (int s = 0; s < 5; s++) { // folders hold the file names of the next seconds, so the write fails
            new File(downloads, "beeper_leituras_4500_" + formato.format(new Date(System.currentTimeMillis() + s * 1000L)) + ".txt").mkdir();
        }
        tela.findViewById(R.id.button_download_leituras).performClick();
        assertEquals("Falha no download", ShadowToast.getTextOfLatestToast());
        for (File pasta : downloads.listFiles()) {
            // File.delete removes a folder only when it is empty, which these are because they
            // were just made with mkdir.
            pasta.delete();
        }
        tela.findViewById(R.id.button_download_leituras).performClick();
        File[] arquivos = downloads.listFiles((pasta, nome) -> nome.startsWith("beeper_leituras_4500_"));
        assertEquals(1, arquivos.length);
        // Each line ends with CRLF, and the stored date-time is split at the space into date and
        // time columns.
        assertEquals("codigo;data;hora\r\n5550101;2024-01-02;10:11:12\r\n", Files.readString(arquivos[0].toPath()));
    }
}
