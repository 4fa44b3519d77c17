/*
 * Checks the app's first start from its manifest. The Application object Robolectric creates must
 * be MinhaSacolaApp. Launching the manifest's launcher activity must leave three things: the
 * settings database file on disk, a token readable through ControllerDB, and the CPF field
 * visible. ServidorDeTeste is started once, before the test.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;


import br.com.bratavex.MinhaSacolaApp;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.utils.DatabaseUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app starts as Android starts it, from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    @Test
    public void startCopiesSettingsStoresTokenAndShowsLoginForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MinhaSacolaApp);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The form fades in after the logo's typed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(app.getDatabasePath(DatabaseUtils.DATABASE_FILENAME_ROMANCE).exists());
        // The test writes no token itself, so a non-null value here can only come from the start
        // sequence.
        assertNotNull(ControllerDB.LerToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cpfEditText).getVisibility());
    }
}
