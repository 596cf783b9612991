/*
 * Checks the questions screens and the question database rules: the list in the drawer, the create
 * and edit form, importing questions from other editions, and the export JSON. Each test stores
 * its data with gravarPergunta, whose returned array holds the question id at index 0, then drives
 * the screens through Robolectric and reads the results back with buscar or exportar. The third
 * argument of gravarPergunta is the exported flag, which decides what exportar returns. Deletion
 * is checked as a soft delete: the question leaves the list but is still exported with ativo "0".
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

/** Jobs 10–12: the questions list, the question form and the import, and the question rules. */
public class PerguntasTest extends TesteBase {

    /**
     * Loads one question by its local id, opening and closing the adapter around the query.
     */
    static Pergunta buscar(int id) {
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        Pergunta p = db.buscaPergunta(id);
        db.close();
        return p;
    }

    /**
     * Returns the export JSON of questions and answers not yet exported, which the tests use to
     * check exported flags and soft deletes.
     */
    private static JSONArray exportar() {
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        JSONArray json = db.buscaListaPerguntasExportar();
        db.close();
        return json;
    }

    private static ActivityNavigationDrawer perguntasNoDrawer() {
        return abrirDrawer(R.id.nav_questions);
    }

    @Test
    public void listaPerguntasAbreRespostasEditaEExclui() throws Exception {
        entrarNoEvento(300, 300, null);
        // The list must hold only the two questions of edition 300 and company 300; the next two
        // rows differ in edition or company and must be left out.
        int cargo = gravarPergunta(300, 300, "Cargo", true, "Gerente", "Diretor")[0];
        gravarPergunta(300, 300, "Setor", false);
        gravarPergunta(301, 300, "Outra feira", false);
        gravarPergunta(300, 301, "Outro expositor", false);
        ActivityNavigationDrawer drawer = perguntasNoDrawer();
        ListView lista = drawer.findViewById(R.id.listViewPerguntas);
        assertEquals(2, lista.getAdapter().getCount());
        View linha = linha(drawer, R.id.listViewPerguntas, 0);
        assertEquals("Cargo", texto(linha, R.id.textViewTitulo));
        // The subtitle counts the question's answers, so Cargo with two answers reads "2
        // resposta(s) cadastrada(s)".
        assertEquals("2 resposta(s) cadastrada(s)", texto(linha, R.id.textViewSubTitulo));
        assertEquals("Nenhuma resposta cadastrada", texto(linha(drawer, R.id.listViewPerguntas, 1), R.id.textViewSubTitulo));

        // The answers button and the edit button both pass the question's local id as
        // "id_pergunta" to their screens.
        linha.findViewById(R.id.imageButtonListaRespostas).performClick();
        Intent tela = proximaTela();
        assertEquals(ActivityListaRespostas.class.getName(), tela.getComponent().getClassName());
        assertEquals(cargo, tela.getIntExtra("id_pergunta", 0));
        linha.findViewById(R.id.imageButtonEditar).performClick();
        tela = proximaTela();
        assertEquals(ActivityCadastroPergunta.class.getName(), tela.getComponent().getClassName());
        assertEquals(cargo, tela.getIntExtra("id_pergunta", 0));

        linha.findViewById(R.id.imageButtonExcluir).performClick();
        // Confirms the deletion dialog; the main looper is then idled so the work posted by the
        // confirmation, such as the list refresh, runs before the assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Setor", ((Pergunta) lista.getAdapter().getItem(0)).getPergunta());
        // The deleted Cargo is still first in the export, now with ativo "0", so the server learns
        // of the deletion.
        JSONObject excluida = exportar().getJSONObject(0);
        assertEquals(Integer.toString(cargo), excluida.getString("id_pergunta"));
        assertEquals("0", excluida.getString("ativo"));
    }

    @Test
    public void cadastroPerguntaValidaInsereEEdita() throws Exception {
        entrarNoEvento(302, 302, null);
        ActivityNavigationDrawer drawer = perguntasNoDrawer();
        // With no questions the adapter still has one placeholder row.
        assertEquals(1, ((ListView) drawer.findViewById(R.id.listViewPerguntas)).getAdapter().getCount());
        assertEquals("Nenhuma pergunta cadastrada", texto(linha(drawer, R.id.listViewPerguntas, 0), R.id.textViewTitulo));
        drawer.findViewById(R.id.button_inserir_pergunta).performClick();
        ActivityCadastroPergunta form = Robolectric.buildActivity(ActivityCadastroPergunta.class, proximaTela()).setup().get();
        // Saving with an empty field shows the snackbar about 'categoria' and leaves the form
        // open.
        clicar(form, R.id.button_cadastrar_pergunta);
        assertEquals("Preencha o campo 'categoria' e tente novamente", snackbar(form));
        assertFalse(form.isFinishing());

        ((TextView) form.findViewById(R.id.editTextPergunta)).setText("Interesse");
        form.findViewById(R.id.button_cadastrar_pergunta).performClick();
        // A successful save finishes the form with result code 55.
        assertEquals(55, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        ArrayList<Pergunta> perguntas = db.buscaListaPerguntas(302, 302);
        db.close();
        assertEquals(1, perguntas.size());
        Pergunta nova = perguntas.get(0);
        assertEquals("Interesse", nova.getPergunta());

        // Marks the question exported and gives it an external id, so the edit below can be
        // checked to clear the flag and keep the id.
        nova.setExportado(true);
        nova.setIdPerguntaExterno(900);
        db.open();
        db.editarPergunta(nova);
        db.close();
        Intent editar = new Intent(app(), ActivityCadastroPergunta.class).putExtra("id_pergunta", (int) nova.getIdPergunta());
        // recreate() rebuilds the form, and the field must still show the loaded question
        // afterwards.
        form = Robolectric.buildActivity(ActivityCadastroPergunta.class, editar).setup().recreate().get();
        TextView campo = form.findViewById(R.id.editTextPergunta);
        assertEquals("Interesse", campo.getText().toString());
        campo.setText("Interesse principal");
        form.findViewById(R.id.button_cadastrar_pergunta).performClick();
        assertEquals(55, shadowOf(form).getResultCode());
        Pergunta editada = buscar(nova.getIdPergunta());
        assertEquals("Interesse principal", editada.getPergunta());
        // Editing resets the exported flag so the change is sent again, and the external id 900
        // stays unchanged.
        assertFalse(editada.getExportado());
        assertEquals(900, (int) editada.getIdPerguntaExterno());
    }

    @Test
    public void importaPerguntasDeOutrasEdicoesComRespostas() throws Exception {
        entrarNoEvento(310, 310, null);
        // Local is already in the current edition and Antiga is deleted below, so of the three
        // only Porte, from edition 311, may be offered for import.
        gravarPergunta(310, 310, "Local", false);
        int porte = gravarPergunta(311, 310, "Porte", true, "Grande", "Pequeno")[0];
        int inativa = gravarPergunta(312, 310, "Antiga", false)[0];
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        db.excluirPergunta(buscar(inativa));
        Pergunta sincronizada = buscar(porte);
        // An external id on the source question lets the test check that the copy starts with
        // external id 0.
        sincronizada.setIdPerguntaExterno(77);
        db.editarPergunta(sincronizada);
        db.close();

        ActivityNavigationDrawer drawer = perguntasNoDrawer();
        drawer.findViewById(R.id.button_importar_perguntas).performClick();
        Intent pedido = shadowOf(drawer).getNextStartedActivityForResult().intent;
        ActivityImportarPerguntas importar = Robolectric.buildActivity(ActivityImportarPerguntas.class, pedido).setup().get();
        ListView lista = importar.findViewById(R.id.listViewImportarPerguntas);
        // Only one row is offered: Local is excluded as it belongs to the current edition, and
        // Antiga is excluded as it is deleted.
        assertEquals(1, lista.getAdapter().getCount());
        View linha = linha(importar, R.id.listViewImportarPerguntas, 0);
        assertEquals("Porte", texto(linha, R.id.textViewTitulo));
        linha.findViewById(R.id.checkBoxPergunta).performClick();
        importar.findViewById(R.id.button_importar_perguntas).performClick();
        assertEquals(55, shadowOf(importar).getResultCode());
        // The result intent carries how many questions were imported, here the single checked one.
        assertEquals(1, shadowOf(importar).getResultIntent().getIntExtra("qtd_perguntas_importadas", 0));

        db.open();
        ArrayList<Pergunta> daEdicao = db.buscaListaPerguntas(310, 310);
        db.close();
        assertEquals(2, daEdicao.size());
        Pergunta copia = daEdicao.get(1);
        assertEquals("Porte", copia.getPergunta());
        // The copy is a new row with its own id, holds both answers in the original order, is not
        // exported, and has external id 0.
        assertTrue(copia.getIdPergunta() != porte);
        assertEquals(2, copia.getArrRespostas().size());
        assertEquals("Grande", copia.getArrRespostas().get(0).getResposta());
        assertFalse(copia.getExportado());
        assertEquals(0, (int) copia.getIdPerguntaExterno());
        // The original Porte was stored as exported, so only its copy is pending and appears in
        // the export.
        JSONObject copiaPendente = exportar().getJSONObject(2); // Antiga, Local, Porte
        assertEquals("Porte", copiaPendente.getString("pergunta"));
        // "respostas" is held as a JSON string inside the object and has to be parsed again.
        assertEquals(2, new JSONArray(copiaPendente.getString("respostas")).length());

        // Feeds the import screen's result back to the drawer as the platform would, then idles
        // the looper so the toast and the list refresh run.
        shadowOf(drawer).receiveResult(pedido, 55, shadowOf(importar).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 pergunta(s) importada(s) com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) drawer.findViewById(R.id.listViewPerguntas)).getAdapter().getCount());
    }

    @Test
    public void exportaSoPerguntasERespostasNaoExportadas() throws Exception {
        // The first question is stored as exported and must stay out of the export.
        gravarPergunta(320, 320, "Enviada", true, "Sim");
        int pendente = gravarPergunta(320, 320, "Pendente", false, "Talvez")[0];
        DbAdapterResposta dbr = new DbAdapterResposta(app()).open();
        // An answer marked exported is added to the pending question, so the export has to filter
        // answers on their own flag and not only on the question's.
        Resposta enviada = new Resposta(pendente, "Enviada");
        enviada.setExportado(true);
        dbr.inserirResposta(enviada);
        dbr.close();
        JSONArray json = exportar();
        assertEquals(1, json.length());
        assertEquals("Pendente", json.getJSONObject(0).getString("pergunta"));
        JSONArray respostas = new JSONArray(json.getJSONObject(0).getString("respostas"));
        assertEquals(1, respostas.length());
        assertEquals("Talvez", respostas.getJSONObject(0).getString("resposta"));
    }
}
