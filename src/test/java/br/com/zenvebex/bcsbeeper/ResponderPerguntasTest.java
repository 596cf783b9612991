/*
 * Opens the answering screen for a stored reading and checks that it builds one card with a
 * spinner per question, stores the chosen answers, and finishes with a result code that depends on
 * the "flag_tela" extra. The helpers read back what was stored: contagem gives answer text to
 * count for one question, and respostasDaLeitura counts the answers linked to one reading. Opened
 * with "ActivityNavigationDrawer" the screen returns 75, and with "FragmentListaLeituras" it
 * returns 85, the request code the readings list uses. An empty answer blocks completion until a
 * real one is chosen.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;

/** Job 9: answering the questions of a reading. */
public class ResponderPerguntasTest extends LeiturasTesteBase {

    /** Opens the screen and recreates it, as a rotation does. */
    private static ActivityResponderPerguntas abrir(int idLeitura, String flagTela) {
        // The screen needs the id of the reading and the name of the screen that opened it, which
        // decides the result code.
        Intent intent = new Intent(app(), ActivityResponderPerguntas.class)
                .putExtra("id_leitura_inserida", idLeitura).putExtra("flag_tela", flagTela);
        return Robolectric.buildActivity(ActivityResponderPerguntas.class, intent).setup().recreate().get();
    }

    private static Spinner spinner(ActivityResponderPerguntas tela, int card) {
        // Card index follows the order of the questions, so card 0 is the first question stored.
        return ((LinearLayout) tela.findViewById(R.id.linearLayoutCardsPerguntas)).getChildAt(card).findViewById(R.id.spinnerRespostas);
    }

    /**
     * Returns each answer text with the number of readings that chose it for the given question.
     */
    private static HashMap<String, Integer> contagem(int idPergunta) {
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        HashMap<String, Integer> mapa = db.buscaListaLeituraPerguntaResposta(idPergunta);
        db.close();
        return mapa;
    }

    private static int respostasDaLeitura(int idLeitura) {
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        // Counts the entries of the value buscaRespostasLeitura returns for the reading, one per
        // stored answer.
        int total = db.buscaRespostasLeitura(idLeitura).length();
        db.close();
        return total;
    }

    @Test
    public void umSpinnerPorPerguntaGravaRespostasERetorna75() {
        entrarNoEvento(220, 220, null);
        int cargo = gravarPergunta(220, 220, "Cargo?", false, "Gerente", "Diretor")[0];
        int setor = gravarPergunta(220, 220, "Setor?", false, "Varejo", "Indústria")[0];
        int idLeitura = gravarLeitura(220, 220, "111", dia(0) + " 10:00:00");
        ActivityResponderPerguntas tela = abrir(idLeitura, "ActivityNavigationDrawer");

        LinearLayout cards = tela.findViewById(R.id.linearLayoutCardsPerguntas);
        // One card per question of the event, titled with the question text.
        assertEquals(2, cards.getChildCount());
        assertEquals("Cargo?", texto(cards.getChildAt(0), R.id.textViewtituloPergunta));
        assertEquals(2, spinner(tela, 1).getAdapter().getCount());
        spinner(tela, 1).setSelection(1);
        clicar(tela, R.id.button_concluir_leitura);

        // Completion stores one answer for each of the two questions.
        assertEquals(2, respostasDaLeitura(idLeitura));
        assertEquals(Collections.singletonMap("Diretor", 1), contagem(cargo));
        assertEquals(Collections.singletonMap("Varejo", 1), contagem(setor));
        // Opened from the drawer, the screen returns 75 and starts the sync service so the answers
        // are sent.
        assertEquals(75, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
        assertEquals(ServicoSincronizacaoLeiturasPerguntas.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void respostaVaziaBloqueiaEDaListaRetorna85() {
        entrarNoEvento(221, 221, null);
        // The empty first answer is what the spinner shows by default, so saving straight away
        // hits the validation.
        int cargo = gravarPergunta(221, 221, "Cargo?", false, "", "Gerente")[0];
        int idLeitura = gravarLeitura(221, 221, "222", dia(0) + " 10:00:00");
        ActivityResponderPerguntas tela = abrir(idLeitura, "FragmentListaLeituras");

        clicar(tela, R.id.button_concluir_leitura);
        assertEquals("Atenção, todas as perguntas devem ser respondidas", snackbar(tela));
        // The blocked save stores nothing and leaves the screen open.
        assertEquals(0, respostasDaLeitura(idLeitura));
        assertFalse(tela.isFinishing());

        spinner(tela, 0).setSelection(1);
        clicar(tela, R.id.button_concluir_leitura);
        assertEquals(Collections.singletonMap("Gerente", 1), contagem(cargo));
        // Opened from the readings list, the screen returns 85, the request code that list opened
        // it with.
        assertEquals(85, shadowOf(tela).getResultCode());
    }
}
