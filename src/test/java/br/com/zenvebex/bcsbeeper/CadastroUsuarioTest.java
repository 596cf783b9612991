/*
 * Drives the company registration screen under Robolectric: typing a masked CNPJ, validating it
 * against the test server, reading and accepting the contract in a second activity whose result is
 * fed back, filling the contact fields and proceeding. Results are checked in the three places the
 * screen writes to: the server stub's company record, the session preferences and the local
 * company table read through DbAdapterEmpresa. The helpers are called in the order the screen
 * needs. The proceed button was seen enabled after validation and acceptance, and disabled after a
 * refused CNPJ. The last test opens the privacy policy from the options menu.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import servidor.ServidorStub;

/** Job 2 (register a company) and job 3 (privacy policy from the options menu). */
public class CadastroUsuarioTest extends BaseCadastroEvento {

    private ActivityCadastroUsuario abrir() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // options menu exist before any helper touches them.
        return Robolectric.buildActivity(ActivityCadastroUsuario.class).setup().get();
    }

    private EditText campo(ActivityCadastroUsuario tela, int id) {
        // The EditText type is inferred from the return type, and an id missing from the layout
        // gives null, so the caller's next call fails.
        return tela.findViewById(id);
    }

    /** Reads the contract, accepts it (result 15) and ticks the box. */
    private void aceitarContrato(ActivityCadastroUsuario tela) {
        clicar(tela, R.id.button_ler_contrato);
        // The intent taken from proximaTela is used twice: to build the contract activity and to
        // match its result back to the screen's request.
        Intent pedido = proximaTela();
        ActivityContrato contrato = Robolectric.buildActivity(ActivityContrato.class, pedido).setup().get();
        clicar(contrato, R.id.button_aceito_contrato);
        assertEquals(15, shadowOf(contrato).getResultCode());
        // Robolectric does not pass results between activities on its own, so the contract
        // activity's code and data are handed to the screen together with the original request
        // intent.
        shadowOf(tela).receiveResult(pedido, 15, shadowOf(contrato).getResultIntent());
        // The box is ticked only after the result has been delivered, which is the order the
        // enabled check in the first test relies on.
        clicar(tela, R.id.checkBoxContrato);
    }

    private void preencherContato(ActivityCadastroUsuario tela) {
        campo(tela, R.id.editTextNome).setText("Ana Souza");
        campo(tela, R.id.editTextEmail).setText("ana@exemplo.com.br");
        // The phone goes through digitar, like the CNPJ. The eleven digits typed here reach the
        // server masked as a two-digit area code in parentheses, five digits, a dash and four
        // digits.
        digitar(campo(tela, R.id.editTextTelefone), "11912345678");
    }

    @Test
    public void cadastraEmpresaNovaNoServidorEEntra() throws Exception {
        ActivityCadastroUsuario tela = abrir();
        digitar(campo(tela, R.id.editTextCnpj), "45123456000187");
        // Typing fourteen plain digits lets the screen's mask insert the separators, giving groups
        // of 2, 3, 3, 4 and 2 digits split by dot, dot, slash and dash.
        assertEquals("45.123.456/0001-87", campo(tela, R.id.editTextCnpj).getText().toString());
        clicar(tela, R.id.button_validar_cnpj);
        // Validation finishes asynchronously, so esperar is given a condition that becomes true
        // once the session flag validacao_cnpj is set.
        esperar(() -> sessao().getBoolean("validacao_cnpj", false));
        aceitarContrato(tela);
        assertTrue(tela.findViewById(R.id.button_prosseguir).isEnabled());
        preencherContato(tela);
        clicar(tela, R.id.button_prosseguir);

        // A one-element array lets the lambda hand back the intent it found, because a lambda can
        // only capture effectively final locals.
        Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = proximaTela()) != null);
        assertEquals(ActivitySelecionarEvento.class.getName(), proxima[0].getComponent().getClassName());
        // The stub is looked up by the masked form, which shows the screen sends the CNPJ to the
        // server with its separators.
        int id = servidor.getIdEmpresa("45.123.456/0001-87");
        ServidorStub.Empresa noServidor = servidor.getEmpresa(id);
        assertEquals("(11)91234-5678", noServidor.telefone);
        assertTrue(noServidor.aceiteContrato);
        // The session and the local row must both hold the id the server assigned. The default of
        // 0 makes a missing key fail the comparison.
        assertEquals(id, sessao().getInt("expositor_id_empresa", 0));
        DbAdapterEmpresa db = new DbAdapterEmpresa(app()).open();
        Empresa gravada = db.buscaEmpresaPorCnpj("45.123.456/0001-87");
        db.close();
        assertEquals(id, gravada.getIdEmpresa());
        // An expositor value of 1 is the same flag InicioTest stores to have the splash route to
        // profile selection.
        assertEquals(1, gravada.getExpositor());
    }

    @Test
    public void cnpjVazioOuJaGravadoNoAparelho() {
        // A company already on the device with the CNPJ the second half of the test types. The
        // empty-field case is checked first on the same screen.
        gravarEmpresa(expositor(101, "45.123.456/0002-68", "Ana"));
        ActivityCadastroUsuario tela = abrir();
        clicar(tela, R.id.button_validar_cnpj);
        // With the field empty, validation stops with a snackbar at once, so no wait is used.
        assertEquals(tela.getString(R.string.campo_cnpj_vazio), snackbar(tela));

        digitar(campo(tela, R.id.editTextCnpj), "45123456000268");
        clicar(tela, R.id.button_validar_cnpj);
        // A CNPJ found in the local table gets a toast and a jump to user selection instead of a
        // registration.
        assertEquals(tela.getString(R.string.cnpj_ja_cadastrado), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivitySelecionarUsuario.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void cnpjComDigitoErradoERecusadoPeloServidor() throws Exception {
        // The flag is preset to true so that the wait below can only end when the failed
        // validation sets it to false.
        sessao().edit().putBoolean("validacao_cnpj", true).commit();
        ActivityCadastroUsuario tela = abrir();
        digitar(campo(tela, R.id.editTextCnpj), "45123456000188");
        clicar(tela, R.id.button_validar_cnpj);
        esperar(() -> !sessao().getBoolean("validacao_cnpj", true));
        assertEquals("CNPJ inválido. Verifique", snackbar(tela));
        clicar(tela, R.id.checkBoxContrato);
        // Ticking the contract box after a refused CNPJ still leaves the proceed button disabled.
        assertFalse(tela.findViewById(R.id.button_prosseguir).isEnabled());
    }

    @Test
    public void camposDeContatoObrigatorios() {
        // With the flag preset, the test ticks the box without validating a CNPJ or reading the
        // contract. Each later click fills one more field and expects the message for the next
        // missing one, in the order name, e-mail, phone.
        sessao().edit().putBoolean("validacao_cnpj", true).commit();
        ActivityCadastroUsuario tela = abrir();
        clicar(tela, R.id.checkBoxContrato);
        clicar(tela, R.id.button_prosseguir);
        assertEquals(tela.getString(R.string.campo_nome_obrigatorio), snackbar(tela));
        campo(tela, R.id.editTextNome).setText("Ana Souza");
        clicar(tela, R.id.button_prosseguir);
        assertEquals(tela.getString(R.string.campo_email_obrigatorio), snackbar(tela));
        campo(tela, R.id.editTextEmail).setText("ana@exemplo.com.br");
        clicar(tela, R.id.button_prosseguir);
        assertEquals(tela.getString(R.string.campo_telefone_obrigatorio), snackbar(tela));
        // No screen is started while any contact field is empty.
        assertNull(proximaTela());
    }

    @Test
    public void empresaConhecidaPeloServidorEntraSemNovoCadastro() throws Exception {
        ActivityCadastroUsuario tela = abrir();
        digitar(campo(tela, R.id.editTextCnpj), "11222333000181");
        clicar(tela, R.id.button_validar_cnpj);
        // A CNPJ the server already knows fills the id and company name fields, and a non-empty id
        // field shows that the reply has arrived.
        esperar(() -> campo(tela, R.id.editTextIdEmpresa).length() > 0);
        assertEquals("1", campo(tela, R.id.editTextIdEmpresa).getText().toString());
        assertEquals("Alfa Promoções e Eventos Ltda", campo(tela, R.id.editTextRazaoSocial).getText().toString());
        aceitarContrato(tela);
        preencherContato(tela);
        clicar(tela, R.id.button_prosseguir);

        assertEquals(ActivitySelecionarEvento.class.getName(), proximaTela().getComponent().getClassName());
        // The id 1 the server already had is kept in the session and in the local list of
        // exhibitor companies.
        assertEquals(1, sessao().getInt("expositor_id_empresa", 0));
        assertEquals("Ana Souza", sessao().getString("expositor_nome", null));
        DbAdapterEmpresa db = new DbAdapterEmpresa(app()).open();
        assertEquals(1, db.buscaListaEmpresas("expositor").get(0).getIdEmpresa());
        db.close();
    }

    @Test
    public void menuAbrePoliticaDePrivacidade() {
        ActivityCadastroUsuario tela = abrir();
        assertTrue(shadowOf(tela).clickMenuItem(R.id.privacy_policy));
        Intent proxima = proximaTela();
        assertEquals(ActivityPoliticaPrivacidade.class.getName(), proxima.getComponent().getClassName());
        // isFinishing false shows the policy screen stays open after setup rather than closing at
        // once.
        assertFalse(Robolectric.buildActivity(ActivityPoliticaPrivacidade.class, proxima).setup().get().isFinishing());
    }
}
