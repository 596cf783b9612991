package br.com.zenvebex.bcsbeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;

/**
 * The README's start example: plays the host the way Android does. It launches the manifest's
 * launcher activity, follows the screen that it starts and prints where the app arrives.
 * Run: mvn -q test -Dtest=ExemploInicio -Dbcsbeeper.urlServer=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploInicio {

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Servidor: " + Constantes.getUrlServer());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity tela = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Tela: " + tela.getClass().getSimpleName() + " - " + tela.getTitle());
            intent = null;
            for (int i = 0; i < 60 && intent == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}
