/*
 * Reads and writes rows of the answer table in the local SQLite database, converting between table
 * columns and Resposta objects. The constructor only builds the helper, so open() must run before
 * any query or write. Each of those methods uses the db handle that open() sets, and close()
 * releases it. Inserts and edits build ContentValues from the fields that are not null. Queries
 * build raw SQL strings and copy each cursor row into a Resposta, or into a JSON object for
 * export. Deleting only clears the ativo and exportado flags, so the row stays in the table.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.DbHelper;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbAdapterResposta {

    private Context context;
    /**
     * Built once per adapter in the constructor; the database itself is not opened until open().
     */
    private DbHelper dbHelper;
    /**
     * Null until open() runs; close() and every query or write method read it.
     */
    private SQLiteDatabase db;


    /**
     * Takes the database name and version from Constantes. No connection is opened here, so open()
     * must follow before any other call.
     */
    public DbAdapterResposta(Context context) {
        this.dbHelper = new DbHelper(context, Constantes.getNomeBanco(), null, Constantes.getVersaoBanco());
        this.context = context;
    }

    /**
     * Returns this so a caller can chain the call, as in new DbAdapterResposta(ctx).open().
     */
    public DbAdapterResposta open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Called before open(), db is still null and this throws NullPointerException.
     */
    public void close() {
        db.close();
    }

    /**
     * The question id and the answer text are always written. The external id and both flags are
     * left out of the insert when null. The result is the new row id from SQLiteDatabase.insert,
     * cast to int, or -1 if the insert failed. The id is not copied back into the passed object.
     */
    public int inserirResposta(Resposta resposta) {

        ContentValues values = new ContentValues();

        values.put(Constantes.getTabelaRespostaColunaIdPergunta(), resposta.getIdPergunta());
        values.put(Constantes.getTabelaRespostaColunaResposta(), resposta.getResposta());
        if (resposta.getIdRespostaExterno() != null)
            values.put(Constantes.getTabelaRespostaColunaIdRespostaExterno(), resposta.getIdRespostaExterno());
        if (resposta.getExportado() != null)
            values.put(Constantes.getTabelaRespostaColunaExportado(), resposta.getExportado());
        if (resposta.getAtivo() != null)
            values.put(Constantes.getTabelaRespostaColunaAtivo(), resposta.getAtivo());

        return (int) db.insert(Constantes.getTabelaRespostaNomeTabela(), null, values);
    }

    /**
     * Writes only the fields that are not null, so a null field keeps its stored value. The
     * question id is never changed by an edit. Returns the number of rows matched by id_resposta =
     * id, which is 0 when no row has that id. A null id yields "= null", which matches no row.
     */
    public int editarResposta(Resposta resposta) {

        ContentValues values = new ContentValues();
        values.put(Constantes.getTabelaRespostaColunaIdResposta(), resposta.getIdResposta());
        if (resposta.getIdRespostaExterno() != null)
            values.put(Constantes.getTabelaRespostaColunaIdRespostaExterno(), resposta.getIdRespostaExterno());
        if (resposta.getResposta() != null)
            values.put(Constantes.getTabelaRespostaColunaResposta(), resposta.getResposta());
        if (resposta.getExportado() != null)
            values.put(Constantes.getTabelaRespostaColunaExportado(), resposta.getExportado());
        if (resposta.getAtivo() != null)
            values.put(Constantes.getTabelaRespostaColunaAtivo(), resposta.getAtivo());

        return db.update(Constantes.getTabelaRespostaNomeTabela(), values, Constantes.getTabelaRespostaColunaIdResposta() + " = " + resposta.getIdResposta(), null);
    }

    /**
     * Returns only active answers (ativo = 1), sorted by text. Passing 0 drops the question filter
     * and returns active answers of every question. An empty result gives an empty list, never
     * null.
     */
    public ArrayList<Resposta> buscaListaRespostasPergunta(int idPergunta) {

        Resposta resposta;
        String query;

        String wherePergunta = "";

        // For idPergunta 5 the WHERE clause becomes "ativo = 1 AND id_pergunta = 5".
        if (idPergunta != 0)
            wherePergunta = "AND id_pergunta = " + idPergunta;

        ArrayList<Resposta> result = new ArrayList<Resposta>();

        // The padding spaces in each fragment keep the tokens apart once the pieces are joined.
        query = "SELECT id_resposta,                                           " +
                "id_resposta_externo,                                   " +
                "id_pergunta,                                           " +
                "resposta,                                              " +
                "exportado,                                             " +
                "ativo                                           " +
                "FROM " + Constantes.getTabelaRespostaNomeTabela() + "  " +
                "WHERE ativo = 1                                         " +
                wherePergunta +
                "                                 " +
                "ORDER BY resposta ASC                                  " +
                ";";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                resposta = new Resposta();

                // id_resposta is parsed with no null check, so every row is expected to have one.
                resposta.setIdResposta(Integer.parseInt(cursor.getString(0)));
                // A NULL external id or question id is mapped to 0 rather than left null.
                resposta.setIdRespostaExterno((cursor.isNull(1)) ? 0 : Integer.parseInt(cursor.getString(1)));
                resposta.setIdPergunta((cursor.isNull(2)) ? 0 : Integer.parseInt(cursor.getString(2)));
                resposta.setResposta(cursor.getString(3));
                // The flags are stored as integers: any nonzero value reads as true.
                resposta.setExportado((cursor.getInt(4) != 0) ? true : false);
                resposta.setAtivo((cursor.getInt(5) != 0) ? true : false);
                result.add(resposta);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }
    /**
     * Same columns and mapping as buscaListaRespostasPergunta, but without the ativo filter, so
     * inactive answers are included. With no other condition, the question filter must start with
     * WHERE itself. Passing 0 returns every row in the table.
     */
    public ArrayList<Resposta> buscaListaTodasRespostasPergunta(int idPergunta) {

        Resposta resposta;
        String query;

        String wherePergunta = "";

        if (idPergunta != 0)
            wherePergunta = "WHERE id_pergunta = " + idPergunta;

        ArrayList<Resposta> result = new ArrayList<Resposta>();

        query = "SELECT id_resposta,                                           " +
                "id_resposta_externo,                                   " +
                "id_pergunta,                                           " +
                "resposta,                                              " +
                "exportado,                                             " +
                "ativo                                           " +
                "FROM " + Constantes.getTabelaRespostaNomeTabela() + "   " +
                wherePergunta +
                "                                 " +
                "ORDER BY resposta ASC                                  " +
                ";";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                resposta = new Resposta();

                resposta.setIdResposta(Integer.parseInt(cursor.getString(0)));
                resposta.setIdRespostaExterno((cursor.isNull(1)) ? 0 : Integer.parseInt(cursor.getString(1)));
                resposta.setIdPergunta((cursor.isNull(2)) ? 0 : Integer.parseInt(cursor.getString(2)));
                resposta.setResposta(cursor.getString(3));
                resposta.setExportado((cursor.getInt(4) != 0) ? true : false);
                resposta.setAtivo((cursor.getInt(5) != 0) ? true : false);
                result.add(resposta);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Collects this question's rows with exportado = 0, both active and inactive. It therefore
     * also picks up answers turned off by excluirResposta, which resets exportado to 0. 0 is not
     * treated specially here and matches only rows whose id_pergunta is 0. The question id is not
     * part of each JSON object.
     */
    public JSONArray buscaListaRespostasPerguntaExportar(int idPergunta) {

        String query;
        JSONArray result = new JSONArray();

        query = "SELECT id_resposta,                                           "
                + "id_resposta_externo,                                   "
                + "resposta,                                              "
                + "ativo,                                                 "
                + "exportado                                       "
                + "FROM   resposta                                        "
                + "WHERE  exportado = 0                                          "
                + "AND id_pergunta = " + idPergunta + "            "
                + "ORDER BY resposta ASC                                  "
                + ";";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> values = new HashMap<String, String>();

                values.put("id_resposta", cursor.getString(0));
                values.put("id_resposta_externo", cursor.getString(1));
                values.put("resposta", cursor.getString(2));
                // Both flags become the strings "true" or "false", not JSON booleans. A stored 1
                // gives "true" and anything else gives "false". Given the WHERE clause, exportado
                // always comes out as "false".
                values.put("ativo", cursor.getString(3).equals("1") ? "true" : "false");
                values.put("exportado", cursor.getString(4).equals("1") ? "true" : "false");

                result.put(new JSONObject(values));
            } while (cursor.moveToNext());
        }

        cursor.close();
        Log.e(Util.TAG, "###################");
        Log.e(Util.TAG, result.toString());
        return result;
    }

    /**
     * Returns the active answer with this local id. Returns null when no row matches or the row
     * has ativo = 0.
     */
    public Resposta buscaResposta(int idResposta) {

        Resposta resposta;
        String query;
        query = "SELECT id_resposta,                                           " +
                "id_resposta_externo,                                   " +
                "id_pergunta,                                           " +
                "resposta,                                              " +
                "exportado,                                             " +
                "ativo                                           " +
                "FROM " + Constantes.getTabelaRespostaNomeTabela() + "  " +
                "WHERE  ativo = 1                                              " +
                "AND id_resposta = " + idResposta + "            " +
                ";";

        Cursor cursor = db.rawQuery(query, null);

        resposta = null;

        // If several rows matched, each pass overwrites resposta, so the last row read is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                resposta = new Resposta();

                resposta.setIdResposta(Integer.parseInt(cursor.getString(0)));
                resposta.setIdRespostaExterno((cursor.isNull(1)) ? 0 : Integer.parseInt(cursor.getString(1)));
                // Unlike the list methods, id_pergunta is parsed directly here, so the row is
                // expected to have one.
                resposta.setIdPergunta(Integer.parseInt(cursor.getString(2)));
                resposta.setResposta(cursor.getString(3));
                resposta.setExportado((cursor.getInt(4) != 0) ? true : false);
                resposta.setAtivo((cursor.getInt(5) != 0) ? true : false);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return resposta;
    }

    /**
     * Looks up by id_resposta_externo with no ativo filter, so inactive answers are found too.
     * Returns null when nothing matches. When several rows share the id, the last one read is
     * returned, and with no ORDER BY that order is not fixed.
     */
    public Resposta buscaRespostaIdExterno(int idRespostaExterno) {

        Resposta resposta;
        String query;
        query = "SELECT id_resposta,                                           " +
                "id_resposta_externo,                                   " +
                "id_pergunta,                                           " +
                "resposta,                                              " +
                "exportado,                                             " +
                "ativo                                           " +
                "FROM " + Constantes.getTabelaRespostaNomeTabela() + "  " +
                "WHERE  id_resposta_externo = " + idRespostaExterno + " " +
                ";";

        Cursor cursor = db.rawQuery(query, null);

        resposta = null;

        if (cursor.moveToFirst()) {
            do {
                resposta = new Resposta();

                resposta.setIdResposta(Integer.parseInt(cursor.getString(0)));
                resposta.setIdRespostaExterno((cursor.isNull(1)) ? 0 : Integer.parseInt(cursor.getString(1)));
                resposta.setIdPergunta(Integer.parseInt(cursor.getString(2)));
                resposta.setResposta(cursor.getString(3));
                resposta.setExportado((cursor.getInt(4) != 0) ? true : false);
                resposta.setAtivo((cursor.getInt(5) != 0) ? true : false);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return resposta;
    }

    /**
     * Turns the answer off rather than deleting it: ativo 0 hides it from the active queries.
     * exportado 0 queues it for buscaListaRespostasPerguntaExportar, which then sends ativo
     * "false". Returns the number of rows updated.
     */
    public int excluirResposta(Resposta resposta) {

        ContentValues values = new ContentValues();
        values.put(Constantes.getTabelaRespostaColunaIdResposta(), resposta.getIdResposta());
        values.put(Constantes.getTabelaRespostaColunaExportado(), 0);
        values.put(Constantes.getTabelaRespostaColunaAtivo(), 0);

        return db.update(Constantes.getTabelaRespostaNomeTabela(), values, Constantes.getTabelaRespostaColunaIdResposta() + " = " + resposta.getIdResposta(), null);
    }
}
