/*
 * Checks the screen that lists a question's answers and the form that inserts or edits one,
 * driving both through Robolectric and reading the results back from the device database. Helpers
 * open the list for a question id, fetch every stored answer of a question, and flag a question as
 * exported. Each test asserts that any change to an answer, whether exclusion, insertion or edit,
 * leaves the question's exported flag false again.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

/** Jobs 13–14: the answers of a question and the answer form; both mark the question for export. */
public class RespostasTest extends TesteBase {

    /**
     * Builds the list screen with the question id in the extra "id_pergunta" and runs it through
     * setup, so the list is filled before the caller reads it.
     */
    private static ActivityController<ActivityListaRespostas> respostasDe(int idPergunta) {
        Intent intent = new Intent(app(), ActivityListaRespostas.class).putExtra("id_pergunta", idPergunta);
        return Robolectric.buildActivity(ActivityListaRespostas.class, intent).setup();
    }

    private static ListView lista(ActivityListaRespostas activity) {
        return activity.findViewById(R.id.listViewRespostas);
    }

    /**
     * Reads straight from the database, so it also returns answers excluded through the screen;
     * the first test expects such an answer to come back with ativo false rather than to be gone.
     */
    private static ArrayList<Resposta> todas(int idPergunta) {
        DbAdapterResposta db = new DbAdapterResposta(app()).open();
        ArrayList<Resposta> respostas = db.buscaListaTodasRespostasPergunta(idPergunta);
        db.close();
        return respostas;
    }

    /**
     * Sets only the id and the exported flag before editarPergunta, so the question starts the
     * edit case marked exported and the later check can see the flag cleared.
     */
    private static void exportada(int idPergunta) {
        Pergunta p = new Pergunta();
        p.setIdPergunta(idPergunta);
        p.setExportado(true);
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        db.editarPergunta(p);
        db.close();
    }

    @Test
    public void listaRespostasEditaEExclui() throws Exception {
        // "Fruta" is a second question in the same edition and company; its answer must not show
        // in the list of "Cor".
        int cor = gravarPergunta(330, 330, "Cor", true, "Verde", "Azul", "Roxo")[0];
        gravarPergunta(330, 330, "Fruta", true, "Pera");
        DbAdapterResposta db = new DbAdapterResposta(app()).open();
        // One answer is excluded directly in the database before the screen opens; the list then
        // holds only the two active ones, with Azul first.
        db.excluirResposta(todas(cor).get(1));
        db.close();
        ActivityListaRespostas activity = respostasDe(cor).get();
        ListView lista = lista(activity);
        assertEquals(2, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("Azul", texto(linha, R.id.textViewTitulo));
        Resposta azul = (Resposta) lista.getAdapter().getItem(0);

        // The edit button of row 0 starts the form with both ids; proximaTela consumes that
        // intent.
        linha.findViewById(R.id.imageButtonEditar).performClick();
        Intent tela = proximaTela();
        assertEquals(ActivityCadastroResposta.class.getName(), tela.getComponent().getClassName());
        assertEquals((int) azul.getIdResposta(), tela.getIntExtra("id_resposta", 0));
        assertEquals(cor, tela.getIntExtra("id_pergunta", 0));

        linha.findViewById(R.id.imageButtonExcluir).performClick();
        // Confirming the dialog performs the exclusion; the idle lets the refresh posted to the
        // main looper run before the count is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Verde", ((Resposta) lista.getAdapter().getItem(0)).getResposta());
        // Azul is still returned by todas, now inactive, and comes before Verde.
        assertFalse(todas(cor).get(0).getAtivo());
        // Excluding an answer clears the question's exported flag, which was true when stored.
        assertFalse(PerguntasTest.buscar(cor).getExportado());
    }

    @Test
    public void cadastroRespostaValidaInsereEEdita() throws Exception {
        int porte = gravarPergunta(331, 331, "Porte", true)[0];
        // recreate puts the list through a destroy and rebuild before use; with no answers the
        // adapter still has one row, holding a placeholder text.
        ActivityController<ActivityListaRespostas> listaController = respostasDe(porte).recreate();
        ListView vazia = lista(listaController.get());
        assertEquals(1, vazia.getAdapter().getCount());
        assertEquals("Nenhuma resposta cadastrada", texto(vazia.getAdapter().getView(0, null, vazia), R.id.textViewTitulo));
        listaController.get().findViewById(R.id.button_inserir_resposta).performClick();
        // The form is built from the intent the insert button started, so it receives the same
        // question id; it is also recreated once before use.
        ActivityCadastroResposta form = Robolectric.buildActivity(ActivityCadastroResposta.class, proximaTela()).setup().recreate().get();
        // With the answer field empty nothing is saved and only a snackbar appears.
        clicar(form, R.id.button_cadastrar_resposta);
        assertEquals("Preencha o campo 'resposta' e tente novamente", snackbar(form));

        ((TextView) form.findViewById(R.id.editTextResposta)).setText("Grande");
        form.findViewById(R.id.button_cadastrar_resposta).performClick();
        // 65 is the result code the form returns after a successful save, in both the insert and
        // the edit case.
        assertEquals(65, shadowOf(form).getResultCode());
        assertEquals(porte, shadowOf(form).getResultIntent().getIntExtra("id_pergunta", 0));
        assertFalse(PerguntasTest.buscar(porte).getExportado());
        // Pausing and resuming the list screen reloads it, so the new answer shows up.
        listaController.pause().resume();
        assertEquals("Grande", ((Resposta) lista(listaController.get()).getAdapter().getItem(0)).getResposta());

        exportada(porte);
        // The edit intent carries "id_resposta" as an int, the same way the edit button's intent
        // is read in the first test.
        Intent editar = new Intent(app(), ActivityCadastroResposta.class)
                .putExtra("id_pergunta", porte).putExtra("id_resposta", (int) todas(porte).get(0).getIdResposta());
        form = Robolectric.buildActivity(ActivityCadastroResposta.class, editar).setup().get();
        TextView campo = form.findViewById(R.id.editTextResposta);
        assertEquals("Grande", campo.getText().toString());
        campo.setText("Muito grande");
        form.findViewById(R.id.button_cadastrar_resposta).performClick();
        assertEquals(65, shadowOf(form).getResultCode());
        ArrayList<Resposta> respostas = todas(porte);
        // Still one answer: the edit changed the stored row instead of inserting another.
        assertEquals(1, respostas.size());
        assertEquals("Muito grande", respostas.get(0).getResposta());
        assertFalse(PerguntasTest.buscar(porte).getExportado());
    }
}
