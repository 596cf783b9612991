/*
 * Holds the app's SQLite schema as CREATE TABLE and ALTER TABLE strings built from the table and
 * column names returned by Constantes, and runs them through the SQLiteOpenHelper lifecycle.
 * onCreate builds every table on a new database and then runs both ALTER statements, so a fresh
 * install ends with the same columns as an upgraded one. onUpgrade runs only the ALTER statements
 * that the stored version still lacks. The strings are built once, when the class is first loaded.
 */
package br.com.zenvebex.bcsbeeper.classes_uteis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper calls onCreate when the named database does not exist yet. It calls onUpgrade
 * when the stored user version is lower than the version given to the constructor, and then it
 * records that version.
 */
public class DbHelper extends SQLiteOpenHelper {


    //A constante "SQL_TABELA_XXXX" é usado para especificar o código de criação da tabela. Isto é, será este código SQL,
    //em formato de String que será executado caso a aplicação crie o banco de dados


    //DDL
    //***********************************************************************************************************************
    //***********************************************************************************************************************

    private static String SQL_TABELA_EMPRESA = "CREATE TABLE " + Constantes.getTabelaEmpresaNomeTabela() + " " +
            "(                     " +
            Constantes.getTabelaEmpresaColunaIdEmpresa() + " INTEGER PRIMARY KEY,               " +
            Constantes.getTabelaEmpresaColunaCnpj() + " VARCHAR,                                " +
            Constantes.getTabelaEmpresaColunaRazaoSocial() + " VARCHAR,                         " +
            Constantes.getTabelaEmpresaColunaNomeFantasia() + " VARCHAR,                        " +
            Constantes.getTabelaEmpresaColunaIdVirtualHost() + " INTEGER,                       " +
            Constantes.getTabelaEmpresaColunaNomeCliente() + " VARCHAR,                         " +
            Constantes.getTabelaEmpresaColunaHost() + " VARCHAR,                                " +
            Constantes.getTabelaEmpresaColunaOrganizador() + " INTEGER DEFAULT 0,               " +
            Constantes.getTabelaEmpresaColunaExpositor() + " INTEGER DEFAULT 0,                 " +
            Constantes.getTabelaEmpresaColunaJsonEventos() + " TEXT,                            " +
            Constantes.getTabelaEmpresaColunaNome() + " VARCHAR,                                " +
            Constantes.getTabelaEmpresaColunaEmail() + " VARCHAR,                               " +
            Constantes.getTabelaEmpresaColunaTelefone() + " VARCHAR                             " +
            "); ";

    /**
     * Edition dates are kept as VARCHAR text. SQLite enforces a FOREIGN KEY clause only when
     * foreign key support is on for the connection, and this class does not turn it on.
     */
    private static String SQL_TABELA_EDICAO = "CREATE TABLE " + Constantes.getTabelaEdicaoNomeTabela() + " " +
            "(                      " +
            Constantes.getTabelaEdicaoColunaIdEdicao() + " INTEGER PRIMARY KEY,                 " +
            Constantes.getTabelaEdicaoColunaIdEmpresa() + " INTEGER,                            " +
            Constantes.getTabelaEdicaoColunaEdicao() + " VARCHAR,                               " +
            Constantes.getTabelaEdicaoColunaDataInicioFeira() + " VARCHAR,                      " +
            Constantes.getTabelaEdicaoColunaDataFimFeira() + " VARCHAR,                         " +

            "FOREIGN KEY (" + Constantes.getTabelaEdicaoColunaIdEmpresa() + ") REFERENCES " +
            Constantes.getTabelaEmpresaNomeTabela() + "(" + Constantes.getTabelaEmpresaColunaIdEmpresa() + ") " +
            "); ";

    /**
     * Adds a REAL column to the table named by getTabelaEdicaoNomeTabela(). ALTER TABLE ADD COLUMN
     * fails with a duplicate column error if the column already exists, so this must run exactly
     * once per database. It runs from onCreate on a new database, or from onUpgrade when the
     * stored version is below 2.
     */
    private static String SQL_TABELA_EDICAO_UPDATE_1 = "ALTER TABLE " + Constantes.getTabelaEdicaoNomeTabela() + " " +
            "ADD COLUMN " + Constantes.getTabelaEdicaoColunaValor() + " REAL;";

    /**
     * AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so ids only grow.
     * InsercaoManual and Exportado hold 0/1 integers and are 0 when an insert leaves them out.
     */
    private static String SQL_TABELA_LEITURA = "CREATE TABLE " + Constantes.getTabelaLeituraNomeTabela() + " " +
            "(                     " +
            Constantes.getTabelaLeituraColunaIdLeitura() + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Constantes.getTabelaLeituraColunaIdEdicao() + " INTEGER,                            " +
            Constantes.getTabelaLeituraColunaIdEmpresa() + " INTEGER,                           " +
            Constantes.getTabelaLeituraColunaCodigo() + " VARCHAR,                              " +
            Constantes.getTabelaLeituraColunaData() + " VARCHAR,                                " +
            Constantes.getTabelaLeituraColunaInsercaoManual() + " INTEGER DEFAULT 0,            " +
            Constantes.getTabelaLeituraColunaExportado() + " INTEGER DEFAULT 0,                 " +

            "FOREIGN KEY (" + Constantes.getTabelaLeituraColunaIdEdicao() + ") REFERENCES " +
            Constantes.getTabelaEdicaoNomeTabela() + "(" + Constantes.getTabelaEdicaoColunaIdEdicao() + "), " +

            "FOREIGN KEY (" + Constantes.getTabelaLeituraColunaIdEmpresa() + ") REFERENCES " +
            Constantes.getTabelaEmpresaNomeTabela() + "(" + Constantes.getTabelaEmpresaColunaIdEmpresa() + ") " +
            "); ";

    /**
     * IdContrato is INTEGER PRIMARY KEY without AUTOINCREMENT, as are the keys of the two tables
     * above, so it aliases the rowid. An insert that gives an id keeps it, and one that leaves it
     * out gets one above the current largest. Cortesia is a 0/1 integer that defaults to 0.
     */
    private static String SQL_TABELA_CONTRATO = "CREATE TABLE " + Constantes.getTabelaContratoNomeTabela() + " " +
            "(                    " +
            Constantes.getTabelaContratoColunaIdContrato() + " INTEGER PRIMARY KEY,             " +
            Constantes.getTabelaContratoColunaIdEmpresa() + " INTEGER,                          " +
            Constantes.getTabelaContratoColunaIdEdicao() + " INTEGER,                           " +
            Constantes.getTabelaContratoColunaIdStatusPagamento() + " INTEGER,                  " +
            Constantes.getTabelaContratoColunaLinhaDigitavelBoleto() + " VARCHAR,               " +
            Constantes.getTabelaContratoColunaCortesia() + " INTEGER DEFAULT 0,                 " +

            "FOREIGN KEY (" + Constantes.getTabelaContratoColunaIdEmpresa() + ") REFERENCES " +
            Constantes.getTabelaEmpresaNomeTabela() + "(" + Constantes.getTabelaEmpresaColunaIdEmpresa() + "), " +

            "FOREIGN KEY (" + Constantes.getTabelaContratoColunaIdEdicao() + ") REFERENCES " +
            Constantes.getTabelaEdicaoNomeTabela() + "(" + Constantes.getTabelaEdicaoColunaIdEdicao() + ") " +
            "); ";

    /**
     * Adds the IdFormaPagamento INTEGER column. The same run-once rule as
     * SQL_TABELA_EDICAO_UPDATE_1 applies, with version 3 as the threshold.
     */
    private static String SQL_TABELA_CONTRATO_UPDATE_1 = "ALTER TABLE " + Constantes.getTabelaContratoNomeTabela() + " " +
            "ADD COLUMN " + Constantes.getTabelaContratoColunaIdFormaPagamento() + " INTEGER;";

    /**
     * The local AUTOINCREMENT id is kept apart from the nullable IdPerguntaExterno, so a row can
     * exist before it has an external id. Ativo defaults to 1 and Exportado to 0 when an insert
     * omits them.
     */
    private static String SQL_TABELA_PERGUNTA = "CREATE TABLE " + Constantes.getTabelaPerguntaNomeTabela() + " " +
            "(                    " +
            Constantes.getTabelaPerguntaColunaIdPergunta() + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Constantes.getTabelaPerguntaColunaIdPerguntaExterno() + " INTEGER,                  " +
            Constantes.getTabelaContratoColunaIdEdicao() + " INTEGER,                           " +
            Constantes.getTabelaContratoColunaIdEmpresa() + " INTEGER,                          " +
            Constantes.getTabelaPerguntaColunaPergunta() + " VARCHAR,                           " +
            Constantes.getTabelaPerguntaColunaExportado() + " INTEGER DEFAULT 0,                " +
            Constantes.getTabelaPerguntaColunaAtivo() + " INTEGER DEFAULT 1,                    " +

            "FOREIGN KEY (" + Constantes.getTabelaPerguntaColunaIdEdicao() + ") REFERENCES " +
            Constantes.getTabelaEdicaoNomeTabela() + "(" + Constantes.getTabelaEdicaoColunaIdEdicao() + "), " +

            "FOREIGN KEY (" + Constantes.getTabelaPerguntaColunaIdEmpresa() + ") REFERENCES " +
            Constantes.getTabelaEmpresaNomeTabela() + "(" + Constantes.getTabelaEmpresaColunaIdEmpresa() + ") " +
            "); ";

    /**
     * IdPergunta is the only NOT NULL column in the schema, so an insert without it fails with a
     * constraint error. As in SQL_TABELA_PERGUNTA, the local AUTOINCREMENT id is separate from
     * IdRespostaExterno, Ativo defaults to 1 and Exportado defaults to 0.
     */
    private static String SQL_TABELA_RESPOSTA = "CREATE TABLE " + Constantes.getTabelaRespostaNomeTabela() + " " +
            "(                    " +
            Constantes.getTabelaRespostaColunaIdResposta() + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Constantes.getTabelaRespostaColunaIdPergunta() + " INTEGER NOT NULL,                " +
            Constantes.getTabelaRespostaColunaIdRespostaExterno() + " INTEGER,                  " +
            Constantes.getTabelaRespostaColunaResposta() + " VARCHAR,                           " +
            Constantes.getTabelaRespostaColunaExportado() + " INTEGER DEFAULT 0,                " +
            Constantes.getTabelaRespostaColunaAtivo() + " INTEGER DEFAULT 1,                    " +

            "FOREIGN KEY (" + Constantes.getTabelaRespostaColunaIdPergunta() + ") REFERENCES " +
            Constantes.getTabelaPerguntaNomeTabela() + "(" + Constantes.getTabelaPerguntaColunaIdPergunta() + ") " +
            "); ";

    /**
     * Each row ties one leitura, one pergunta and one resposta row together by their ids through
     * three foreign keys. All three link columns are nullable, and Exportado starts at 0.
     */
    private static String SQL_TABELA_LEITURA_PERGUNTA_RESPOSTA = "CREATE TABLE " + Constantes.getTabelaLeituraPerguntaRespostaNomeTabela() + " " +
            "(     " +
            Constantes.getTabelaLeituraPerguntaRespostaColunaIdLeituraPerguntaResposta() + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Constantes.getTabelaLeituraPerguntaRespostaColunaIdLeitura() + " INTEGER,           " +
            Constantes.getTabelaLeituraPerguntaRespostaColunaIdPergunta() + " INTEGER,          " +
            Constantes.getTabelaLeituraPerguntaRespostaColunaIdResposta() + " INTEGER,          " +
            Constantes.getTabelaLeituraPerguntaRespostaColunaExportado() + " INTEGER DEFAULT 0, " +

            "FOREIGN KEY (" + Constantes.getTabelaLeituraPerguntaRespostaColunaIdLeitura() + ") REFERENCES " +
            Constantes.getTabelaLeituraNomeTabela() + "(" + Constantes.getTabelaLeituraColunaIdLeitura() + "), " +

            "FOREIGN KEY (" + Constantes.getTabelaLeituraPerguntaRespostaColunaIdPergunta() + ") REFERENCES " +
            Constantes.getTabelaPerguntaNomeTabela() + "(" + Constantes.getTabelaPerguntaColunaIdPergunta() + "), " +

            "FOREIGN KEY (" + Constantes.getTabelaLeituraPerguntaRespostaColunaIdResposta() + ") REFERENCES " +
            Constantes.getTabelaRespostaNomeTabela() + "(" + Constantes.getTabelaRespostaColunaIdResposta() + ") " +
            "); ";


    //CONSTRUTOR
    //***********************************************************************************************************************
    //***********************************************************************************************************************
    public DbHelper(Context _context,
                    String _name,
                    SQLiteDatabase.CursorFactory _factory,
                    int _version) {
        // Passes everything to SQLiteOpenHelper, which opens nothing until a database is first
        // requested. A null name gives an in-memory database, and a version below 1 throws
        // IllegalArgumentException.
        super(_context, _name, _factory, _version);
    }


    //MÉTODOS DE CRIAÇÃO E ATUALIZAÇÃO DO BANCO DE DADOS
    //***********************************************************************************************************************
    //***********************************************************************************************************************
    @Override
    public void onCreate(SQLiteDatabase _db) {
        // Each table is created after every table its foreign keys point to, beginning with the
        // one that references nothing.
        _db.execSQL(SQL_TABELA_EMPRESA);
        _db.execSQL(SQL_TABELA_EDICAO);
        _db.execSQL(SQL_TABELA_LEITURA);
        _db.execSQL(SQL_TABELA_CONTRATO);
        _db.execSQL(SQL_TABELA_PERGUNTA);
        _db.execSQL(SQL_TABELA_RESPOSTA);
        _db.execSQL(SQL_TABELA_LEITURA_PERGUNTA_RESPOSTA);
        // The ALTER statements run after the tables exist, so a new database gets the same columns
        // that onUpgrade adds to older ones, appended at the end of each column list.
        _db.execSQL(SQL_TABELA_EDICAO_UPDATE_1);//Valor da edicao
        _db.execSQL(SQL_TABELA_CONTRATO_UPDATE_1);//ID da forma de pagamento
    }

    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        Log.d(Util.TAG, "Evento: onUpgradeDb");
        // These are separate ifs, not else-if, so a jump over several versions applies every step
        // in order. An oldVersion of 1 runs both ALTERs, 2 runs only SQL_TABELA_CONTRATO_UPDATE_1,
        // and 3 or above runs none. A new database goes through onCreate instead, which has
        // already added both columns.
        if (oldVersion < 2) {
            _db.execSQL(SQL_TABELA_EDICAO_UPDATE_1);//Valor da edicao
        }
        // Any later schema change needs its own oldVersion guard here and the same statement at
        // the end of onCreate.
        if (oldVersion < 3) {
            _db.execSQL(SQL_TABELA_CONTRATO_UPDATE_1);//ID da forma de pagamento
        }
    }
}
