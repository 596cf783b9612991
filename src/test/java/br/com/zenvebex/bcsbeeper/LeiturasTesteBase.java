package br.com.zenvebex.bcsbeeper;

import java.util.ArrayList;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;

/** Data helpers of the readings, questionnaire and drawer tests. */
public abstract class LeiturasTesteBase extends TesteBase {

    protected static ArrayList<Leitura> leituras(int idEdicao, int idEmpresa) {
        DbAdapterLeitura db = new DbAdapterLeitura(app()).open();
        ArrayList<Leitura> lista = db.buscaListaLeiturasPorEdicaoEmpresa(idEdicao, idEmpresa);
        db.close();
        return lista;
    }

    /** Day n days from today as the charts label it (dd/MM/yyyy). */
    protected static String diaBr(int dias) {
        String d = dia(dias);
        return d.substring(8) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4);
    }
}
