/*
 * Checks the sign-in that runs on its own when a login is already stored. Each test writes a
 * stored login through ConfiguracoesDB and builds LoginActivity, which must first show
 * SplashFragment. The test then lets the main looper run five seconds, so the splash step can go
 * on against the test server started once for the class. With the password the server accepts, the
 * activity starts DownloadImagesActivity and finishes. With a refused one, LoginFragment replaces
 * the splash and nothing is started.
 */
package br.com.bratavex.photobook.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.R;
import br.com.bratavex.photobook.download_image.DownloadImagesActivity;
import br.com.bratavex.utils.FodraUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a stored login signs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void servidor() throws Exception {
        // Started once before any test, because both tests need the server to answer the stored
        // login.
        ServidorDeTeste.iniciar();
    }

    /** A login as validar_senha stores it, holding only what the automatic login reads. */
    private static LoginActivity abreComLogin(String senha) throws Exception {
        // The password is kept only as FodraUtils.md5 of the plain text, so "1234" and "9999"
        // differ here only by their hash.
        ConfiguracoesDB.gravarObj("LOGIN", new JSONObject().put("ERRO", 0).put("DADOS", new JSONObject()
                .put("IDPESSOA", 101).put("CPF", LoginTest.CPF_MARIA).put("SENHASITE", FodraUtils.md5(senha))));
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checked right after setup and before any idling, so this sees the first fragment the
        // activity shows.
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.containerLayout) instanceof SplashFragment);
        // Five seconds of simulated time let any delayed splash work run; the server's answer may
        // still be pending after that, which is why the tests then poll with Espera.ate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return tela;
    }

    @Test
    public void storedLoginChecksBackgroundThenLogsInWithMd5() throws Exception {
        LoginActivity tela = abreComLogin("1234");
        // The start of the next activity follows the server's answer, so the test waits for it
        // instead of asserting at once.
        Espera.ate(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals(DownloadImagesActivity.class.getName(),
                shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
        // The sign-in also records a background id in the PREFERENCIAS preferences.
        assertEquals("1", tela.getSharedPreferences("PREFERENCIAS", 0).getString("current_background_id", null));
        // The server's answer replaces the stored login.
        assertEquals("MARIA APARECIDA SOUZA", ControllerDB.NOME());
    }

    @Test
    public void refusedStoredLoginShowsTheLoginForm() throws Exception {
        LoginActivity tela = abreComLogin("9999");
        // On refusal the container's fragment is swapped, so the test waits for that fragment
        // type.
        Espera.ate(() -> tela.getSupportFragmentManager().findFragmentById(R.id.containerLayout) instanceof LoginFragment);
        // Idles again so the form has settled before the visibility of its views is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.cpfEditText).getVisibility());
        // Nothing was started and the activity stays open, unlike the accepted case.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertFalse(tela.isFinishing());
    }
}
