/*
 * Seeds readings and questions through LeiturasTesteBase and calls DbAdapterLeitura directly to
 * check the queries behind the charts and the export. Each test writes rows for a target pair of
 * ids plus rows that differ in only the first or only the second id. The results therefore show
 * that both filters apply.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.LeituraPerguntaResposta;

/** Rules of DbAdapterLeitura behind the charts, the counts and the sync. */
public class DbAdapterLeituraTest extends LeiturasTesteBase {

    @Test
    public void totaisPorDiaEUnicasSoDaEdicaoEEmpresa() {
        // Pair 240/240 gets three readings over two days, two of them with code A; the pairs
        // 240/241 and 241/240 must be left out.
        gravarLeitura(240, 240, "B", dia(0) + " 08:00:00");
        gravarLeitura(240, 240, "A", dia(0) + " 23:59:59");
        gravarLeitura(240, 240, "A", dia(-2) + " 00:00:00");
        gravarLeitura(240, 241, "C", dia(0) + " 10:00:00");
        gravarLeitura(241, 240, "D", dia(0) + " 10:00:00");
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        // Per-day totals are keyed by diaBr's form of the day, while the readings are stored with
        // dia's form.
        HashMap<String, Integer> totais = db.buscaArrTotalLeiturasPorDia(240, 240);
        ArrayList<Leitura> unicas = db.buscaListaLeiturasUnicasEdicaoEmpresa(240, 240);
        db.close();

        HashMap<String, Integer> esperado = new HashMap<>();
        // Today counts both readings, including the one at 23:59:59, so a day's bucket runs to its
        // last second. Two days ago counts the one at midnight.
        esperado.put(diaBr(0), 2);
        esperado.put(diaBr(-2), 1);
        assertEquals(esperado, totais);
        // The two A readings collapse into one, giving 2 unique rows.
        assertEquals(2, unicas.size());
        // A comes before B, the reverse of the order they were written in.
        assertEquals("A", unicas.get(0).getCodigo());
        assertEquals("B", unicas.get(1).getCodigo());
    }

    @Test
    public void exportarSoPendentesComSuasRespostas() throws Exception {
        int idPergunta = gravarPergunta(242, 242, "Cargo?", false, "Gerente")[0];
        int enviada = gravarLeitura(242, 242, "E1", dia(0) + " 09:00:00");
        int pendente = gravarLeitura(242, 242, "E2", dia(0) + " 09:05:00");
        gravarLeitura(243, 242, "E3", dia(0) + " 09:10:00");
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        Leitura marcada = new Leitura(enviada, "E1");
        marcada.setExportado(true);
        // Marking E1 as exported keeps it out of the export, and E3 is left out by its other first
        // id, so only E2 remains.
        db.editarLeituraExportado(marcada);
        LeituraPerguntaResposta resposta = new LeituraPerguntaResposta();
        resposta.setIdLeitura(pendente);
        resposta.setIdPergunta(idPergunta);
        // The answer id 77 comes back in the export as the string "77".
        resposta.setIdResposta(77);
        db.inserirLeituraPerguntaResposta(resposta);
        JSONArray exportar = db.buscaListaLeiturasPorEdicaoEmpresaExportar(242, 242);
        db.close();

        assertEquals(1, exportar.length());
        JSONObject leitura = exportar.getJSONObject(0);
        assertEquals("E2", leitura.getString("codigo"));
        // Values come back as strings: the manual flag as "0", and the answers as a JSON array
        // written into a string field, which is why it is parsed a second time.
        assertEquals("0", leitura.getString("insercao_manual"));
        JSONArray respostas = new JSONArray(leitura.getString("json_respostas_leitura"));
        assertEquals(1, respostas.length());
        assertEquals("77", respostas.getJSONObject(0).getString("id_resposta"));
    }
}
