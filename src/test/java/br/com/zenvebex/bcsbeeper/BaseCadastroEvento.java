/*
 * Shared helpers that type into fields and store companies and editions directly in the local
 * database before a test opens a screen.
 */
package br.com.zenvebex.bcsbeeper;

import android.widget.EditText;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;

/** Helpers of CadastroUsuarioTest, SelecaoPerfilEventoTest and RegrasCadastroTest. */
abstract class BaseCadastroEvento extends TesteBase {

    /**
     * Appends one character at a time, so text listeners on the field fire once per character, as
     * with real typing.
     */
    static void digitar(EditText campo, String texto) {
        for (char c : texto.toCharArray()) {
            campo.append(String.valueOf(c));
        }
    }

    static Empresa gravarEmpresa(Empresa empresa) {
        // open() returns the adapter itself, which lets the call chain.
        DbAdapterEmpresa db = new DbAdapterEmpresa(app()).open();
        db.inserirEmpresa(empresa);
        db.close();
        return empresa;
    }

    /**
     * Builds a company flagged with setExpositor(1), whose razão and fantasia names are derived
     * from the id.
     */
    static Empresa expositor(int id, String cnpj, String nome) {
        Empresa empresa = new Empresa(id, "Razão " + id, "Fantasia " + id);
        empresa.setCnpj(cnpj);
        empresa.setNome(nome);
        empresa.setExpositor(1);
        return empresa;
    }

    /**
     * Each edition belongs to company 1 and runs from dia(0) to dia(1).
     */
    static void gravarEdicao(int id, String nome) {
        Edicao edicao = new Edicao(id, nome);
        edicao.setIdEmpresa(1);
        edicao.setDataInicioFeira(dia(0));
        edicao.setDataFimFeira(dia(1));
        DbAdapterEdicao db = new DbAdapterEdicao(app()).open();
        db.inserirEdicao(edicao);
        db.close();
    }
}
