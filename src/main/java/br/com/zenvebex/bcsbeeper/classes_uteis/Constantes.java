/*
 * Holds the app's fixed settings as static fields: the database file name and schema version, the
 * server base URL, a pair of test device identifiers, a table of payment methods keyed by integer
 * code, and the names of seven tables and their columns. Every value is set once during class
 * initialization, in textual order, and read back through static getters; nothing in the class
 * assigns them afterwards. Foreign-key columns are not spelled out again but copied from the field
 * they point at, so a join column carries the same name in both tables. Two overloaded lookups
 * translate a payment code to its name and back.
 */
package br.com.zenvebex.bcsbeeper.classes_uteis;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and reached through the class name; the implicit default constructor
 * yields an instance with no state of its own.
 */
public class Constantes {
    private static String nomeBanco = "bcsbeeper.db";
    /**
     * Schema version as a boxed Integer, currently 3; getVersaoBanco returns this field, so it is
     * the one place that sets the reported version.
     */
    private static Integer versaoBanco = 3;
    /**
     * Read once, when the class is initialized: if the JVM system property bcsbeeper.urlServer is
     * set, its value wins, otherwise the default is used. Setting the property after the class has
     * loaded does not change this field.
     */
    private static String urlServer = System.getProperty("bcsbeeper.urlServer", "https://server.example/");

    /**
     * Two fixed device identifiers, reachable only through getArrAndroidIdsTeste.
     */
    private static String[] arrAndroidIdsTeste = {"f8f1a7a73e273c94", "3b6f588ff92e861c"};

    private static String formaPagamentoBoleto = "boleto";
    private static String formaPagamentoPaypal = "paypal";
    /**
     * Maps a numeric payment code to its name. The static block below fills it; static
     * initializers run top to bottom, so that block must stay after this declaration and after the
     * two name fields it reads.
     */
    private static HashMap<Integer, String> arrFormasPagamento = new HashMap<Integer, String>();

    static {
        // Code 1 maps to "boleto" and code 12 to "paypal"; the codes in between are unmapped, so
        // looking up 5 yields null.
        arrFormasPagamento.put(1, formaPagamentoBoleto);
        arrFormasPagamento.put(12, formaPagamentoPaypal);
    }


    // Nomes das tabelas
    private static String tabelaEmpresaNomeTabela = "empresa";
    private static String tabelaEdicaoNomeTabela = "edicao";
    private static String tabelaLeituraNomeTabela = "leitura";
    private static String tabelaContratoNomeTabela = "contrato";
    private static String tabelaPerguntaNomeTabela = "pergunta";
    private static String tabelaRespostaNomeTabela = "resposta";
    private static String tabelaLeituraPerguntaRespostaNomeTabela = "leitura_pergunta_resposta";

    //Colunas tabela Empresa
    private static String tabelaEmpresaColunaIdEmpresa = "id_empresa";
    private static String tabelaEmpresaColunaCnpj = "cnpj";
    private static String tabelaEmpresaColunaRazaoSocial = "razao_social";
    private static String tabelaEmpresaColunaNomeFantasia = "nome_fantasia";
    private static String tabelaEmpresaColunaIdVirtualHost = "id_virtual_host";
    private static String tabelaEmpresaColunaHost = "host";
    private static String tabelaEmpresaColunaNomeCliente = "nome_cliente";
    private static String tabelaEmpresaColunaOrganizador = "organizador";
    private static String tabelaEmpresaColunaExpositor = "expositor";
    private static String tabelaEmpresaColunaJsonEventos = "json_eventos";
    private static String tabelaEmpresaColunaNome = "nome";
    private static String tabelaEmpresaColunaEmail = "email";
    private static String tabelaEmpresaColunaTelefone = "telefone";

    //Colunas tabela Edicao
    private static String tabelaEdicaoColunaIdEdicao = "id_edicao";
    /**
     * Foreign-key columns copy the parent's column field instead of repeating the literal, so this
     * one equals "id_empresa". Java rejects a simple-name forward reference in a static
     * initializer, so each copy must stay below the field it copies.
     */
    private static String tabelaEdicaoColunaIdEmpresa = tabelaEmpresaColunaIdEmpresa;
    private static String tabelaEdicaoColunaEdicao = "edicao";
    private static String tabelaEdicaoColunaDataInicioFeira = "data_inicio_feira";
    private static String tabelaEdicaoColunaDataFimFeira = "data_fim_feira";
    private static String tabelaEdicaoColunaValor = "valor";

    //Colunas tabela Leitura
    private static String tabelaLeituraColunaIdLeitura = "id_leitura";
    /**
     * Both ids lead back to the primary keys through the Edicao fields: id_edicao directly, and
     * id_empresa via tabelaEdicaoColunaIdEmpresa.
     */
    private static String tabelaLeituraColunaIdEdicao  = tabelaEdicaoColunaIdEdicao;
    private static String tabelaLeituraColunaIdEmpresa = tabelaEdicaoColunaIdEmpresa;
    private static String tabelaLeituraColunaCodigo    = "codigo";
    private static String tabelaLeituraColunaData      = "data";
    private static String tabelaLeituraColunaInsercaoManual = "insercao_manual";
    /**
     * The names "exportado" and "ativo" recur in several tables as separate fields, so changing
     * one table's literal leaves the others alone.
     */
    private static String tabelaLeituraColunaExportado = "exportado";

    //Colunas tabela Contrato
    private static String tabelaContratoColunaIdContrato = "id_contrato";
    /**
     * Chained copies: this resolves through tabelaLeituraColunaIdEdicao and
     * tabelaEdicaoColunaIdEdicao to "id_edicao", and the next line through three hops to
     * "id_empresa". Changing the literal at the primary key renames every column in its chain.
     */
    private static String tabelaContratoColunaIdEdicao = tabelaLeituraColunaIdEdicao;
    private static String tabelaContratoColunaIdEmpresa = tabelaLeituraColunaIdEmpresa;
    private static String tabelaContratoColunaIdStatusPagamento = "id_status_pagamento";
    private static String tabelaContratoColunaLinhaDigitavelBoleto = "linha_digitavel_boleto";
    private static String tabelaContratoColunaCortesia = "cortesia";
    private static String tabelaContratoColunaIdFormaPagamento = "id_forma_pagamento";

    //Colunas tabela Pergunta
    private static String tabelaPerguntaColunaIdPergunta = "id_pergunta";
    private static String tabelaPerguntaColunaIdPerguntaExterno = "id_pergunta_externo";
    private static String tabelaPerguntaColunaIdEdicao = tabelaContratoColunaIdEdicao;
    private static String tabelaPerguntaColunaIdEmpresa = tabelaContratoColunaIdEmpresa;
    private static String tabelaPerguntaColunaPergunta = "pergunta";
    private static String tabelaPerguntaColunaExportado = "exportado";
    private static String tabelaPerguntaColunaAtivo = "ativo";

    //Colunas tabela Resposta
    private static String tabelaRespostaColunaIdResposta = "id_resposta";
    private static String tabelaRespostaColunaIdRespostaExterno = "id_resposta_externo";
    private static String tabelaRespostaColunaIdPergunta = tabelaPerguntaColunaIdPergunta;
    private static String tabelaRespostaColunaResposta   = "resposta";
    private static String tabelaRespostaColunaExportado  = "exportado";
    private static String tabelaRespostaColunaAtivo      = "ativo";

    //Colunas tabela Leitura Pergunta Resposta
    private static String tabelaLeituraPerguntaRespostaColunaIdLeituraPerguntaResposta = "id_leitura_pergunta_resposta";
    /**
     * The link table takes all three foreign keys by copy: id_leitura here, then id_pergunta via
     * tabelaRespostaColunaIdPergunta (itself a copy) and id_resposta.
     */
    private static String tabelaLeituraPerguntaRespostaColunaIdLeitura = tabelaLeituraColunaIdLeitura;
    private static String tabelaLeituraPerguntaRespostaColunaIdPergunta = tabelaRespostaColunaIdPergunta;
    private static String tabelaLeituraPerguntaRespostaColunaIdResposta = tabelaRespostaColunaIdResposta;
    private static String tabelaLeituraPerguntaRespostaColunaExportado = "exportado";


    /**
     * Each getter below returns its field unchanged; since no code in the class reassigns the
     * fields, they give the same value for the life of the class.
     */
    public static String getTabelaEmpresaColunaIdVirtualHost() {
        return tabelaEmpresaColunaIdVirtualHost;
    }

    public static String getTabelaEmpresaColunaNomeCliente() {
        return tabelaEmpresaColunaNomeCliente;
    }

    public static String getTabelaEmpresaNomeTabela() {
        return tabelaEmpresaNomeTabela;
    }

    public static String getTabelaEmpresaColunaIdEmpresa() {
        return tabelaEmpresaColunaIdEmpresa;
    }

    public static String getTabelaEmpresaColunaCnpj() {
        return tabelaEmpresaColunaCnpj;
    }

    public static String getTabelaEmpresaColunaRazaoSocial() {
        return tabelaEmpresaColunaRazaoSocial;
    }

    public static String getTabelaEmpresaColunaNomeFantasia() {
        return tabelaEmpresaColunaNomeFantasia;
    }

    public static String getTabelaEmpresaColunaOrganizador() {
        return tabelaEmpresaColunaOrganizador;
    }

    public static String getTabelaEmpresaColunaExpositor() {
        return tabelaEmpresaColunaExpositor;
    }

    public static String getTabelaEmpresaColunaNome() {
        return tabelaEmpresaColunaNome;
    }

    public static String getTabelaEmpresaColunaEmail() {
        return tabelaEmpresaColunaEmail;
    }

    public static String getTabelaEmpresaColunaTelefone() {
        return tabelaEmpresaColunaTelefone;
    }

    public static String getNomeBanco() {
        return nomeBanco;
    }

    public static Integer getVersaoBanco() {
        return versaoBanco;
    }

    public static String getTabelaLeituraNomeTabela() {
        return tabelaLeituraNomeTabela;
    }

    public static String getTabelaLeituraColunaIdLeitura() {
        return tabelaLeituraColunaIdLeitura;
    }

    public static String getTabelaLeituraColunaCodigo() {
        return tabelaLeituraColunaCodigo;
    }

    public static String getTabelaLeituraColunaData() {
        return tabelaLeituraColunaData;
    }

    public static String getTabelaEmpresaColunaJsonEventos() {
        return tabelaEmpresaColunaJsonEventos;
    }

    public static String getTabelaEmpresaColunaHost() {
        return tabelaEmpresaColunaHost;
    }

    public static String getTabelaEdicaoNomeTabela() {
        return tabelaEdicaoNomeTabela;
    }

    public static String getTabelaEdicaoColunaIdEdicao() {
        return tabelaEdicaoColunaIdEdicao;
    }

    public static String getTabelaEdicaoColunaIdEmpresa() {
        return tabelaEdicaoColunaIdEmpresa;
    }

    public static String getTabelaEdicaoColunaEdicao() {
        return tabelaEdicaoColunaEdicao;
    }

    public static String getTabelaEdicaoColunaDataInicioFeira() {
        return tabelaEdicaoColunaDataInicioFeira;
    }

    public static String getTabelaEdicaoColunaDataFimFeira() {
        return tabelaEdicaoColunaDataFimFeira;
    }

    public static String getTabelaEdicaoColunaValor() {
        return tabelaEdicaoColunaValor;
    }

    public static String getTabelaLeituraColunaIdEdicao() {
        return tabelaLeituraColunaIdEdicao;
    }

    public static String getTabelaLeituraColunaIdEmpresa() {
        return tabelaLeituraColunaIdEmpresa;
    }

    public static String getTabelaLeituraColunaInsercaoManual() {
        return tabelaLeituraColunaInsercaoManual;
    }

    public static String getTabelaLeituraColunaExportado() {
        return tabelaLeituraColunaExportado;
    }

    public static String getTabelaContratoNomeTabela() {
        return tabelaContratoNomeTabela;
    }

    public static String getTabelaContratoColunaIdContrato() {
        return tabelaContratoColunaIdContrato;
    }
    public static String getTabelaContratoColunaIdEdicao() {
        return tabelaContratoColunaIdEdicao;
    }

    public static String getTabelaContratoColunaIdEmpresa() {
        return tabelaContratoColunaIdEmpresa;
    }

    public static String getTabelaContratoColunaIdStatusPagamento() {
        return tabelaContratoColunaIdStatusPagamento;
    }

    public static String getTabelaContratoColunaIdFormaPagamento() {
        return tabelaContratoColunaIdFormaPagamento;
    }

    public static String getTabelaContratoColunaLinhaDigitavelBoleto() {
        return tabelaContratoColunaLinhaDigitavelBoleto;
    }

    public static String getTabelaContratoColunaCortesia() {
        return tabelaContratoColunaCortesia;
    }

    public static String getTabelaPerguntaNomeTabela() {
        return tabelaPerguntaNomeTabela;
    }

    public static String getTabelaPerguntaColunaIdPergunta() {
        return tabelaPerguntaColunaIdPergunta;
    }

    public static String getTabelaPerguntaColunaIdEdicao() {
        return tabelaPerguntaColunaIdEdicao;
    }

    public static String getTabelaPerguntaColunaIdEmpresa() {
        return tabelaPerguntaColunaIdEmpresa;
    }

    public static String getTabelaPerguntaColunaPergunta() {
        return tabelaPerguntaColunaPergunta;
    }

    public static String getTabelaPerguntaColunaExportado() {
        return tabelaPerguntaColunaExportado;
    }

    public static String getTabelaPerguntaColunaAtivo() {
        return tabelaPerguntaColunaAtivo;
    }

    public static String getTabelaRespostaNomeTabela() {
        return tabelaRespostaNomeTabela;
    }

    public static String getTabelaRespostaColunaIdResposta() {
        return tabelaRespostaColunaIdResposta;
    }

    public static String getTabelaRespostaColunaIdPergunta() {
        return tabelaRespostaColunaIdPergunta;
    }

    public static String getTabelaRespostaColunaResposta() {
        return tabelaRespostaColunaResposta;
    }

    public static String getTabelaRespostaColunaExportado() {
        return tabelaRespostaColunaExportado;
    }

    public static String getTabelaRespostaColunaAtivo() {
        return tabelaRespostaColunaAtivo;
    }

    public static String getTabelaPerguntaColunaIdPerguntaExterno() {
        return tabelaPerguntaColunaIdPerguntaExterno;
    }

    public static String getTabelaRespostaColunaIdRespostaExterno() {
        return tabelaRespostaColunaIdRespostaExterno;
    }

    public static String getTabelaLeituraPerguntaRespostaNomeTabela() {
        return tabelaLeituraPerguntaRespostaNomeTabela;
    }

    public static String getTabelaLeituraPerguntaRespostaColunaIdLeituraPerguntaResposta() {
        return tabelaLeituraPerguntaRespostaColunaIdLeituraPerguntaResposta;
    }

    public static String getTabelaLeituraPerguntaRespostaColunaIdLeitura() {
        return tabelaLeituraPerguntaRespostaColunaIdLeitura;
    }

    public static String getTabelaLeituraPerguntaRespostaColunaIdPergunta() {
        return tabelaLeituraPerguntaRespostaColunaIdPergunta;
    }

    public static String getTabelaLeituraPerguntaRespostaColunaIdResposta() {
        return tabelaLeituraPerguntaRespostaColunaIdResposta;
    }

    public static String getTabelaLeituraPerguntaRespostaColunaExportado() {
        return tabelaLeituraPerguntaRespostaColunaExportado;
    }

    /**
     * Returns the array itself, not a copy, so an element written through it is seen by every
     * later caller.
     */
    public static String[] getArrAndroidIdsTeste() {
        return arrAndroidIdsTeste;
    }

    public static String getFormaPagamentoBoleto() {
        return formaPagamentoBoleto;
    }

    public static String getFormaPagamentoPaypal() {
        return formaPagamentoPaypal;
    }

    /**
     * Returns the live map rather than a copy: a put or remove through it changes what both lookup
     * overloads below return, for every caller.
     */
    public static HashMap<Integer, String> getArrFormasPagamento() {
        return arrFormasPagamento;
    }

    /**
     * Looks up the name for a payment code. Zero and negative codes return null without touching
     * the map; a positive code returns its name, or null from HashMap.get when unmapped. Example:
     * 12 gives "paypal", 1 gives "boleto", while 0 and 2 both give null.
     */
    public static String getArrFormasPagamento(int key) {
        if(key > 0 ){
            return arrFormasPagamento.get(key);
        }
        return null;
    }

    /**
     * Reverse lookup from a payment name to its code, scanning every entry because the map is
     * keyed by code. Matching uses String.equals and is case-sensitive: "paypal" returns 12, while
     * "Paypal" or null returns null.
     */
    public static Integer getArrFormasPagamento(String value) {
        if(value != null) {
            // HashMap iteration order is unspecified, so if two codes ever shared a name the one
            // returned would not be predictable; with the current entries each name is unique.
            for (Map.Entry<Integer, String> entry : arrFormasPagamento.entrySet()) {
                Integer chave = entry.getKey();
                String valor = entry.getValue();
                if (valor.equals(value)) {
                    return chave;
                }
            }
        }
        // Reached for a null argument or when no name matches; the null Integer would throw
        // NullPointerException if a caller unboxed it into an int.
        return null;
    }

    /**
     * Returns the value fixed at class initialization: the default carries a trailing slash, while
     * a property value is returned exactly as supplied.
     */
    public static String getUrlServer() {
        return urlServer;
    }
}
