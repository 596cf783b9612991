/*
 * Enters an event, opens the navigation drawer activity and fires its menu items. For each item it
 * checks the next screen started, whether the activity finishes and what is left in the session
 * preferences. telaAtual reports which fragment fills the content container, for the about and
 * settings items. The back test idles the main looper after pressing, so the fragment change and
 * the dialog's button action have run before the checks.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import br.com.zenvebex.bcsbeeper.fragments.FragmentConfiguracoes;
import br.com.zenvebex.bcsbeeper.fragments.FragmentSobre;

/** Job 21: the drawer's items and the exit dialog. */
public class DrawerTest extends LeiturasTesteBase {

    private static String telaAtual(ActivityNavigationDrawer drawer) {
        // Returns the class of the fragment in the content container. If no fragment is there,
        // getClass throws a NullPointerException.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.relativelayout_for_fragments).getClass().getName();
    }

    @Test
    public void trocarEventoTrocarUsuarioESair() {
        // entrarNoEvento is repeated before each part because every exit below finishes the drawer
        // and clears some or all of the session.
        entrarNoEvento(230, 230, null);
        ActivityNavigationDrawer drawer = abrirDrawer();
        menu(drawer, R.id.nav_change_event);
        assertEquals(ActivitySelecionarEvento.class.getName(), proximaTela().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        // Changing event keeps the company id but drops the four edition keys, and the app
        // restarts at event selection.
        assertEquals(230, sessao().getInt("expositor_id_empresa", 0));
        for (String chave : new String[]{"id_edicao", "edicao", "data_inicio_feira", "data_fim_feira"}) {
            assertFalse(chave, sessao().contains(chave));
        }

        entrarNoEvento(230, 230, null);
        drawer = abrirDrawer();
        menu(drawer, R.id.nav_change_user_company);
        assertEquals(ActivitySelecionarUsuario.class.getName(), proximaTela().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        // Changing user clears every preference, not just the edition keys.
        assertTrue(sessao().getAll().isEmpty());

        entrarNoEvento(230, 230, null);
        drawer = abrirDrawer();
        menu(drawer, R.id.nav_logout);
        // Logout starts no screen; it only clears the session and finishes the drawer.
        assertNull(proximaTela());
        assertTrue(drawer.isFinishing());
        assertTrue(sessao().getAll().isEmpty());
    }

    @Test
    public void sobrePoliticaEConfiguracoes() {
        entrarNoEvento(231, 231, null);
        ActivityNavigationDrawer drawer = abrirDrawer();
        menu(drawer, R.id.nav_about);
        assertEquals(FragmentSobre.class.getName(), telaAtual(drawer));
        // The about fragment can also be found by the tag fragment_sobre.
        assertTrue(drawer.getSupportFragmentManager().findFragmentByTag("fragment_sobre").isVisible());

        menu(drawer, R.id.privacy_policy);
        assertEquals(ActivityPoliticaPrivacidade.class.getName(), proximaTela().getComponent().getClassName());

        menu(drawer, R.id.nav_settings);
        assertEquals(FragmentConfiguracoes.class.getName(), telaAtual(drawer));
        // The organizer button in settings clears the whole session, restarts at event selection
        // and finishes the drawer.
        drawer.findViewById(R.id.button_organizador_evento).performClick();
        assertTrue(sessao().getAll().isEmpty());
        assertEquals(ActivitySelecionarEvento.class.getName(), proximaTela().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void voltarDeUmaTelaVaiAoInicioENaRaizPedeConfirmacao() {
        entrarNoEvento(232, 232, null);
        ActivityNavigationDrawer drawer = abrirDrawer();
        menu(drawer, R.id.nav_readings);
        // From a secondary screen, back returns to the home fragment, whose pie chart reappears,
        // and shows no dialog.
        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(drawer.findViewById(R.id.pieChart));
        assertNull(ShadowDialog.getLatestDialog());

        // At the home fragment, back shows a confirmation instead, and the activity stays alive
        // until the positive button is pressed and the looper runs.
        drawer.onBackPressed();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertFalse(drawer.isFinishing());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isFinishing());
    }
}
