package br.com.zenvebex.bcsbeeper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;

import org.robolectric.Robolectric;

import java.util.ArrayList;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterPergunta;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterResposta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_entidades.Resposta;

/** Data and drawer helpers of the readings, questionnaire and drawer tests. */
public abstract class LeiturasTesteBase extends TesteBase {

    protected static int gravarLeitura(int idEdicao, int idEmpresa, String codigo, String data) {
        Leitura leitura = new Leitura();
        leitura.setIdEdicao(idEdicao);
        leitura.setIdEmpresa(idEmpresa);
        leitura.setCodigo(codigo);
        leitura.setData(data);
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        int id = db.inserirLeitura(leitura);
        db.close();
        return id;
    }

    protected static ArrayList<Leitura> leituras(int idEdicao, int idEmpresa) {
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        ArrayList<Leitura> lista = db.buscaListaLeiturasPorEdicaoEmpresa(idEdicao, idEmpresa);
        db.close();
        return lista;
    }

    /** Stores an active question with its answers; returns the question id. */
    protected static int gravarPergunta(int idEdicao, int idEmpresa, String texto, String... respostas) {
        Pergunta pergunta = new Pergunta();
        pergunta.setIdEdicao(idEdicao);
        pergunta.setIdEmpresa(idEmpresa);
        pergunta.setPergunta(texto);
        DbAdapterPergunta dbPergunta = new DbAdapterPergunta(app()).open();
        int idPergunta = dbPergunta.inserirPergunta(pergunta);
        dbPergunta.close();
        DbAdapterResposta dbResposta = new DbAdapterResposta(app()).open();
        for (String resposta : respostas) {
            dbResposta.inserirResposta(new Resposta(idPergunta, resposta));
        }
        dbResposta.close();
        return idPergunta;
    }

    /** Day n days from today as the charts label it (dd/MM/yyyy). */
    protected static String diaBr(int dias) {
        String d = dia(dias);
        return d.substring(8) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4);
    }

    protected static ActivityNavigationDrawer abrirDrawer() {
        return Robolectric.buildActivity(ActivityNavigationDrawer.class).setup().get();
    }

    /** Chooses a drawer item the way the NavigationView does. */
    protected static void menu(ActivityNavigationDrawer drawer, int idItem) {
        NavigationView navigationView = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(navigationView.getMenu().findItem(idItem));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
