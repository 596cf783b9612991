/*
 * Persists and reads edition rows in the same local SQLite database as the contract adapter, using
 * a DbHelper built from Constantes. As with the contract adapter, open() must run before any other
 * method and close() releases the handle. inserirEdicao checks for an existing id through
 * buscaEdicaoPorId and falls back to editarEdicao, so it behaves as an upsert. buscaListaEdicao
 * also opens a DbAdapterLeitura with the stored context to attach each edition's readings for a
 * given company.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.DbHelper;

import java.util.ArrayList;

public class DbAdapterEdicao {

    private SQLiteDatabase db;
    private DbHelper dbHelper;
    /**
     * Kept so that buscaListaEdicao can build a DbAdapterLeitura on the same context.
     */
    private Context context;

    //     Construtor da classe.
    public DbAdapterEdicao(Context contexto) {
        dbHelper = new DbHelper(contexto, Constantes.getNomeBanco(), null, Constantes.getVersaoBanco());
        this.context = contexto;
    }

    //     Abre ou cria o banco de dados.
    public DbAdapterEdicao open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    //     Fecha o banco de dados.
    public void close() {
        db.close();
    }

    /**
     * Upsert by edition id: returns the updated row count when the id exists. Otherwise it returns
     * the new rowid from insert, or -1 if the insert fails.
     */
    public int inserirEdicao(Edicao edicao) {

        Edicao objEdicao = buscaEdicaoPorId(edicao.getIdEdicao());

        if (objEdicao != null) {
            return editarEdicao(edicao);
        }

        // All columns except valor are always put, even when the getter returns null, in which
        // case the column is stored as NULL.
        ContentValues values = new ContentValues();
        values.put(Constantes.getTabelaEdicaoColunaIdEdicao(), edicao.getIdEdicao());
        values.put(Constantes.getTabelaEdicaoColunaIdEmpresa(), edicao.getIdEmpresa());
        values.put(Constantes.getTabelaEdicaoColunaEdicao(), edicao.getEdicao());
        values.put(Constantes.getTabelaEdicaoColunaDataInicioFeira(), edicao.getDataInicioFeira());
        values.put(Constantes.getTabelaEdicaoColunaDataFimFeira(), edicao.getDataFimFeira());

        if(edicao.getValor() != null) {
            values.put(Constantes.getTabelaEdicaoColunaValor(), edicao.getValor());
        }

        return (int) db.insert(Constantes.getTabelaEdicaoNomeTabela(), null, values);
    }

    /**
     * A null valor is left out of the update, so the stored value survives. A null edition name or
     * date instead overwrites its column with NULL. Returns the count of rows whose id matched.
     */
    public int editarEdicao(Edicao edicao) {

        ContentValues values = new ContentValues();
        values.put(Constantes.getTabelaEdicaoColunaIdEdicao(), edicao.getIdEdicao());
        values.put(Constantes.getTabelaEdicaoColunaIdEmpresa(), edicao.getIdEmpresa());
        values.put(Constantes.getTabelaEdicaoColunaEdicao(), edicao.getEdicao());
        values.put(Constantes.getTabelaEdicaoColunaDataInicioFeira(), edicao.getDataInicioFeira());
        values.put(Constantes.getTabelaEdicaoColunaDataFimFeira(), edicao.getDataFimFeira());

        if(edicao.getValor() != null) {
            values.put(Constantes.getTabelaEdicaoColunaValor(), edicao.getValor());
        }

        return db.update(Constantes.getTabelaEdicaoNomeTabela(), values, Constantes.getTabelaEdicaoColunaIdEdicao() + " = " + edicao.getIdEdicao(), null);

    }

    /**
     * Returns the edition with this id, or null if none exists. Rows are ordered by the edicao
     * column descending and each one replaces objEdicao, so among duplicates the last,
     * lowest-sorted row is returned.
     */
    public Edicao buscaEdicaoPorId(Integer idEdicao){
        String sql = "SELECT " + Constantes.getTabelaEdicaoColunaIdEdicao() + ",                        " +
                Constantes.getTabelaEdicaoColunaIdEmpresa() + ",                       " +
                Constantes.getTabelaEdicaoColunaEdicao() + ",                          " +
                Constantes.getTabelaEdicaoColunaDataInicioFeira() + ",                 " +
                Constantes.getTabelaEdicaoColunaDataFimFeira() + ",                    " +
                Constantes.getTabelaEdicaoColunaValor() + "                     FROM   " +
                Constantes.getTabelaEdicaoNomeTabela() + "                      WHERE  " +
                Constantes.getTabelaEdicaoColunaIdEdicao() + "=" + idEdicao + " ORDER BY " +
                Constantes.getTabelaEdicaoColunaEdicao() + " DESC             ;";

        Edicao objEdicao = null;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0){
            if (cursor.moveToFirst()){
                do {
                    objEdicao = new Edicao();
                    objEdicao.setIdEdicao(Integer.parseInt(cursor.getString(0)));
                    objEdicao.setIdEmpresa(Integer.parseInt(cursor.getString(1)));
                    objEdicao.setEdicao(cursor.getString(2));
                    objEdicao.setDataInicioFeira(cursor.getString(3));
                    objEdicao.setDataFimFeira(cursor.getString(4));
                    // valor is optional: isNull guards the parse, so a NULL leaves the field unset
                    // instead of reaching Double.parseDouble.
                    if(!cursor.isNull(5)){
                        objEdicao.setValor(Double.parseDouble(cursor.getString(5)));
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return objEdicao;
    }

    /**
     * Lists every edition in the table, ordered by edicao descending; idEmpresa does not filter
     * the query. It only decides whether readings are attached. A non-zero id fetches each
     * edition's readings for that company, 0 leaves them unset, and a null idEmpresa throws on
     * intValue().
     */
    public ArrayList<Edicao> buscaListaEdicao(Integer idEmpresa){

        String sql = "SELECT " + Constantes.getTabelaEdicaoColunaIdEdicao() + ",                " +
                Constantes.getTabelaEdicaoColunaIdEmpresa() + ",               " +
                Constantes.getTabelaEdicaoColunaEdicao() + ",                  " +
                Constantes.getTabelaEdicaoColunaDataInicioFeira() + ",         " +
                Constantes.getTabelaEdicaoColunaDataFimFeira() + ",            " +
                Constantes.getTabelaEdicaoColunaValor() + "             FROM   " +
                Constantes.getTabelaEdicaoNomeTabela() + "              ORDER BY " +
                Constantes.getTabelaEdicaoColunaEdicao() + " DESC     ;";

        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Edicao> listaEdicoes = new ArrayList<>();

        if (cursor.moveToFirst()){
            // The reading adapter is opened once, only when at least one row exists, and closed
            // after the loop, so every edition shares one connection.
            DbAdapterLeitura objAdapter = new DbAdapterLeitura(context);
            objAdapter.open();
            do {
                Edicao objEdicao = new Edicao();
                objEdicao.setIdEdicao(Integer.parseInt(cursor.getString(0)));
                objEdicao.setIdEmpresa(Integer.parseInt(cursor.getString(1)));
                objEdicao.setEdicao(cursor.getString(2));
                objEdicao.setDataInicioFeira(cursor.getString(3));
                objEdicao.setDataFimFeira(cursor.getString(4));
                if(!cursor.isNull(5)){
                    objEdicao.setValor(Double.parseDouble(cursor.getString(5)));
                }
                if(idEmpresa.intValue() != 0){
                    objEdicao.setArrLeituras(objAdapter.buscaListaLeiturasPorEdicaoEmpresa(objEdicao.getIdEdicao(), idEmpresa));
                }
                listaEdicoes.add(objEdicao);
            } while (cursor.moveToNext());
            objAdapter.close();
        }
        cursor.close();

        return listaEdicoes;
    }
}
