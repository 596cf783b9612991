/*
 * Stores and reads questions for an edition and company, with soft deletion through the ativo flag
 * and copying of questions between editions. open() must run before any call, since every method
 * uses the db field; methods that also need answers open a separate DbAdapterResposta from the
 * saved context and close it when done. The two list reads show only active questions and attach
 * each question's answers, buscaPergunta filters on ativo too, while buscaPerguntaIdExterno and
 * the export skip that filter. Export gathers every unexported question, active or not, with its
 * answers nested as JSON text.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.DbHelper;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbAdapterPergunta {

    /**
     * Creates connections to the database named in Constantes; open() asks it for the writable
     * handle.
     */
    private DbHelper dbHelper;
    /**
     * Null until open(); shared by every query and write of this adapter.
     */
    private SQLiteDatabase db;
    /**
     * Kept only so the list, import and export methods can build their own DbAdapterResposta.
     */
    private Context context;

    /**
     * Construtor geral
     */
    public DbAdapterPergunta(Context context) {
        this.dbHelper =  new DbHelper(context, Constantes.getNomeBanco(), null, Constantes.getVersaoBanco());
        this.context = context;
    }

    /**
     * Abrir conexão
     */
    public DbAdapterPergunta open() {
        // Writable handle used for both reads and writes; returning this allows chaining after the
        // constructor.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Fechar conexão
     */
    public void close() {
        // Closes only this adapter's handle; the DbAdapterResposta instances opened inside methods
        // are closed by those methods.
        db.close();
    }



    /* --------------------------------------------- *
     *  pergunta
     * --------------------------------------------- */

    /**
     * Insere uma pergunta nova
     * @param pergunta - bean
     * @return int
     */
    public int inserirPergunta(Pergunta pergunta) {
        // Edition, company and text are always written; the three optional fields are put only
        // when non-null, so a null leaves that column out of the insert.
        ContentValues cv = new ContentValues();
        cv.put(Constantes.getTabelaPerguntaColunaIdEdicao(), pergunta.getIdEdicao());
        cv.put(Constantes.getTabelaPerguntaColunaIdEmpresa(), pergunta.getIdEmpresa());
        cv.put(Constantes.getTabelaPerguntaColunaPergunta(), pergunta.getPergunta());

        // opcional
        if (pergunta.getIdPerguntaExterno() != null)
            cv.put(Constantes.getTabelaPerguntaColunaIdPerguntaExterno(), pergunta.getIdPerguntaExterno());

        if (pergunta.getExportado() != null)
            cv.put(Constantes.getTabelaPerguntaColunaExportado(), pergunta.getExportado());

        // opcional
        if (pergunta.getAtivo() != null)
            cv.put(Constantes.getTabelaPerguntaColunaAtivo(), pergunta.getAtivo());

        // Returns the new id_pergunta, or -1 when SQLite rejects the row; importarPerguntas uses
        // this id to re-point the copied answers.
        return (int) db.insert(Constantes.getTabelaPerguntaNomeTabela(), null, cv);
    }

    /**
     * Edita uma pergunta
     * @param pergunta - bean
     * @return int
     */
    public int editarPergunta(Pergunta pergunta) {
        ContentValues cv = new ContentValues();
        // The id is written back unchanged; it must be set, since the WHERE clause below also
        // selects the row by it.
        cv.put(Constantes.getTabelaPerguntaColunaIdPergunta(), pergunta.getIdPergunta());

        // opcional
        if (pergunta.getIdPerguntaExterno() != null)
            cv.put(Constantes.getTabelaPerguntaColunaIdPerguntaExterno(), pergunta.getIdPerguntaExterno());

        // opcional
        if (pergunta.getPergunta() != null)
            cv.put(Constantes.getTabelaPerguntaColunaPergunta(), pergunta.getPergunta());

        // opcional
        if (pergunta.getExportado() != null)
            cv.put(Constantes.getTabelaPerguntaColunaExportado(), pergunta.getExportado());

        // opcional
        if (pergunta.getAtivo() != null)
            cv.put(Constantes.getTabelaPerguntaColunaAtivo(), pergunta.getAtivo());

        // Only the non-null fields are overwritten, so a bean with just id and ativo changes only
        // ativo; edition and company are never changed here. Returns the count of rows updated.
        return db.update(Constantes.getTabelaPerguntaNomeTabela(), cv, Constantes.getTabelaPerguntaColunaIdPergunta()+" = "+pergunta.getIdPergunta(), null);
    }

    /**
     * Busca a lista de perguntas
     * @param idEdicao - opcional (0 se não quiser)
     * @param idEmpresa - opcional (0 se não quiser)
     * @return ArrayList<Pergunta>
     */
    public ArrayList<Pergunta> buscaListaPerguntas(int idEdicao, int idEmpresa) {

        // filtrar
        String filtro = "";
        // 0 means no filter. For example idEdicao 3 and idEmpresa 0 give only " AND id_edicao = 3
        // ", so questions of every company in edition 3 are returned.
        if (idEdicao != 0) {
            filtro += " AND id_edicao = " + idEdicao + " ";
        }
        if (idEmpresa != 0) {
            filtro += " AND id_empresa = " + idEmpresa + " ";
        }

        ArrayList<Pergunta> arrPergunta = new ArrayList<>();

        String sql =
            "SELECT id_pergunta,                                           " +
            "       id_pergunta_externo,                                   " +
            "       id_edicao,                                             " +
            "       id_empresa,                                            " +
            "       pergunta,                                              " +
            "       exportado,                                             " +
            "       ativo                                           " +
            "FROM "+ Constantes.getTabelaPerguntaNomeTabela() +"  " +
            "WHERE ativo = 1                                         "+ filtro +// <-- mostrar so as ativas
            "                                 ORDER BY pergunta ASC                                  ;";

        Cursor cursor = db.rawQuery(sql, null);

        // The answer adapter is opened only when at least one row exists, and is reused for every
        // question in the loop instead of opening one connection per row.
        if (cursor.moveToFirst()) {

            // instanciar a classe
            DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(context);
            dbAdapterResposta.open();

            do {
                Pergunta pergunta = new Pergunta();
                pergunta.setIdPergunta(Integer.parseInt(cursor.getString(0)));
                // A NULL external id is stored in the bean as 0, while a NULL id_empresa leaves
                // that setter uncalled.
                pergunta.setIdPerguntaExterno(cursor.isNull(1) ? 0 : Integer.parseInt(cursor.getString(1)));
                pergunta.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                if (!cursor.isNull(3))
                    pergunta.setIdEmpresa(Integer.parseInt(cursor.getString(3)));
                pergunta.setPergunta(cursor.getString(4));
                pergunta.setExportado(cursor.getInt(5) != 0);
                pergunta.setAtivo(cursor.getInt(6) != 0);
                // One extra query per question to load its answers.
                pergunta.setArrRespostas(dbAdapterResposta.buscaListaRespostasPergunta(pergunta.getIdPergunta()));

                // adicionar
                arrPergunta.add(pergunta);
            } while (cursor.moveToNext());

            // fechar as classe
            dbAdapterResposta.close();
        }
        cursor.close();

        return arrPergunta;
    }

    /**
     * Busca a lista de perguntas
     * Busca todas que NÃO PERTENCEM A edição atual/empresa
     * @return ArrayList<Pergunta>
     */
    public ArrayList<Pergunta> buscaListaPerguntasImportar(int idEdicao, int idEmpresa) {

        ArrayList<Pergunta> arrPergunta = new ArrayList<>();

        // Active questions that differ from the target in edition or company. With idEdicao 2 and
        // idEmpresa 5, a row (2,5) is left out while (2,7) and (3,5) are listed. A row whose
        // id_empresa is NULL makes that comparison NULL in SQL, so it is listed only if its
        // edition differs.
        String sql =
            "SELECT id_pergunta,                                           " +
            "       id_pergunta_externo,                                   " +
            "       id_edicao,                                             " +
            "       id_empresa,                                            " +
            "       pergunta,                                              " +
            "       exportado,                                             " +
            "       ativo                                           " +
            "FROM "+ Constantes.getTabelaPerguntaNomeTabela() +"  " +
            "WHERE  ativo = 1                                              AND ( "+            // <-- mostrar so as ativas
            "                                                      id_edicao != "+ idEdicao +" "+
            "                          OR                                                     " +
            "                                                     id_empresa != "+idEmpresa+
            "                    )                                               ORDER BY pergunta ASC                                  ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {

            // instanciar a classe
            DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(context);
            dbAdapterResposta.open();

            do {
                Pergunta pergunta = new Pergunta();
                pergunta.setIdPergunta(Integer.parseInt(cursor.getString(0)));
                pergunta.setIdPerguntaExterno(cursor.isNull(1) ? 0 : Integer.parseInt(cursor.getString(1)));
                pergunta.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                if (!cursor.isNull(3))
                    pergunta.setIdEmpresa(Integer.parseInt(cursor.getString(3)));
                pergunta.setPergunta(cursor.getString(4));
                pergunta.setExportado(cursor.getInt(5) != 0);
                pergunta.setAtivo(cursor.getInt(6) != 0);
                pergunta.setArrRespostas(dbAdapterResposta.buscaListaRespostasPergunta(pergunta.getIdPergunta()));

                // adicionar
                arrPergunta.add(pergunta);
            } while (cursor.moveToNext());

            // fechar as classe
            dbAdapterResposta.close();
        }
        cursor.close();

        return arrPergunta;
    }

    /**
     * Retorna uma pergunta
     * obs: não verificamos para que edição está indo
     * apenas fazemos o filtro se não ta ativa
     * @return Pergunta
     */
    public Pergunta buscaPergunta(int idPergunta) {

        // Stays null when no active question has this id, so inactive questions are not found
        // here.
        Pergunta pergunta = null;

        String sql =
            "SELECT id_pergunta,                                           " +
            "       id_pergunta_externo,                                   " +
            "       id_edicao,                                             " +
            "       id_empresa,                                            " +
            "       pergunta,                                              " +
            "       exportado,                                             " +
            "       ativo                                           " +
            "FROM "+ Constantes.getTabelaPerguntaNomeTabela() +"  " +
            "WHERE  ativo = 1                                              " +           // <-- mostrar so as ativas
            "AND id_pergunta = "+ idPergunta +"           ;";

        Cursor cursor = db.rawQuery(sql, null);

        // If several rows matched, the loop would keep the last; this method does not load
        // answers.
        if (cursor.moveToFirst()) {
            do {
                pergunta = new Pergunta();
                pergunta.setIdPergunta(Integer.parseInt(cursor.getString(0)));
                pergunta.setIdPerguntaExterno(cursor.isNull(1) ? 0 : Integer.parseInt(cursor.getString(1)));
                pergunta.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                if (!cursor.isNull(3))
                    pergunta.setIdEmpresa(Integer.parseInt(cursor.getString(3)));
                pergunta.setPergunta(cursor.getString(4));
                pergunta.setExportado(cursor.getInt(5) != 0);
                pergunta.setAtivo(cursor.getInt(6) != 0);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return pergunta;
    }

    /**
     * Retorna uma pergunta pelo id externo
     * obs: não verificamos para que edição está indo
     * @return Pergunta
     */
    public Pergunta buscaPerguntaIdExterno(int idPerguntaExterno) {

        Pergunta pergunta = null;

        // No ativo filter, so inactive questions are returned too; when several rows share the
        // external id, the last one read is returned, and null when none match.
        String sql =
            "SELECT id_pergunta,                                           " +
            "       id_pergunta_externo,                                   " +
            "       id_edicao,                                             " +
            "       id_empresa,                                            " +
            "       pergunta,                                              " +
            "       exportado,                                             " +
            "       ativo                                           " +
            "FROM "+ Constantes.getTabelaPerguntaNomeTabela() +"  " +
            "WHERE  id_pergunta_externo = "+ idPerguntaExterno +" ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                pergunta = new Pergunta();
                pergunta.setIdPergunta(Integer.parseInt(cursor.getString(0)));
                pergunta.setIdPerguntaExterno(cursor.isNull(1) ? 0 : Integer.parseInt(cursor.getString(1)));
                pergunta.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                if (!cursor.isNull(3))
                    pergunta.setIdEmpresa(Integer.parseInt(cursor.getString(3)));
                pergunta.setPergunta(cursor.getString(4));
                pergunta.setExportado(cursor.getInt(5) != 0);
                pergunta.setAtivo(cursor.getInt(6) != 0);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return pergunta;
    }

    /**
     * Edita uma pergunta para inativar
     * @return int
     */
    public int excluirPergunta(Pergunta pergunta) {
        // Soft delete: the row stays, with ativo set to 0 so active-only reads skip it, and
        // exportado reset to 0 so the export query sends the change.
        ContentValues cv = new ContentValues();
        cv.put(Constantes.getTabelaPerguntaColunaIdPergunta(), pergunta.getIdPergunta());
        cv.put(Constantes.getTabelaPerguntaColunaExportado(), 0);
        cv.put(Constantes.getTabelaPerguntaColunaAtivo(), 0);
        return db.update(Constantes.getTabelaPerguntaNomeTabela(), cv, Constantes.getTabelaPerguntaColunaIdPergunta()+" = "+pergunta.getIdPergunta(), null);
    }

    /**
     * Importar perguntas
     * @param idsPerguntas - lista de perguntas para importar
     * @param idEdicao - para qual edição
     * @param idEmpresa - para qual empresa
     */
    public void importarPerguntas(ArrayList<Integer> idsPerguntas, int idEdicao, int idEmpresa ) {

        // instanciar a classe
        DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(context);
        // One answer adapter serves the whole import and is closed after the last question.
        dbAdapterResposta.open();

        for (int idPergunta:idsPerguntas) {
            //perguntas
            Pergunta pergunta = buscaPergunta(idPergunta);
            // Each id must name an active question, because buscaPergunta returns null otherwise
            // and its fields are set right here.
            pergunta.setIdEdicao(idEdicao);
            pergunta.setIdEmpresa(idEmpresa);
            // The copy is inserted as a new row, with no external id and not yet exported.
            pergunta.setIdPerguntaExterno(null);
            pergunta.setExportado(false);
            // inserirPergunta skips the null external id and writes ativo from the source, which
            // is true because buscaPergunta reads only active rows.
            int newIdPergunta = inserirPergunta(pergunta);

            // busca as respostas
            ArrayList<Resposta> arrRespostas = dbAdapterResposta.buscaListaRespostasPergunta(idPergunta);
            for (Resposta resposta:arrRespostas) {
                resposta.setIdPergunta(newIdPergunta);
                resposta.setIdRespostaExterno(null);
                resposta.setExportado(false);
                dbAdapterResposta.inserirResposta(resposta);
            }

        }

        // fechar as classe
        dbAdapterResposta.close();
    }


    /**
     * Busca a lista de pergunta formatada para ser exportada em json
     * @return JSONArray
     */
    public JSONArray buscaListaPerguntasExportar() {

        // Every unexported question, across all editions and companies and including inactive
        // ones, so soft deletions from excluirPergunta are exported too.
        Cursor cursor =  db.rawQuery(
            "SELECT id_pergunta,                   " +
            "       id_pergunta_externo,           " +
            "       id_edicao,                     " +
            "       id_empresa,                    " +
            "       pergunta,                      " +
            "       exportado,                     " +
            "       ativo                   " +
            "FROM   pergunta                " +
            "WHERE  exportado = 0           " +
            "ORDER BY pergunta ASC          ;",
            null);

        JSONArray listaPerguntas = new JSONArray();


        if (cursor.moveToFirst()) {

            // instanciar a classe
            DbAdapterResposta dbAdapterResposta = new DbAdapterResposta(context);
            dbAdapterResposta.open();

            do {
                int idPergunta = Integer.parseInt(cursor.getString(0));
                // Values are copied as strings; a NULL id_pergunta_externo or id_empresa becomes
                // JSON null, and exportado is sent as "0".
                Map<String,String> mapPergunta = new HashMap<String, String>();
                mapPergunta.put("id_pergunta", cursor.getString(0));
                mapPergunta.put("id_pergunta_externo", cursor.getString(1));
                mapPergunta.put("id_edicao", cursor.getString(2));
                mapPergunta.put("id_empresa", cursor.getString(3));
                mapPergunta.put("pergunta", cursor.getString(4));
                mapPergunta.put("exportado", cursor.getString(5));
                mapPergunta.put("ativo", cursor.getString(6));

                // itens
                mapPergunta.put("respostas", dbAdapterResposta.buscaListaRespostasPerguntaExportar(idPergunta).toString());

                listaPerguntas.put(new JSONObject(mapPergunta));
            } while (cursor.moveToNext());

            // fechar as classe
            dbAdapterResposta.close();
        }
        cursor.close();

        // Logs the whole export payload at error level under Util.TAG.
        Log.e(Util.TAG, "###################################### perguntas");

        Log.e(Util.TAG, listaPerguntas.toString());

        // This method only reads; the exportado flags stay 0 until editarPergunta writes them.
        return listaPerguntas;
    }
}
