/*
 * Each test sets up the local company table or the session differently, builds the splash activity
 * and waits for the first activity it starts. That activity is compared with the expected route.
 * Four states are covered: nothing stored, an exhibitor company stored with an empty session, a
 * company id in the session with no edition, and a full event login.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;

/** Job 1: the splash routes by what is stored. */
public class InicioTest extends TesteBase {

    private String rotaDoSplash() throws Exception {
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        final Intent[] proxima = new Intent[1];
        // The splash may route later than setup, so esperar is given a condition on proximaTela,
        // and the one-element array carries the found intent out of the lambda.
        esperar(() -> (proxima[0] = proximaTela()) != null);
        return proxima[0].getComponent().getClassName();
    }

    @Test
    public void semExpositorVaiParaCadastro() throws Exception {
        assertEquals(ActivityCadastroUsuario.class.getName(), rotaDoSplash());
    }

    @Test
    public void comExpositorGravadoMasSemSessaoVaiParaSelecaoDePerfil() throws Exception {
        Empresa empresa = new Empresa(7, "Razão", "Fantasia");
        // The expositor flag set to 1 while the session is left empty.
        empresa.setExpositor(1);
        DbAdapterEmpresa dbAdapterEmpresa = new DbAdapterEmpresa(app());
        dbAdapterEmpresa.open();
        dbAdapterEmpresa.inserirEmpresa(empresa);
        dbAdapterEmpresa.close();
        assertEquals(ActivitySelecionarUsuario.class.getName(), rotaDoSplash());
    }

    @Test
    public void semEdicaoVaiParaSelecaoDeEvento() throws Exception {
        // Only the company id is set, and no edition key exists.
        sessao().edit().putInt("expositor_id_empresa", 7).commit();
        assertEquals(ActivitySelecionarEvento.class.getName(), rotaDoSplash());
    }

    @Test
    public void comExpositorEEdicaoVaiParaODrawer() throws Exception {
        entrarNoEvento(7, 1, null);
        assertEquals(ActivityNavigationDrawer.class.getName(), rotaDoSplash());
    }
}
