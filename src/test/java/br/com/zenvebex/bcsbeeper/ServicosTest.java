/*
 * Runs each of the app's three background services with Robolectric against the local test server
 * and checks what it leaves behind: the local contract, the session, notifications, and the
 * questions, answers and readings the server received. Each test prepares the device database,
 * then rodar starts the service twice, polls until the expected effect shows and destroys the
 * service.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoBuscaContrato;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import servidor.ServidorStub;

/** Job 19: the three services against the server stand-in. */
public class ServicosTest extends ContratoTesteBase {

    /** Starts the service, waits for the condition, destroys it. */
    private static void rodar(Class<? extends Service> servico, Callable<Boolean> condicao) throws Exception {
        // Two start commands, with start ids 1 and 2, on one created service, so the check below
        // can see whether the second start spawned a thread.
        ServiceController<? extends Service> controller = Robolectric.buildService(servico).create().startCommand(0, 1).startCommand(0, 2);
        try {
            esperar(condicao);
            // the second start found the loop running and added no thread
            assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(servico.getSimpleName() + "-2")));
        } finally {
            // Destroyed even when the wait or the check fails, so the service does not keep
            // running into the next test.
            controller.destroy();
        }
    }

    private static List<Notification> notificacoes() {
        // Every notification posted so far through the notification manager, as recorded by
        // Robolectric.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String titulo(Notification notificacao) {
        return notificacao.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void buscaContratoGravaACortesiaENotifica() throws Exception {
        // Edition 3 with no price; the test expects the service to bring its contract as a
        // cortesia.
        entrarNoEvento(440, 3, null);
        // Waits for both the stored contract and a notification, since the assertions below read
        // both.
        rodar(ServicoBuscaContrato.class, () -> contratoLocal(440, 3) != null && !notificacoes().isEmpty());
        Contrato contrato = contratoLocal(440, 3);
        assertEquals(servidor.getContrato(440, 3).id, contrato.getIdContrato().intValue());
        assertTrue(contrato.getCortesia());
        // The service also writes the new contract id to the session.
        assertEquals(contrato.getIdContrato().intValue(), sessao().getInt("id_contrato", 0));
        assertEquals("Beeper - Utilização", titulo(notificacoes().get(0)));
    }

    @Test
    public void verificacaoPagamentoAtualizaOContratoPago() throws Exception {
        int idContrato = comprarNoServidor(441, 1);
        // The local copy is stored before the server marks it paid, so only the service can bring
        // status 2.
        gravar(contrato(idContrato, 1, 441, 1, 1, false));
        servidor.marcarPago(idContrato);
        rodar(ServicoVerificacaoPagamento.class, () -> contratoLocal(441, 1).getIdStatusPagamento() == 2 && !notificacoes().isEmpty());
        assertEquals("Pagamento recebido", titulo(notificacoes().get(0)));
        assertFalse(contratoLocal(441, 1).getCortesia());
    }

    @Test
    public void sincronizacaoEnviaPerguntasEMarcaSoAsLeiturasRecebidas() throws Exception {
        entrarNoEvento(442, 3, null);
        // Calls the server's contract endpoint directly and keeps only the digits after
        // "id_contrato": in the response text at index 1; a text holding "id_contrato":57 gives
        // 57.
        int idContrato = Integer.parseInt(get(servidor.getUrl() + "webservice/app/buscar_contrato.php?id_edicao=3&id_empresa=442")[1]
                .replaceAll(".*\"id_contrato\":(\\d+).*", "$1"));
        gravar(contrato(idContrato, 3, 442, 2, null, true));
        // The ids come back as {question, Compra, Visita}, so respostas[2] is the "Visita" answer.
        int[] respostas = gravarPergunta(3, 442, "Interesse", false, "Compra", "Visita");
        int lida = gravarLeitura(3, 442, "5550001", dia(0) + " 10:00:00", respostas[2]);
        // A reading in edition 1, outside the signed-in edition 3.
        int outraEdicao = gravarLeitura(1, 442, "5550002", dia(0) + " 11:00:00");

        // Waits only on the first reading; the other checks run after the service is destroyed.
        rodar(ServicoSincronizacaoLeiturasPerguntas.class, () -> exportada(lida));

        // The reading of the other edition stays unexported.
        assertFalse(exportada(outraEdicao));
        ServidorStub.Pergunta noServidor = servidor.getPerguntas(442, 3).get(0);
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        Pergunta local = db.buscaListaPerguntas(3, 442).get(0);
        db.close();
        assertTrue(local.getExportado());
        assertEquals(noServidor.id, local.getIdPerguntaExterno().intValue());
        assertEquals(2, servidor.getRespostas(noServidor.id).size());
        List<ServidorStub.Leitura> leituras = servidor.getLeituras(idContrato);
        assertEquals(1, leituras.size());
        assertEquals("5550001", leituras.get(0).codigo);
        // The server holds the reading's answer as the question text and the answer text joined by
        // ": ".
        assertEquals(List.of("Interesse: Visita"), servidor.getRespostasLeitura(leituras.get(0)));
    }

    /**
     * Scans every stored reading for the id; an id not found counts as not exported, and the
     * adapter is closed in finally even if the lookup throws.
     */
    private static boolean exportada(int idLeitura) {
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        try {
            for (Leitura leitura : db.buscaListaLeituras()) {
                if (leitura.getIdLeitura() == idLeitura) return leitura.getExportado();
            }
            return false;
        } finally {
            db.close();
        }
    }
}
