package br.com.zenvebex.bcsbeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import servidor.ServidorStub;

/**
 * Base of the app's tests: one server stand-in for the whole run, started before the app's classes
 * load (Constantes reads the server setting once), and the waits that the app's threads need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    protected static final ServidorStub servidor = iniciarServidor();

    private static ServidorStub iniciarServidor() {
        try {
            ServidorStub servidorStub = ServidorStub.iniciar(0);
            System.setProperty("bcsbeeper.urlServer", servidorStub.getUrl());
            return servidorStub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences sessao() {
        return app().getSharedPreferences("sessao", 0);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condição não atingida");
    }

    /** The next screen the app started, or null. */
    protected static Intent proximaTela() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Date in yyyy-MM-dd, days from today. */
    protected static String dia(int dias) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Signs in exhibitor idEmpresa to an edition stored on the device that runs from yesterday to tomorrow. */
    protected static Edicao entrarNoEvento(int idEmpresa, int idEdicao, Double valor) {
        Edicao edicao = new Edicao(idEdicao, "Feira " + idEdicao);
        edicao.setIdEmpresa(1);
        edicao.setDataInicioFeira(dia(-1));
        edicao.setDataFimFeira(dia(1));
        edicao.setValor(valor);
        DbAdapterEdicao dbAdapterEdicao = new DbAdapterEdicao(app());
        dbAdapterEdicao.open();
        dbAdapterEdicao.inserirEdicao(edicao);
        dbAdapterEdicao.close();
        sessao().edit()
                .putInt("expositor_id_empresa", idEmpresa)
                .putString("expositor_nome", "Ana Souza")
                .putString("expositor_email", "ana@exemplo.com.br")
                .putString("expositor_telefone", "(11)91234-5678")
                .putInt("id_edicao", idEdicao)
                .putString("edicao", edicao.getEdicao())
                .putString("data_inicio_feira", edicao.getDataInicioFeira())
                .putString("data_fim_feira", edicao.getDataFimFeira())
                .commit();
        return edicao;
    }
}
