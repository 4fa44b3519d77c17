/*
 * Tests the settings screen against the local test server, driving its buttons and checking the
 * intents they start. The first test logs in a seller through the server and stores an active note
 * and a name and phone. It then clicks identification, help and support, and seeds a product row
 * and a photo file. Confirming exit must wipe all of these and start the login as a fresh task.
 * Last, it opens the help screen from the intent captured earlier and checks its fifteen texts.
 * The second test cancels the exit, and without a stored note the support button stays hidden.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.room.Database;
import br.com.bratavex.model.Product;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.photobook.login.LoginActivity;
import br.com.bratavex.photobook.sales.SalesTest;
import br.com.bratavex.utils.InterfaceWebService;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16 and 18: the settings menu, its logout and the help screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs once before any test of the class, so every login and note request below is answered by
     * the local server.
     */
    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    @Test
    public void menuOpensIdentificationHelpAndSupportAndExitLogsOut() throws Exception {
        // entra also resets the image folder, FileProvider's root cache and the name, phone and
        // permission flags, so nothing from an earlier test leaks in.
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        // The stored note is what makes the support button visible; the second test has none and
        // finds the button GONE.
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, DownloadImagesTest.pergunta(r -> InterfaceWebService.ReceberNota(201, r)));
        // Stored so the logout can be shown to clear it: after exit NOME_TELEFONE must be two
        // empty strings.
        ControllerDB.GRAVA_NOME_TELEFONE("Maria", "11 98765-4321");
        SettingsActivity ajustes = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        ajustes.findViewById(R.id.identifyButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the following click started.
        assertEquals(Configuracoes.class.getName(), shadowOf(ajustes).getNextStartedActivity().getComponent().getClassName());
        ajustes.findViewById(R.id.helpButton).performClick();
        // Kept so the help screen can be built from this same intent at the end.
        Intent ajuda = shadowOf(ajustes).getNextStartedActivity();
        assertEquals(Ajuda.class.getName(), ajuda.getComponent().getClassName());
        assertEquals(View.VISIBLE, ajustes.findViewById(R.id.supportChatButton).getVisibility());
        ajustes.findViewById(R.id.supportChatButton).performClick();
        Intent whatsapp = shadowOf(ajustes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("5511999990001", whatsapp.getData().getQueryParameter("phone"));
        assertEquals("Ola! Preciso de ajuda com a minha nota.", whatsapp.getData().getQueryParameter("text"));

        // A counted sale and a photo of this seller, which the next one must not inherit.
        CompletableFuture.runAsync(() -> Database.INSTANCE.get().productDao().insert(new Product(1001, "COLAR", "", 89.9, true, 3, 2)),
                r -> new Thread(r).start()).join();
        // createNewFile returns true only for a file that did not exist yet, so this also checks
        // the photo is new in the folder.
        assertTrue(new File(AppSettings.EXTERNAL_IMAGE_PATH, "rmc_1001_1.jpg").createNewFile());

        ajustes.findViewById(R.id.exitButton).performClick();
        // The exit button opens a confirmation dialog rather than logging out at once.
        Dialog saida = ShadowDialog.getLatestDialog();
        assertEquals("Sair do aplicativo", ((TextView) saida.findViewById(R.id.txtTitle)).getText().toString());
        saida.findViewById(R.id.btnYes).performClick();
        assertFalse(saida.isShowing());
        assertFalse(ControllerDB.temDadosLogin());
        assertFalse(ControllerDB.temDadosNotaAtiva());
        assertArrayEquals(new String[]{"", ""}, ControllerDB.NOME_TELEFONE());
        Intent login = shadowOf(ajustes).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals on getFlags requires exactly these two flags, so the login replaces the
        // whole task and back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(ajustes.isFinishing());
        // File.list gives null for a missing folder, so this passes only if the folder still
        // exists and the photo from the seeding step is gone.
        assertArrayEquals(new String[0], new File(AppSettings.EXTERNAL_IMAGE_PATH).list());
        // The product row is removed off the main thread, so the test polls until item 1001 is no
        // longer counted.
        Espera.ate(() -> SalesTest.naBase(1001) == 0);

        Ajuda tela = Robolectric.buildActivity(Ajuda.class, ajuda).setup().get();
        assertEquals("Ajuda", ((TextView) tela.findViewById(R.id.toolbar_title)).getText().toString());
        for (int i = 1; i <= 15; i++) {
            // getIdentifier gives 0 for an unknown name, and getString(0) throws, so each of the
            // fifteen view and string pairs must exist.
            int id = tela.getResources().getIdentifier("text" + i, "id", tela.getPackageName());
            int texto = tela.getResources().getIdentifier("ajuda_texto_" + i, "string", tela.getPackageName());
            assertEquals(tela.getString(texto), ((TextView) tela.findViewById(id)).getText().toString());
            // JustifyTextView stretches every line to the full width but one that ends in a newline.
            assertTrue(tela.getString(texto).endsWith("\n"));
        }
    }

    @Test
    public void cancelledExitKeepsEverythingAndSupportIsHiddenWithoutANoteAllowingIt() throws Exception {
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        SettingsActivity ajustes = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // No note was stored in this test, so the support entry is not offered.
        assertEquals(View.GONE, ajustes.findViewById(R.id.supportChatButton).getVisibility());

        ajustes.findViewById(R.id.exitButton).performClick();
        Dialog saida = ShadowDialog.getLatestDialog();
        assertTrue(saida.isShowing());
        // Declining must close the dialog and leave login data, started activities and the screen
        // untouched.
        saida.findViewById(R.id.btnNo).performClick();
        assertFalse(saida.isShowing());
        assertTrue(ControllerDB.temDadosLogin());
        assertNull(shadowOf(ajustes).getNextStartedActivity());
        assertFalse(ajustes.isFinishing());
    }
}
