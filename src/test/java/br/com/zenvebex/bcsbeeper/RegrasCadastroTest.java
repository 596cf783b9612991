/*
 * Checks registration rules without opening screens: the input masks, the two-way payment form
 * table, and the company and edition writes that update a row with an existing id instead of
 * adding another. mascarado attaches a Mascara watcher to a bare EditText and types digits into
 * it. ids reduces companies to sorted ids, so the role queries can be compared no matter what
 * order they return rows in.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.Mascara;

/** Rules behind jobs 2, 4 and 5: masks, payment forms, company and edition upserts. */
public class RegrasCadastroTest extends BaseCadastroEvento {

    /**
     * The watcher is attached before typing so each keystroke is reformatted as it arrives.
     */
    private static EditText mascarado(String mascara, String digitos) {
        EditText campo = new EditText(app());
        campo.addTextChangedListener(Mascara.insert(mascara, campo));
        digitar(campo, digitos);
        return campo;
    }

    private static List<Integer> ids(List<Empresa> empresas) {
        List<Integer> ids = new ArrayList<>();
        for (Empresa empresa : empresas) {
            ids.add(empresa.getIdEmpresa());
        }
        // Sorting makes the comparison with Arrays.asList independent of query order.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void mascarasDeCnpjETelefone() {
        // The mask has 14 "#" slots, so of the 15 digits typed only the first 14, 45300010000180,
        // are placed and the final 9 is dropped.
        EditText cnpj = mascarado("##.###.###/####-##", "453000100001809");
        assertEquals("45.300.010/0001-80", cnpj.getText().toString());
        // Deletes one character at a time, capped at 18, the masked length, so the loop stops even
        // if a deletion does not shorten the text; the field must end empty, with no mask
        // characters left behind.
        for (int i = 0; i < 18 && cnpj.length() > 0; i++) {
            cnpj.getText().delete(cnpj.length() - 1, cnpj.length());
        }
        assertEquals("", cnpj.getText().toString());
        // Eleven digits fill the mobile mask and ten fill the landline mask with its space.
        assertEquals("(11)91234-5678", mascarado("(##)#####-####", "11912345678").getText().toString());
        assertEquals("(11) 1234-5678", mascarado("(##) ####-####", "1112345678").getText().toString());
        assertEquals("45300010000180", Mascara.removeMascara("45.300.010/0001-80"));
        assertEquals("11912345678", Mascara.removeMascara("(11)91234-5678"));
    }

    @Test
    public void formasDePagamentoNosDoisSentidos() {
        // The int overload maps a code to its name and returns null for unmapped codes such as 0
        // and 2.
        assertEquals("boleto", Constantes.getArrFormasPagamento(1));
        assertEquals("paypal", Constantes.getArrFormasPagamento(12));
        assertNull(Constantes.getArrFormasPagamento(0));
        assertNull(Constantes.getArrFormasPagamento(2));
        assertEquals(Integer.valueOf(1), Constantes.getArrFormasPagamento(Constantes.getFormaPagamentoBoleto()));
        // The String overload maps back to the code, matching case exactly, so "Paypal" and null
        // give null; the cast picks that overload for null.
        assertEquals(Integer.valueOf(12), Constantes.getArrFormasPagamento("paypal"));
        assertNull(Constantes.getArrFormasPagamento("Paypal"));
        assertNull(Constantes.getArrFormasPagamento((String) null));
    }

    @Test
    public void empresaRegravadaEBuscasPorPapel() {
        gravarEmpresa(expositor(110, "45.123.456/0003-49", "Carla Dias"));
        Empresa organizador = new Empresa(152, "Organizadora", "Org");
        organizador.setCnpj("45.300.010/0001-80");
        organizador.setOrganizador(1);
        gravarEmpresa(organizador);
        // Company 110 is written again with a new legal name, an empty trade name and the
        // organizer flag set.
        Empresa mesmaComoOrganizadora = new Empresa(110, "Razão Nova", "");
        mesmaComoOrganizadora.setOrganizador(1);
        gravarEmpresa(mesmaComoOrganizadora);

        DbAdapterEmpresa db = new DbAdapterEmpresa(app()).open();
        Empresa gravada = db.buscaEmpresaPorCnpj("45.123.456/0003-49");
        // The existing row is updated: the legal name changes, while the old trade name survives
        // the empty one and the contact name and CNPJ are kept.
        assertEquals("Razão Nova", gravada.getRazaoSocial());
        assertEquals("Fantasia 110", gravada.getNomeFantasia());
        assertEquals("Carla Dias", gravada.getNome());
        // A lookup by the organizer's CNPJ finds nothing, although 152 is listed among organizers
        // below.
        assertNull(db.buscaEmpresaPorCnpj("45.300.010/0001-80"));
        // Company 110 now counts as both an exhibitor and an organizer, so it appears in both role
        // lists.
        assertEquals(Arrays.asList(110), ids(db.buscaListaEmpresas("expositor")));
        assertEquals(Arrays.asList(110, 152), ids(db.buscaListaEmpresas("organizador")));
        assertEquals(Arrays.asList(110, 152), ids(db.buscaListaEmpresas("todas")));
        db.close();
    }

    @Test
    public void edicaoGravadaDeNovoAtualizaSemDuplicar() {
        gravarEdicao(140, "Feira Antiga");
        Edicao nova = new Edicao(140, "Feira Renomeada");
        nova.setIdEmpresa(2);
        nova.setDataInicioFeira(dia(5));
        nova.setDataFimFeira(dia(6));
        DbAdapterEdicao db = new DbAdapterEdicao(app()).open();
        // Inserting an edition whose id already exists replaces its fields instead of adding a
        // second row.
        db.inserirEdicao(nova);
        ArrayList<Edicao> lista = db.buscaListaEdicao(0);
        db.close();
        assertEquals(1, lista.size());
        assertEquals("Feira Renomeada", lista.get(0).getEdicao());
        assertEquals(2, lista.get(0).getIdEmpresa());
        assertEquals(dia(5), lista.get(0).getDataInicioFeira());
        // The edition list does not load the edition's readings.
        assertNull(lista.get(0).getArrLeituras());
    }

    @Test
    public void edicaoDoServidorComValorNuloFicaSemValor() throws Exception {
        // A JSON null for "valor" becomes a Java null and not the text "null".
        Edicao edicao = new Edicao(new JSONObject("{\"id_edicao\":7,\"id_empresa_organizador\":1,\"edicao\":\"Feira\","
                + "\"data_inicio_feira\":\"2026-01-01\",\"data_fim_feira\":\"2026-01-02\",\"valor\":null}"));
        assertEquals("2026-01-02", edicao.getDataFimFeira());
        assertNull(edicao.getValor());
    }
}
