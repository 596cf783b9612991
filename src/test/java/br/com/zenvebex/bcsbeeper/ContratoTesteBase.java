package br.com.zenvebex.bcsbeeper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.LeituraPerguntaResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

/** Shared setup of the report, contract, payment and service tests: stored rows, the drawer, plain HTTP. */
public abstract class ContratoTesteBase extends TesteBase {

    /** GET: {status, body}. */
    static String[] get(String url) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        int status = conexao.getResponseCode();
        try (InputStream in = status < 400 ? conexao.getInputStream() : conexao.getErrorStream()) {
            return new String[]{String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    /** A pending contract of edition 1 made on the server through its purchase web service; its id. */
    static int comprarNoServidor(int idEmpresa, int forma) throws IOException {
        get(servidor.getUrl() + "webservice/app/comprar_coletor.php?id_edicao=1&nome=Ana&email=a%40b.br&telefone=1"
                + "&id_empresa=" + idEmpresa + "&id_forma_pagamento=" + forma);
        return servidor.getContrato(idEmpresa, 1).id;
    }

    static Contrato contrato(int id, int idEdicao, int idEmpresa, int status, Integer forma, boolean cortesia) {
        Contrato contrato = new Contrato(id, idEdicao, idEmpresa, status);
        contrato.setIdFormaPagamento(forma);
        contrato.setCortesia(cortesia);
        return contrato;
    }

    static void gravar(Contrato contrato) {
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

    /** Stores a reading, answered with the given answer ids; its id. */
    static int leitura(int idEdicao, int idEmpresa, String codigo, String data, int... respostas) {
        Leitura leitura = new Leitura();
        leitura.setIdEdicao(idEdicao);
        leitura.setIdEmpresa(idEmpresa);
        leitura.setCodigo(codigo);
        leitura.setData(data);
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        int id = db.inserirLeitura(leitura);
        DbAdapterResposta dbResposta = new DbAdapterResposta(app()).open();
        for (int idResposta : respostas) {
            LeituraPerguntaResposta lpr = new LeituraPerguntaResposta();
            lpr.setIdLeitura(id);
            lpr.setIdPergunta(dbResposta.buscaResposta(idResposta).getIdPergunta());
            lpr.setIdResposta(idResposta);
            db.inserirLeituraPerguntaResposta(lpr);
        }
        dbResposta.close();
        db.close();
        return id;
    }

    /** Stores a question with its answers; the answers' ids. */
    static int[] pergunta(int idEdicao, int idEmpresa, String texto, String... respostas) {
        Pergunta pergunta = new Pergunta();
        pergunta.setIdEdicao(idEdicao);
        pergunta.setIdEmpresa(idEmpresa);
        pergunta.setPergunta(texto);
        DbAdapterPergunta db = new DbAdapterPergunta(app()).open();
        int idPergunta = db.inserirPergunta(pergunta);
        db.close();
        DbAdapterResposta dbResposta = new DbAdapterResposta(app()).open();
        int[] ids = new int[respostas.length];
        for (int i = 0; i < respostas.length; i++) {
            ids[i] = dbResposta.inserirResposta(new Resposta(idPergunta, respostas[i]));
        }
        dbResposta.close();
        return ids;
    }

    /** The drawer, with the given item chosen. */
    static ActivityNavigationDrawer abrir(int idItem) {
        ActivityNavigationDrawer activity = Robolectric.buildActivity(ActivityNavigationDrawer.class).setup().get();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(idItem));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
