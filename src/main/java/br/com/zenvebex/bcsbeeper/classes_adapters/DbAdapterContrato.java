/*
 * Stores and reads contract rows in the local SQLite database through a DbHelper built from the
 * name and version in Constantes. Callers construct the adapter, call open() to obtain the
 * writable handle kept in db, run the insert, update or query methods, then call close(). Every
 * method except the constructor dereferences db, so open() must come first. inserirContrato works
 * as an upsert: it looks the id up with buscaContratoPorId and hands off to editarContrato when a
 * row exists. The query methods build SQL by concatenation and map each cursor row into a
 * Contrato, or into a JSONArray of ids for the open-contract list.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.DbHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class DbAdapterContrato {

    /**
     * Handle set by open() and released by close(); it is null until open() runs, so any query or
     * write before open() fails.
     */
    private SQLiteDatabase db;
    /**
     * Creates or upgrades the schema and hands out the database connection; built once per adapter
     * in the constructor.
     */
    private DbHelper dbHelper;

    //     Construtor da classe.
    public DbAdapterContrato(Context contexto) {
        dbHelper = new DbHelper(contexto, Constantes.getNomeBanco(), null, Constantes.getVersaoBanco());
    }

    //     Abre ou cria o banco de dados.
    public DbAdapterContrato open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    //     Fecha o banco de dados.
    public void close() {
        db.close();
    }

    /**
     * Upsert by id. When buscaContratoPorId finds the id, the call becomes editarContrato and
     * returns the count of rows updated. Otherwise it returns the new rowid from insert cast to
     * int, which Android reports as -1 when the insert fails. An update of a single row therefore
     * yields 1 and a new row yields its rowid, so the result alone does not tell which path ran.
     */
    public int inserirContrato(Contrato contrato) {

        Contrato objContrato = buscaContratoPorId(contrato.getIdContrato());

        if (objContrato != null) {
            return editarContrato(contrato);
        }

        // Only non-null optional fields are put, so the omitted columns are left out of the insert
        // and take the column's default.
        ContentValues values = new ContentValues();
        values.put(Constantes.getTabelaContratoColunaIdContrato(), contrato.getIdContrato());

        if(contrato.getIdEdicao() != null) {
            values.put(Constantes.getTabelaContratoColunaIdEdicao(), contrato.getIdEdicao());
        }
        if(contrato.getIdEmpresa() != null) {
            values.put(Constantes.getTabelaContratoColunaIdEmpresa(), contrato.getIdEmpresa());
        }
        if(contrato.getIdStatusPagamento() != null) {
            values.put(Constantes.getTabelaContratoColunaIdStatusPagamento(), contrato.getIdStatusPagamento());
        }
        if(contrato.getLinhaDigitavelBoleto() != null) {
            values.put(Constantes.getTabelaContratoColunaLinhaDigitavelBoleto(), contrato.getLinhaDigitavelBoleto());
        }
        if(contrato.getCortesia() != null) {
            values.put(Constantes.getTabelaContratoColunaCortesia(), contrato.getCortesia());
        }
        if(contrato.getIdFormaPagamento() != null) {
            values.put(Constantes.getTabelaContratoColunaIdFormaPagamento(), contrato.getIdFormaPagamento());
        }

        return (int) db.insert(Constantes.getTabelaContratoNomeTabela(), null, values);
    }

    /**
     * Updates the row whose id column equals contrato.getIdContrato(). Fields that are null on the
     * object are left out of values, so those columns keep their stored values rather than being
     * cleared. Returns the number of rows changed, which is 0 when no such id exists.
     */
    public int editarContrato(Contrato contrato) {

        ContentValues values = new ContentValues();

        // The id is written back onto itself; it is also the key in the WHERE clause of the update
        // below.
        values.put(Constantes.getTabelaContratoColunaIdContrato(), contrato.getIdContrato());

        if(contrato.getIdEdicao() != null) {
            values.put(Constantes.getTabelaContratoColunaIdEdicao(), contrato.getIdEdicao());
        }
        if(contrato.getIdEmpresa() != null) {
            values.put(Constantes.getTabelaContratoColunaIdEmpresa(), contrato.getIdEmpresa());
        }
        if(contrato.getIdStatusPagamento() != null) {
            values.put(Constantes.getTabelaContratoColunaIdStatusPagamento(), contrato.getIdStatusPagamento());
        }
        if(contrato.getLinhaDigitavelBoleto() != null) {
            values.put(Constantes.getTabelaContratoColunaLinhaDigitavelBoleto(), contrato.getLinhaDigitavelBoleto());
        }
        if(contrato.getCortesia() != null) {
            values.put(Constantes.getTabelaContratoColunaCortesia(), contrato.getCortesia());
        }
        if(contrato.getIdFormaPagamento() != null) {
            values.put(Constantes.getTabelaContratoColunaIdFormaPagamento(), contrato.getIdFormaPagamento());
        }

        return db.update(Constantes.getTabelaContratoNomeTabela(), values, Constantes.getTabelaContratoColunaIdContrato() + " = " + contrato.getIdContrato(), null);

    }

    /**
     * Returns the contract with the given id, or null when no row matches. If several rows
     * matched, the loop overwrites objContrato each time, so the last row read is the one
     * returned.
     */
    public Contrato buscaContratoPorId(Integer idContrato){
        String sql = "SELECT " + Constantes.getTabelaContratoColunaIdContrato() + ",                            " +
                Constantes.getTabelaContratoColunaIdEmpresa() + ",                             " +
                Constantes.getTabelaContratoColunaIdEdicao() + ",                              " +
                Constantes.getTabelaContratoColunaIdStatusPagamento() + ",                     " +
                Constantes.getTabelaContratoColunaLinhaDigitavelBoleto() + ",                  " +
                Constantes.getTabelaContratoColunaCortesia() + ",                              " +
                Constantes.getTabelaContratoColunaIdFormaPagamento() + "                FROM   " +
                Constantes.getTabelaContratoNomeTabela() + "                            WHERE  " +
                Constantes.getTabelaContratoColunaIdContrato() + "=" + idContrato + "   ;";

        Contrato objContrato = null;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0){
            if (cursor.moveToFirst()){
                do {
                    objContrato = new Contrato();

                    // Columns 0 to 2 are parsed without a null check, so a row with a null id,
                    // company or edition makes Integer.parseInt throw NumberFormatException.
                    objContrato.setIdContrato(Integer.parseInt(cursor.getString(0)));
                    objContrato.setIdEmpresa(Integer.parseInt(cursor.getString(1)));
                    objContrato.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                    if(cursor.getString(3)!=null){
                        objContrato.setIdStatusPagamento(Integer.parseInt(cursor.getString(3)));
                    }
                    if(cursor.getString(4)!=null){
                        objContrato.setLinhaDigitavelBoleto(cursor.getString(4));
                    }
                    // Cortesia is stored as an integer: 1 maps to true and any other non-null
                    // value, e.g. 0, maps to false. A NULL leaves the field unset on the object.
                    if(cursor.getString(5)!=null){
                        boolean teste = false;


                        if (cursor.getInt(5) == 1){
                            teste = true;
                        } else {
                            teste = false;
                        }
                        objContrato.setCortesia(teste);
                    }
                    if(cursor.getString(6)!=null){
                        objContrato.setIdFormaPagamento(Integer.parseInt(cursor.getString(6)));
                    }
                } while (cursor.moveToNext());
            }
        }
        // Closing the cursor releases its results; the database handle stays open for the next
        // call.
        cursor.close();

        return objContrato;
    }

    /**
     * Returns every contract with the highest id first (e.g. ids 7, 5, 2), or an empty list when
     * the table has no rows. Each row is mapped with the same rules as buscaContratoPorId.
     */
    public ArrayList<Contrato> buscaListaContratos(){
        ArrayList<Contrato> listaContratos = new ArrayList<>();

        String sql = "SELECT " + Constantes.getTabelaContratoColunaIdContrato() + ",                    " +
                Constantes.getTabelaContratoColunaIdEmpresa() + ",                     " +
                Constantes.getTabelaContratoColunaIdEdicao() + ",                      " +
                Constantes.getTabelaContratoColunaIdStatusPagamento() + ",             " +
                Constantes.getTabelaContratoColunaLinhaDigitavelBoleto() + ",          " +
                Constantes.getTabelaContratoColunaCortesia() + ",                      " +
                Constantes.getTabelaContratoColunaIdFormaPagamento() + "        FROM   " +
                "contrato                                                            " +
                "ORDER BY id_contrato DESC                                                  ;";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()){
            do {
                Contrato objContrato = new Contrato();

                objContrato.setIdContrato(Integer.parseInt(cursor.getString(0)));
                objContrato.setIdEmpresa(Integer.parseInt(cursor.getString(1)));
                objContrato.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                if(cursor.getString(3)!=null){
                    objContrato.setIdStatusPagamento(Integer.parseInt(cursor.getString(3)));
                }
                if(cursor.getString(4)!=null){
                    objContrato.setLinhaDigitavelBoleto(cursor.getString(4));
                }
                if(cursor.getString(5)!=null){
                    boolean teste = false;


                    if (cursor.getInt(5) == 1){
                        teste = true;
                    } else {
                        teste = false;
                    }
                    objContrato.setCortesia(teste);
                }
                if(cursor.getString(6)!=null){
                    objContrato.setIdFormaPagamento(Integer.parseInt(cursor.getString(6)));
                }

                listaContratos.add(objContrato);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaContratos;
    }

    /**
     * Collects only the ids of contracts whose status column differs from 2, highest id first.
     * Under SQL comparison rules, a row whose status is NULL makes the condition unknown, so that
     * row is excluded too. The result is a JSONArray of integers, empty when nothing matches.
     */
    public JSONArray buscaListaContratosEmAberto(){

        String sql = "SELECT " + Constantes.getTabelaContratoColunaIdContrato() + ",                    " +
                Constantes.getTabelaContratoColunaIdEmpresa() + ",                     " +
                Constantes.getTabelaContratoColunaIdEdicao() + ",                      " +
                Constantes.getTabelaContratoColunaIdStatusPagamento() + ",             " +
                Constantes.getTabelaContratoColunaLinhaDigitavelBoleto() + ",          " +
                Constantes.getTabelaContratoColunaCortesia() + ",                      " +
                Constantes.getTabelaContratoColunaIdFormaPagamento() + "        FROM   " +
                "contrato                                                            " +
                "WHERE  id_status_pagamento != 2                                            " +
                "ORDER BY id_contrato DESC                                                  ;";

        Cursor cursor = db.rawQuery(sql, null);
        JSONArray listaContratos = new JSONArray();

        if (cursor.moveToFirst()){
            do {
               // Only column 0, the id, is read; the other selected columns are ignored here.
               listaContratos.put(Integer.parseInt(cursor.getString(0)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaContratos;
    }

    /**
     * Looks up the contract for one company and edition. The rows come ordered by id descending
     * and each iteration replaces objContrato, so if ids 9 and 4 both match, the method returns
     * the one with id 4. Returns null when none match.
     */
    public Contrato buscaContratoEdicao(int idEmpresa, int idEdicao) {
        String sql = "SELECT " + Constantes.getTabelaContratoColunaIdContrato() + ",                    " +
                Constantes.getTabelaContratoColunaIdEmpresa() + ",                     " +
                Constantes.getTabelaContratoColunaIdEdicao() + ",                      " +
                Constantes.getTabelaContratoColunaIdStatusPagamento() + ",             " +
                Constantes.getTabelaContratoColunaLinhaDigitavelBoleto() + ",          " +
                Constantes.getTabelaContratoColunaCortesia() + ",                      " +
                Constantes.getTabelaContratoColunaIdFormaPagamento() + "        FROM       " +
                "contrato                                                        " +
                "WHERE      id_empresa = "
                + idEmpresa + " AND id_edicao = "
                + idEdicao +
                " ORDER BY   id_contrato DESC                                                ;";

        Contrato objContrato = null;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()){
            do {
                objContrato = new Contrato();

                objContrato.setIdContrato(Integer.parseInt(cursor.getString(0)));
                objContrato.setIdEmpresa(Integer.parseInt(cursor.getString(1)));
                objContrato.setIdEdicao(Integer.parseInt(cursor.getString(2)));
                if(cursor.getString(3)!=null){
                    objContrato.setIdStatusPagamento(Integer.parseInt(cursor.getString(3)));
                }
                if(cursor.getString(4)!=null){
                    objContrato.setLinhaDigitavelBoleto(cursor.getString(4));
                }
                if(cursor.getString(5)!=null){
                    boolean teste = false;


                    if (cursor.getInt(5) == 1){
                        teste = true;
                    } else {
                        teste = false;
                    }
                    objContrato.setCortesia(teste);
                }
                if(cursor.getString(6)!=null){
                    objContrato.setIdFormaPagamento(Integer.parseInt(cursor.getString(6)));
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return objContrato;
    }
}
