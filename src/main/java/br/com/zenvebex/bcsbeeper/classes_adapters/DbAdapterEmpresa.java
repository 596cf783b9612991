/*
 * Stores and reads company records in one SQLite table, through a DbHelper built from the database
 * name and version in Constantes. A caller constructs the adapter, calls open to get the writable
 * database, runs inserts, updates and lookups, then calls close. Every query and write method uses
 * the db field that open sets, so calling one before open throws a NullPointerException.
 * inserirEmpresa works as an upsert: it first calls buscaEmpresaPorId and hands off to the
 * partial-update editarEmpresa when the id already exists. The three lookups share one
 * thirteen-column SELECT order and map each cursor row by fixed index into a new Empresa.
 */
package br.com.zenvebex.bcsbeeper.classes_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.DbHelper;

import java.util.ArrayList;

public class DbAdapterEmpresa {

    /**
     * Created once in the constructor; no database is opened until open asks it for one.
     */
    private DbHelper dbHelper;
    /**
     * Null until open runs; all queries and writes share it, and close releases it.
     */
    private SQLiteDatabase db;

    public DbAdapterEmpresa(Context context){
        dbHelper = new DbHelper(context, Constantes.getNomeBanco(), null, Constantes.getVersaoBanco());
    }
    /**
     * Returns this so construction and opening can be chained, as in new
     * DbAdapterEmpresa(ctx).open().
     */
    public DbAdapterEmpresa open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }
    /**
     * Calling this before open throws a NullPointerException because db is still null.
     */
    public void close() {
        db.close();
    }

    /**
     * Returns two kinds of number. When a row with the same id exists, it returns the count of
     * rows editarEmpresa updated, for example 1. Otherwise it returns the new row id from insert,
     * or -1 if the insert fails.
     */
    public int inserirEmpresa(Empresa empresa){
        // The existence test runs a full SELECT of the row, so it also needs open to have been
        // called.
        if ( buscaEmpresaPorId( empresa.getIdEmpresa() ) != null ) {
            return editarEmpresa(empresa);
        } else {
            ContentValues values = new ContentValues();
            // Unlike editarEmpresa, this path stores text fields even when they are empty, and a
            // null getter value is put as SQL NULL.
            values.put( Constantes.getTabelaEmpresaColunaIdEmpresa(),       empresa.getIdEmpresa() );
            values.put( Constantes.getTabelaEmpresaColunaCnpj(),            empresa.getCnpj() );
            values.put( Constantes.getTabelaEmpresaColunaRazaoSocial(),     empresa.getRazaoSocial() );
            values.put( Constantes.getTabelaEmpresaColunaNomeFantasia(),    empresa.getNomeFantasia() );

            values.put( Constantes.getTabelaEmpresaColunaIdVirtualHost(),   empresa.getIdVirtualHost() );
            values.put( Constantes.getTabelaEmpresaColunaNomeCliente(),     empresa.getNomeCliente() );
            values.put( Constantes.getTabelaEmpresaColunaJsonEventos(),     empresa.getJsonEventos() );
            values.put( Constantes.getTabelaEmpresaColunaHost(),            empresa.getHost() );
            // Flags of zero or below are left out of values, so the column gets whatever the table
            // schema gives an omitted column rather than 0.
            if ( empresa.getOrganizador() > 0 ) {
                values.put( Constantes.getTabelaEmpresaColunaOrganizador(), empresa.getOrganizador() );
            }
            if ( empresa.getExpositor() > 0 ) {
                values.put( Constantes.getTabelaEmpresaColunaExpositor(),   empresa.getExpositor() );
            }
            // Contact fields are left out only when null; an empty string is still written.
            if ( empresa.getNome() != null ){
                values.put( Constantes.getTabelaEmpresaColunaNome(),          empresa.getNome() );
            }
            if ( empresa.getEmail() != null ){
                values.put( Constantes.getTabelaEmpresaColunaEmail(),         empresa.getEmail());
            }
            if ( empresa.getTelefone() != null ){
                values.put( Constantes.getTabelaEmpresaColunaTelefone(),      empresa.getTelefone() );
            }
            // insert returns a long row id, and the cast keeps only its low 32 bits, so ids above
            // Integer.MAX_VALUE would wrap.
            return (int) db.insert( Constantes.getTabelaEmpresaNomeTabela(), null, values);
        }
    }

    /**
     * Changes only the id column: rows whose id equals empresa's id get novosDados' id, and every
     * other field of novosDados is ignored. Returns the number of rows changed, which is 0 when no
     * row had the old id.
     */
    public int editarEmpresa(Empresa empresa, Empresa novosDados) {
        ContentValues values = new ContentValues();
        values.put( Constantes.getTabelaEmpresaColunaIdEmpresa(),       novosDados.getIdEmpresa() );
        // The WHERE clause concatenates the int id directly, so no bind arguments are passed.
        return db.update(
                Constantes.getTabelaEmpresaNomeTabela(),
                values,
                Constantes.getTabelaEmpresaColunaIdEmpresa() + " = " + empresa.getIdEmpresa(),
                null
        );
    }

    /**
     * Partial update keyed by the object's own id, where only fields that hold a value overwrite
     * the stored row. A null or empty string, an idVirtualHost of 0, or an organizador or
     * expositor of 0 or less leaves the old column value as it was. As a result this method cannot
     * clear a text field or reset a flag to 0.
     */
    public int editarEmpresa(Empresa empresa) {
        ContentValues values = new ContentValues();
        // Writing the id onto itself keeps values non-empty even when every other field is unset,
        // since update rejects an empty ContentValues with an IllegalArgumentException.
        values.put( Constantes.getTabelaEmpresaColunaIdEmpresa(),       empresa.getIdEmpresa() );
        // só atualiza os campos preenchidos
        if (empresa.getCnpj() != null && !empresa.getCnpj().isEmpty()) {
            values.put( Constantes.getTabelaEmpresaColunaCnpj(), empresa.getCnpj() );
        }
        if (empresa.getRazaoSocial() != null && !empresa.getRazaoSocial().isEmpty()) {
            values.put( Constantes.getTabelaEmpresaColunaRazaoSocial(), empresa.getRazaoSocial() );
        }
        if (empresa.getNomeFantasia() != null && !empresa.getNomeFantasia().isEmpty()) {
            values.put( Constantes.getTabelaEmpresaColunaNomeFantasia(), empresa.getNomeFantasia() );
        }
        // Only 0 counts as unset here, so a negative idVirtualHost is written, while the two flags
        // below need a positive value.
        if (empresa.getIdVirtualHost() != 0) {
            values.put( Constantes.getTabelaEmpresaColunaIdVirtualHost(), empresa.getIdVirtualHost() );
        }
        if (empresa.getHost() != null && !empresa.getHost().isEmpty()) {
            values.put( Constantes.getTabelaEmpresaColunaHost(), empresa.getHost() );
        }
        if (empresa.getJsonEventos() != null && !empresa.getJsonEventos().isEmpty()) {
            values.put( Constantes.getTabelaEmpresaColunaJsonEventos(), empresa.getJsonEventos() );
        }
        if (empresa.getNomeCliente() != null && !empresa.getNomeCliente().isEmpty()) {
            values.put( Constantes.getTabelaEmpresaColunaNomeCliente(), empresa.getNomeCliente() );
        }
        if (empresa.getOrganizador() > 0) {
            values.put( Constantes.getTabelaEmpresaColunaOrganizador(), empresa.getOrganizador() );
        }
        if (empresa.getExpositor() > 0) {
            values.put( Constantes.getTabelaEmpresaColunaExpositor(), empresa.getExpositor() );
        }
        if ( empresa.getNome() != null && !empresa.getNome().isEmpty() ) {
            values.put( Constantes.getTabelaEmpresaColunaNome(),   empresa.getNome() );
        }
        if ( empresa.getEmail() != null && !empresa.getEmail().isEmpty() ) {
            values.put( Constantes.getTabelaEmpresaColunaEmail(),  empresa.getEmail() );
        }
        if ( empresa.getTelefone() != null && !empresa.getTelefone().isEmpty() ) {
            values.put( Constantes.getTabelaEmpresaColunaTelefone(),  empresa.getTelefone() );
        }
        // Returns the number of matching rows updated, or 0 if the id is absent.
        return db.update(
                Constantes.getTabelaEmpresaNomeTabela(),
                values,
                Constantes.getTabelaEmpresaColunaIdEmpresa() + " = " + empresa.getIdEmpresa(),
                null
        );
    }

    /**
     * Returns null when no row has the id. The SELECT column order fixes the indexes 0 to 12 read
     * below, so adding or moving a column means changing both lists together.
     */
    public Empresa buscaEmpresaPorId(int idEmpresa){
        String sql = "" +
                " SELECT " + Constantes.getTabelaEmpresaColunaIdEmpresa() + ",        " +
                " "        + Constantes.getTabelaEmpresaColunaCnpj() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaRazaoSocial() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaNomeFantasia() + ",     " +
                " "        + Constantes.getTabelaEmpresaColunaIdVirtualHost() + ",    " +
                " "        + Constantes.getTabelaEmpresaColunaNomeCliente() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaHost() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaOrganizador() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaExpositor() + ",        " +
                " "        + Constantes.getTabelaEmpresaColunaJsonEventos() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaNome() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaEmail() + ",            " +
                " "        + Constantes.getTabelaEmpresaColunaTelefone() + "        " +
                " FROM  " + Constantes.getTabelaEmpresaNomeTabela() + "             " +
                " WHERE "  + Constantes.getTabelaEmpresaColunaIdEmpresa() + "="+idEmpresa+" " +
                " ORDER BY " + Constantes.getTabelaEmpresaColunaNomeFantasia() + " DESC " +
                ";";

        // The id is concatenated into the SQL text, so no selection arguments are needed.
        Cursor mCursor = db.rawQuery(sql, null);
        Empresa empresaRetorno = null;

        if (mCursor.moveToFirst() && mCursor.getCount() != 0) {

            if (mCursor.moveToFirst()) {
                // Each row replaces empresaRetorno, so if several rows shared an id, the last one
                // in descending nomeFantasia order would be returned.
                do {
                    empresaRetorno = new Empresa();
                    // Integer columns are read as strings and parsed, so a NULL in the id, virtual
                    // host, organizador or expositor column makes parseInt throw.
                    empresaRetorno.setIdEmpresa(Integer.parseInt(mCursor.getString(0)));
                    empresaRetorno.setCnpj(mCursor.getString(1));
                    empresaRetorno.setRazaoSocial(mCursor.getString(2));
                    empresaRetorno.setNomeFantasia(mCursor.getString(3));
                    empresaRetorno.setIdVirtualHost(Integer.parseInt(mCursor.getString(4)));
                    empresaRetorno.setNomeCliente(mCursor.getString(5));
                    empresaRetorno.setHost(mCursor.getString(6));
                    empresaRetorno.setOrganizador(Integer.parseInt(mCursor.getString(7)));
                    empresaRetorno.setExpositor(Integer.parseInt(mCursor.getString(8)));
                    empresaRetorno.setJsonEventos(mCursor.getString(9));
                    empresaRetorno.setNome(mCursor.getString(10));
                    empresaRetorno.setEmail(mCursor.getString(11));
                    empresaRetorno.setTelefone(mCursor.getString(12));
                } while (mCursor.moveToNext());
            }
            // The cursor is closed on both the found and the not-found path before returning.
            mCursor.close();

            return empresaRetorno;
        }
        mCursor.close();
        return null;
    }

    /**
     * Finds a company by CNPJ, but only among rows whose expositor column is 1, so a company with
     * that CNPJ and any other expositor value yields null.
     */
    public Empresa buscaEmpresaPorCnpj(String cnpj){
        String sql = "" +
                " SELECT " + Constantes.getTabelaEmpresaColunaIdEmpresa() + ",        " +
                " "        + Constantes.getTabelaEmpresaColunaCnpj() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaRazaoSocial() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaNomeFantasia() + ",     " +
                " "        + Constantes.getTabelaEmpresaColunaIdVirtualHost() + ",    " +
                " "        + Constantes.getTabelaEmpresaColunaNomeCliente() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaHost() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaOrganizador() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaExpositor() + ",        " +
                " "        + Constantes.getTabelaEmpresaColunaJsonEventos() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaNome() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaEmail() + ",            " +
                " "        + Constantes.getTabelaEmpresaColunaTelefone() + "        " +
                " FROM  " + Constantes.getTabelaEmpresaNomeTabela() + "             " +
                " WHERE "  + Constantes.getTabelaEmpresaColunaCnpj() + "=? " +
                " AND   "  + Constantes.getTabelaEmpresaColunaExpositor() + " = 1 " +
                ";";

        // The CNPJ goes in as a bind argument; String.valueOf turns a null cnpj into the text
        // "null", which is then searched for literally.
        Cursor mCursor = db.rawQuery(sql, new String[]{ String.valueOf(cnpj) });
        Empresa empresaRetorno = null;

        if (mCursor.moveToFirst() && mCursor.getCount() != 0) {

            if (mCursor.moveToFirst()) {
                // With no ORDER BY, if several expositor rows share the CNPJ, which one is
                // returned depends on the order in which SQLite yields the rows.
                do {
                    empresaRetorno = new Empresa();
                    empresaRetorno.setIdEmpresa(Integer.parseInt(mCursor.getString(0)));
                    empresaRetorno.setCnpj(mCursor.getString(1));
                    empresaRetorno.setRazaoSocial(mCursor.getString(2));
                    empresaRetorno.setNomeFantasia(mCursor.getString(3));
                    empresaRetorno.setIdVirtualHost(Integer.parseInt(mCursor.getString(4)));
                    empresaRetorno.setNomeCliente(mCursor.getString(5));
                    empresaRetorno.setHost(mCursor.getString(6));
                    empresaRetorno.setOrganizador(Integer.parseInt(mCursor.getString(7)));
                    empresaRetorno.setExpositor(Integer.parseInt(mCursor.getString(8)));
                    empresaRetorno.setJsonEventos(mCursor.getString(9));
                    empresaRetorno.setNome(mCursor.getString(10));
                    empresaRetorno.setEmail(mCursor.getString(11));
                    empresaRetorno.setTelefone(mCursor.getString(12));
                } while (mCursor.moveToNext());
            }
            mCursor.close();

            return empresaRetorno;
        }
        mCursor.close();
        return null;
    }

    /**
     * @param filtro = 'organizador', 'expositor' ou qualquer outro valor para todas
     * @return lista conforme filtro
     */
    public ArrayList<Empresa> buscaListaEmpresas(String filtro){

        // A null filtro throws a NullPointerException at equals. Matching is case-sensitive, so
        // "Expositor" falls through to the unfiltered list.
        String stringFiltro = "";
        // filtro
        if ( filtro.equals("organizador") ) {
            // These clauses name the columns literally instead of through Constantes, and start
            // with AND so they can follow the base condition.
            stringFiltro+= " AND organizador = 1 ";
        } else if ( filtro.equals("expositor") ) {
            stringFiltro+= " AND expositor = 1 ";
        }

        // The id >= 0 condition gives the WHERE clause a base that the optional AND clause can
        // extend, and it leaves out any row with a negative id. Results sort by nomeFantasia
        // ignoring ASCII case, so "abc" and "ABC" sort together.
        String sql = "" +
                " SELECT " + Constantes.getTabelaEmpresaColunaIdEmpresa() + ",        " +
                " "        + Constantes.getTabelaEmpresaColunaCnpj() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaRazaoSocial() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaNomeFantasia() + ",     " +
                " "        + Constantes.getTabelaEmpresaColunaIdVirtualHost() + ",    " +
                " "        + Constantes.getTabelaEmpresaColunaNomeCliente() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaHost() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaOrganizador() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaExpositor() + ",        " +
                " "        + Constantes.getTabelaEmpresaColunaJsonEventos() + ",      " +
                " "        + Constantes.getTabelaEmpresaColunaNome() + ",             " +
                " "        + Constantes.getTabelaEmpresaColunaEmail() + ",            " +
                " "        + Constantes.getTabelaEmpresaColunaTelefone() + "        " +
                " FROM  " + Constantes.getTabelaEmpresaNomeTabela() + "             " +
                " WHERE "
                + Constantes.getTabelaEmpresaColunaIdEmpresa() + " >= 0 "
                + stringFiltro +
                " ORDER BY " + Constantes.getTabelaEmpresaColunaNomeFantasia() + " COLLATE NOCASE ASC"
                + ";";

        Cursor mCursor = db.rawQuery(sql, null);
        // An empty result gives an empty list, never null.
        ArrayList<Empresa> empresasRetorno = new ArrayList<>();

        if (mCursor.moveToFirst()) {
            do {
                Empresa empresaRetorno = new Empresa();
                // Same index mapping as buscaEmpresaPorId, but each row becomes a separate Empresa
                // added in sorted order.
                empresaRetorno.setIdEmpresa(Integer.parseInt(mCursor.getString(0)));
                empresaRetorno.setCnpj(mCursor.getString(1));
                empresaRetorno.setRazaoSocial(mCursor.getString(2));
                empresaRetorno.setNomeFantasia(mCursor.getString(3));
                empresaRetorno.setIdVirtualHost(Integer.parseInt(mCursor.getString(4)));
                empresaRetorno.setNomeCliente(mCursor.getString(5));
                empresaRetorno.setHost(mCursor.getString(6));
                empresaRetorno.setOrganizador(Integer.parseInt(mCursor.getString(7)));
                empresaRetorno.setExpositor(Integer.parseInt(mCursor.getString(8)));
                empresaRetorno.setJsonEventos(mCursor.getString(9));
                empresaRetorno.setNome(mCursor.getString(10));
                empresaRetorno.setEmail(mCursor.getString(11));
                empresaRetorno.setTelefone(mCursor.getString(12));
                empresasRetorno.add(empresaRetorno);
            } while (mCursor.moveToNext());
        }
        // Closed after the loop whether or not any rows were read.
        mCursor.close();

        return empresasRetorno;
    }

}
