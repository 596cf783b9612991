package br.com.zenvebex.bcsbeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Leitura;

/** Helpers of CadastroUsuarioTest, SelecaoPerfilEventoTest and RegrasCadastroTest. */
abstract class BaseCadastroEvento extends TesteBase {

    static void digitar(EditText campo, String texto) {
        for (char c : texto.toCharArray()) {
            campo.append(String.valueOf(c));
        }
    }

    static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** Text of the newest snackbar shown on the screen. */
    static String snackbar(Activity tela) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView ultimo = ultimoSnackbar(tela.getWindow().getDecorView(), null);
        return ultimo == null ? null : ultimo.getText().toString();
    }

    private static TextView ultimoSnackbar(View view, TextView achado) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                achado = ultimoSnackbar(((ViewGroup) view).getChildAt(i), achado);
            }
        }
        return achado;
    }

    static Empresa gravarEmpresa(Empresa empresa) {
        DbAdapterEmpresa db = new DbAdapterEmpresa(app()).open();
        db.inserirEmpresa(empresa);
        db.close();
        return empresa;
    }

    static Empresa expositor(int id, String cnpj, String nome) {
        Empresa empresa = new Empresa(id, "Razão " + id, "Fantasia " + id);
        empresa.setCnpj(cnpj);
        empresa.setNome(nome);
        empresa.setExpositor(1);
        return empresa;
    }

    static void gravarEdicao(int id, String nome) {
        Edicao edicao = new Edicao(id, nome);
        edicao.setIdEmpresa(1);
        edicao.setDataInicioFeira(dia(0));
        edicao.setDataFimFeira(dia(1));
        DbAdapterEdicao db = new DbAdapterEdicao(app()).open();
        db.inserirEdicao(edicao);
        db.close();
    }

    static void gravarLeitura(int idEdicao, int idEmpresa) {
        Leitura leitura = new Leitura();
        leitura.setIdEdicao(idEdicao);
        leitura.setIdEmpresa(idEmpresa);
        leitura.setCodigo("C" + idEmpresa);
        leitura.setData(dia(0) + " 10:00:00");
        DbAdapterLeitura db = new DbAdapterLeitura(app());
        db.open();
        db.inserirLeitura(leitura);
        db.close();
    }
}
