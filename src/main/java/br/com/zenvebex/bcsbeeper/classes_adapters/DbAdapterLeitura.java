/*
 * Wraps one SQLite connection for readings and the answers recorded with them. open() must run
 * before any other call, because every method uses the db field it assigns, and close() ends it.
 * Writes go through ContentValues with column names from Constantes, while reads run raw SQL and
 * copy each cursor row into a Leitura or LeituraPerguntaResposta, a JSON array, or a map of
 * counts. The export path gathers every reading not yet exported for one edition and company, and
 * attaches to each the answers from buscaRespostasLeitura as a JSON string; editarLeituraExportado
 * then sets the flag one reading at a time.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.LeituraPerguntaResposta;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.DbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbAdapterLeitura {

    /**
     * Builds connections to the database named by Constantes; kept so open() can ask it for a
     * writable handle.
     */
    private DbHelper dbHelper;
    /**
     * Null until open() runs; every query and write below uses it, and close() closes it.
     */
    private SQLiteDatabase db;

    /**
     * Construtor geral
     */
    public DbAdapterLeitura(Context context) {
        // Only creates the helper; no connection is opened here, so open() is still required
        // before any query or write.
        this.dbHelper =  new DbHelper(context, Constantes.getNomeBanco(), null, Constantes.getVersaoBanco());
    }

    /**
     * Abrir conexão
     */
    public DbAdapterLeitura open() {
        // Writable even for read-only calls, so one handle serves inserts, updates and queries
        // alike; returning this lets callers chain open() right after the constructor.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Fechar conexão
     */
    public void close() {
        // Closes the handle from open(); calling it before open() fails because db is still null.
        db.close();
    }



    /* --------------------------------------------- *
     *  Leitura
     * --------------------------------------------- */

    /**
     * Insere uma leitura nova
     * @return - ID da leitura
     */
    public int inserirLeitura(Leitura leitura) {
        // Only edition, company, code, date and manual flag are written; id_leitura is assigned by
        // SQLite and exportado is not set here.
        ContentValues cv = new ContentValues();
        cv.put(Constantes.getTabelaLeituraColunaIdEdicao(), leitura.getIdEdicao());
        cv.put(Constantes.getTabelaLeituraColunaIdEmpresa(), leitura.getIdEmpresa());
        cv.put(Constantes.getTabelaLeituraColunaCodigo(), leitura.getCodigo());
        cv.put(Constantes.getTabelaLeituraColunaData(), leitura.getData());
        cv.put(Constantes.getTabelaLeituraColunaInsercaoManual(), leitura.getInsercaoManual());
        // SQLiteDatabase.insert returns the new row id as a long, or -1 when the insert fails; the
        // cast to int keeps that -1 for the caller to check.
        return (int) db.insert(Constantes.getTabelaLeituraNomeTabela(), null, cv);
    }

    /**
     * Edita o status de exportando da leitura
     * @return int
     */
    public int editarLeituraExportado(Leitura leitura) {
        ContentValues cv = new ContentValues();
        // The id is written back unchanged alongside the flag; the WHERE clause below picks the
        // row, so only exportado actually changes.
        cv.put(Constantes.getTabelaLeituraColunaIdLeitura(), leitura.getIdLeitura());
        cv.put(Constantes.getTabelaLeituraColunaExportado(), leitura.getExportado());
        // Returns the number of rows updated: 1 when the id exists, 0 when it does not.
        return db.update(Constantes.getTabelaLeituraNomeTabela(), cv, Constantes.getTabelaLeituraColunaIdLeitura()+" = "+leitura.getIdLeitura(), null);
    }

    /**
     * Busca a lista de leituras
     * required: NULL
     * @return ArrayList<Leitura>
     */
    public ArrayList<Leitura> buscaListaLeituras() {

        ArrayList<Leitura> arrLeitura = new ArrayList<>();

        // Unfiltered: every reading of every edition and company, newest first by id.
        String sql =
            "SELECT id_leitura,                                            " +
            "       id_edicao,                                             " +
            "       id_empresa,                                            " +
            "       codigo,                                                " +
            "       data,                                                  " +
            "       insercao_manual,                                       " +
            "       exportado                                       " +
            "FROM "+ Constantes.getTabelaLeituraNomeTabela() +"   ORDER BY id_leitura DESC                               ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                Leitura leitura = new Leitura();
                leitura.setIdLeitura(Integer.parseInt(cursor.getString(0)));
                // id_edicao and id_empresa may be NULL; for those rows the setter is skipped and
                // the Leitura keeps its own default instead of passing null to parseInt.
                if (!cursor.isNull(1))
                    leitura.setIdEdicao(Integer.parseInt(cursor.getString(1)));

                if (!cursor.isNull(2))
                    leitura.setIdEmpresa(Integer.parseInt(cursor.getString(2)));

                leitura.setCodigo(cursor.getString(3));
                leitura.setData(cursor.getString(4));
                // The flags are stored as integers; any non-zero value reads as true, matching the
                // 1 or 0 that a Boolean put through ContentValues becomes.
                leitura.setInsercaoManual(cursor.getInt(5) != 0);
                leitura.setExportado(cursor.getInt(6) != 0);

                // adicionar
                arrLeitura.add(leitura);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrLeitura;
    }

    /**
     * Busca a lista de leituras por edição e empresa
     * @param idEdicao - edição
     * @param idEmpresa - empresa
     * @return ArrayList<Leitura>
     */
    public ArrayList<Leitura> buscaListaLeiturasPorEdicaoEmpresa(int idEdicao, int idEmpresa) {

        ArrayList<Leitura> arrLeitura = new ArrayList<>();

        // Same shape as buscaListaLeituras but filtered by edition and company; id_empresa is not
        // selected, so the column indexes below are one lower than in that method from codigo on.
        String sql =
            "SELECT id_leitura,                                            " +
            "       id_edicao,                                             " +
            "       codigo,                                                " +
            "       data,                                                  " +
            "       insercao_manual,                                       " +
            "       exportado                                       " +
            "FROM "+ Constantes.getTabelaLeituraNomeTabela() +"   " +
            "WHERE id_edicao = "+idEdicao+" AND id_empresa = "+ idEmpresa +" "+
            "ORDER BY id_leitura DESC                               ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                Leitura leitura = new Leitura();
                leitura.setIdLeitura(Integer.parseInt(cursor.getString(0)));
                // id_edicao is parsed without a NULL check; it cannot be NULL here because the
                // WHERE clause requires it to equal idEdicao.
                leitura.setIdEdicao(Integer.parseInt(cursor.getString(1)));
                leitura.setCodigo(cursor.getString(2));
                leitura.setData(cursor.getString(3));
                leitura.setInsercaoManual(cursor.getInt(4) != 0);
                leitura.setExportado(cursor.getInt(5) != 0);

                // adicionar
                arrLeitura.add(leitura);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrLeitura;
    }

    /**
     * Busca a lista de leituras não exportadas por edição e empresa, formatada para ser exportada em json
     * @param idEdicao - edição
     * @param idEmpresa - empresa
     * @return JSONArray
     */
    public JSONArray buscaListaLeiturasPorEdicaoEmpresaExportar(int idEdicao, int idEmpresa) {

        // Only rows with exportado = 0, oldest first, so a repeated call returns the same readings
        // until editarLeituraExportado changes their flag.
        String sql =
                "SELECT id_leitura,                                            " +
                "       codigo,                                                " +
                "       data,                                                  " +
                "       insercao_manual                                 " +
                "FROM   leitura                                         " +
                "WHERE id_edicao = "+idEdicao+"                            AND id_empresa = "+ idEmpresa +" "+
                "         AND exportado = 0                               "+
                "ORDER BY id_leitura ASC                                ;";

        Cursor cursor = db.rawQuery(sql, null);
        JSONArray listaLeituras = new JSONArray();

        if (cursor.moveToFirst()) {
            do {
                // Parsed once to pass to buscaRespostasLeitura, which runs its own query on the
                // same db while this cursor stays open.
                int idLeitura = Integer.parseInt(cursor.getString(0));

                // All values are strings, so insercao_manual becomes "1" or "0" and the ids are
                // sent as text rather than JSON numbers.
                Map<String,String> mapLeitura = new HashMap<String, String>();
                mapLeitura.put("id_leitura", cursor.getString(0));
                mapLeitura.put("codigo", cursor.getString(1));
                mapLeitura.put("data", cursor.getString(2));
                mapLeitura.put("insercao_manual", Integer.toString(cursor.getInt(3)));
                // The answers array is turned into its string form, so in the output this field
                // holds quoted JSON text such as "[{...}]" rather than a nested array.
                mapLeitura.put("json_respostas_leitura", buscaRespostasLeitura(idLeitura).toString());

                // A NULL column is kept in the JSONObject and sent as JSON null.
                listaLeituras.put(new JSONObject(mapLeitura));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaLeituras;
    }

    /**
     * Busca as respostas de uma leitura
     * @return JSONArray
     */
    public JSONArray buscaRespostasLeitura(int idLeitura) {

        // LEFT JOIN keeps every answer of the reading even when no resposta row matches;
        // id_resposta_externo is then NULL and ends up as JSON null.
        String sql =
            "SELECT leitura_pergunta_resposta.id_leitura_pergunta_resposta,                " +
            "       leitura_pergunta_resposta.id_leitura,                                  " +
            "       leitura_pergunta_resposta.id_pergunta,                                 " +
            "       leitura_pergunta_resposta.id_resposta,                                 " +
            "       resposta.id_resposta_externo                                    " +
            "FROM   leitura_pergunta_resposta                                       " +
            "LEFT JOIN resposta ON resposta.id_resposta = leitura_pergunta_resposta.id_resposta "+
            "WHERE id_leitura = "+idLeitura + "       " +
            "ORDER BY id_leitura_pergunta_resposta ASC  ;";

        Cursor cursor = db.rawQuery(sql, null);
        JSONArray listaRespostas = new JSONArray();

        if (cursor.moveToFirst()) {
            do {
                // One JSONObject per answer row, in ascending id_leitura_pergunta_resposta order,
                // every value as a string.
                Map<String,String> mapResposta = new HashMap<String, String>();
                mapResposta.put("id_leitura_pergunta_resposta", cursor.getString(0));
                mapResposta.put("id_leitura", cursor.getString(1));
                mapResposta.put("id_pergunta", cursor.getString(2));
                mapResposta.put("id_resposta", cursor.getString(3));
                mapResposta.put("id_resposta_externo", cursor.getString(4));

                listaRespostas.put(new JSONObject(mapResposta));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaRespostas;
    }

    /**
     * Busca a lista unica agrupada de leituras por edição e empresa
     * @param idEdicao - edição
     * @param idEmpresa - empresa
     * @return ArrayList<Leitura>
     */
    public ArrayList<Leitura> buscaListaLeiturasUnicasEdicaoEmpresa(int idEdicao, int idEmpresa) {

        ArrayList<Leitura> arrLeitura = new ArrayList<>();

        // GROUP BY codigo collapses repeated scans of the same code into one row, so each code
        // appears once, sorted ascending.
        String sql =
                "SELECT codigo                                          " +
                "FROM "+ Constantes.getTabelaLeituraNomeTabela() +"   " +
                "WHERE id_edicao = "+idEdicao+" AND id_empresa = "+ idEmpresa +" "+
                "GROUP BY codigo                                        " +
                "ORDER BY codigo ASC                                    ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                // Only codigo is filled; ids, date and flags stay at the Leitura defaults.
                Leitura leitura = new Leitura();
                leitura.setCodigo(cursor.getString(0));

                // adicionar
                arrLeitura.add(leitura);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrLeitura;
    }

    /**
     * Busca o total de leituras por dia, por edição e empresa
     * @param idEdicao - edição
     * @param idEmpresa - empresa
     * @return HashMap<String, Integer> - data (dd/MM/yyyy) e quantidade
     */
    public HashMap<String, Integer> buscaArrTotalLeiturasPorDia(int idEdicao, int idEmpresa) {

        // Declared as HashMap but built as LinkedHashMap, so iteration follows the ascending day
        // order of the query.
        HashMap<String, Integer> arrLeiturasPorDia = new LinkedHashMap<String, Integer>();

        // STRFTIME trims data to its day part, so readings taken at different times of one day
        // share a group; COUNT(codigo) counts rows whose codigo is not NULL. The year-month-day
        // text sorts the same way as the calendar, which gives the chronological order.
        String sql =
                "SELECT STRFTIME('%Y-%m-%d', data) data_alias, COUNT(codigo) qtd        " +
                "FROM   leitura                                                         " +
                "WHERE id_edicao = "+idEdicao+" AND id_empresa = "+ idEmpresa +"  "+
                "GROUP BY data_alias                                                    " +
                "ORDER BY data_alias ASC                                                ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    // The day string is parsed and reformatted day-first with slashes to make the
                    // key the caller receives; both format objects are created anew for each row.
                    SimpleDateFormat dfDb = new SimpleDateFormat("yyyy-MM-dd");

                    SimpleDateFormat dfApp = new SimpleDateFormat("dd/MM/yyyy");
                    String s = dfApp.format(dfDb.parse(cursor.getString(0)));
                    // The count comes back from the cursor as text and is parsed to int.
                    arrLeiturasPorDia.put(s, Integer.parseInt(cursor.getString(1)));

                } catch (ParseException e) {
                    // A row whose day text cannot be parsed is skipped after the trace is printed,
                    // so the map can hold fewer days than the query returned.
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrLeiturasPorDia;
    }



    /* --------------------------------------------- *
     *  LeituraPerguntaResposta
     * --------------------------------------------- */

    /**
     * Insere uma leitura pergunta resposta
     * @return - ID da inserção atual
     */
    public int inserirLeituraPerguntaResposta(LeituraPerguntaResposta leituraPerguntaResposta) {
        // Links one reading to a question and its chosen answer; returns the new row id, or -1 if
        // the insert fails.
        ContentValues cv = new ContentValues();
        cv.put(Constantes.getTabelaLeituraPerguntaRespostaColunaIdLeitura(), leituraPerguntaResposta.getIdLeitura());
        cv.put(Constantes.getTabelaLeituraPerguntaRespostaColunaIdPergunta(), leituraPerguntaResposta.getIdPergunta());
        cv.put(Constantes.getTabelaLeituraPerguntaRespostaColunaIdResposta(), leituraPerguntaResposta.getIdResposta());
        return (int) db.insert(Constantes.getTabelaLeituraPerguntaRespostaNomeTabela(), null, cv);
    }

    /**
     * Busca a lista de respostas
     * required: NULL
     * @return ArrayList<LeituraPerguntaResposta>
     */
    public ArrayList<LeituraPerguntaResposta> buscaListaLeituraPerguntaResposta() {

        ArrayList<LeituraPerguntaResposta> arrLeituraPerguntaResposta = new ArrayList<>();

        // Every reading-answer row, newest first, with no filter by reading, edition or company.
        String sql =
            "SELECT id_leitura_pergunta_resposta,                                               " +
            "       id_leitura,                                                                 " +
            "       id_pergunta,                                                                " +
            "       id_resposta,                                                                " +
            "       exportado                                                                   " +
            "FROM "+ Constantes.getTabelaLeituraPerguntaRespostaNomeTabela() +"                         " +
            "ORDER BY id_leitura_pergunta_resposta DESC                                                 ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                LeituraPerguntaResposta leituraPerguntaResposta = new LeituraPerguntaResposta();
                // All four ids are parsed without NULL checks, so each row must carry them.
                leituraPerguntaResposta.setIdLeituraPerguntaResposta(Integer.parseInt(cursor.getString(0)));
                leituraPerguntaResposta.setIdLeitura(Integer.parseInt(cursor.getString(1)));
                leituraPerguntaResposta.setIdPergunta(Integer.parseInt(cursor.getString(2)));
                leituraPerguntaResposta.setIdResposta(Integer.parseInt(cursor.getString(3)));
                leituraPerguntaResposta.setExportado(cursor.getInt(4) != 0);

                // adicionar
                arrLeituraPerguntaResposta.add(leituraPerguntaResposta);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrLeituraPerguntaResposta;
    }

    /**
     * Busca a lista de respostas por id_pergunta - para apresentar o grafico
     * @param idPergunta - pergunta
     * @return HashMap<String, Integer> - resposta e total
     */
    public HashMap<String, Integer> buscaListaLeituraPerguntaResposta(int idPergunta) {

        // Inner JOIN plus GROUP BY gives one row per answer of idPergunta that was chosen at least
        // once, with its count; answers never chosen have no row and are absent from the map
        // rather than present with 0. The filter uses resposta.id_pergunta, the question stored on
        // the answer.
        String sql =
            "SELECT resposta.id_resposta, resposta.resposta, COUNT(id_leitura_pergunta_resposta) total  " +
            "FROM "+ Constantes.getTabelaLeituraPerguntaRespostaNomeTabela() +"                         " +
            "JOIN resposta ON resposta.id_resposta = leitura_pergunta_resposta.id_resposta              " +
            "WHERE resposta.id_pergunta = "+ idPergunta +"                                                      " +
            "GROUP BY resposta.id_resposta                                                              " +
            "ORDER BY resposta.id_resposta ASC                                                          ;";

        Cursor cursor = db.rawQuery(sql, null);

        // Keyed by answer text, not id: two answers with the same text share a key, and the one
        // with the higher id, read later, overwrites the earlier count. Column 0 is selected only
        // for grouping and ordering, and the HashMap does not keep that order.
        HashMap< String, Integer > mapa = new HashMap< String, Integer >();

        if (cursor.moveToFirst()) {
            do {
                mapa.put(cursor.getString(1), Integer.parseInt(cursor.getString(2)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return mapa;
    }
}
