/*
 * Gives contract, payment and service tests two ways to set up state: a plain HTTP GET against the
 * test server, and short open-write-close or open-read-close rounds on DbAdapterContrato.
 * comprarNoServidor uses the GET to make the server create a contract, then reads its id from the
 * server stub, so tests can compare the server's state with the device's.
 */
package br.com.zenvebex.bcsbeeper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;

/** Shared setup of the report, contract, payment and service tests: stored contracts, plain HTTP. */
public abstract class ContratoTesteBase extends TesteBase {

    /** GET: {status, body}. */
    static String[] get(String url) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request. For status 400 and above getInputStream throws, so
        // the error stream is read instead and both kinds of reply come back as text.
        int status = conexao.getResponseCode();
        try (InputStream in = status < 400 ? conexao.getInputStream() : conexao.getErrorStream()) {
            // The status is returned as a string, so a 404 reply gives {"404", body}.
            return new String[]{String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    /** A pending contract of edition 1 made on the server through its purchase web service; its id. */
    static int comprarNoServidor(int idEmpresa, int forma) throws IOException {
        get(servidor.getUrl() + "webservice/app/comprar_coletor.php?id_edicao=1&nome=Ana&email=a%40b.br&telefone=1"
                + "&id_empresa=" + idEmpresa + "&id_forma_pagamento=" + forma);
        // The GET's own reply is ignored; the id is read from the stub's record for that company
        // and edition 1.
        return servidor.getContrato(idEmpresa, 1).id;
    }

    /**
     * forma is an Integer, so callers may pass null.
     */
    static Contrato contrato(int id, int idEdicao, int idEmpresa, int status, Integer forma, boolean cortesia) {
        Contrato contrato = new Contrato(id, idEdicao, idEmpresa, status);
        contrato.setIdFormaPagamento(forma);
        contrato.setCortesia(cortesia);
        return contrato;
    }

    static void gravar(Contrato contrato) {
        // Each helper opens and closes its own adapter, so no database handle stays open between
        // asserts.
        DbAdapterContrato db = new DbAdapterContrato(app()).open();
        db.inserirContrato(contrato);
        db.close();
    }

    static Contrato contratoLocal(int idEmpresa, int idEdicao) {
        DbAdapterContrato db = new DbAdapterContrato(app()).open();
        Contrato contrato = db.buscaContratoEdicao(idEmpresa, idEdicao);
        db.close();
        return contrato;
    }
}
