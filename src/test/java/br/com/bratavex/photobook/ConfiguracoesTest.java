/*
 * Exercises the identification screen, Configuracoes. Typing a name or phone and flipping the
 * switches redraws a preview bitmap in ivExample, and each switch is stored the moment it flips.
 * Save stores name and phone, returns a result telling whether anything changed, and starts
 * DownloadImagesActivity with FORCE_APPLY to stamp the photos again. NATIVE graphics mode draws
 * real pixels, so the previews can be compared with Bitmap.sameAs.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.download_image.DownloadImagesActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 17: identification (name, phone, link and description toggles, preview, save and re-stamp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfiguracoesTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    @Before
    public void semCache() {
        // Drops ControllerDB's cached name, phone and link values so each test sees only what it
        // stores.
        ControllerDB.zerarNomeTelefonePermite();
    }

    @Test
    public void savedNameAndPhoneAreStoredAndThePhotosStampedAgain() {
        Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
        // Kept to compare against the preview redrawn after typing.
        Bitmap previa = previa(tela);
        ((EditText) tela.findViewById(R.id.edtName)).setText("Maria Souza");
        ((EditText) tela.findViewById(R.id.edtTelefone)).setText("11987654321");
        // Runs pending main-looper work so the preview reflects the typed text before it is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(previa.sameAs(previa(tela)));
        // The expected phone is whatever the field holds after typing, trimmed, rather than the
        // digits typed.
        String telefone = ((EditText) tela.findViewById(R.id.edtTelefone)).getText().toString().trim();

        tela.findViewById(R.id.btnSave).performClick();
        ControllerDB.zerarNomeTelefonePermite(); // read back what was stored
        assertArrayEquals(new String[]{"Maria Souza", telefone}, ControllerDB.NOME_TELEFONE());
        assertTrue(ControllerDB.PERMITE_VINCULAR());
        // A changed name and phone give RESULT_OK with EXTRA_RESULT_CHANGED true.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertTrue(shadowOf(tela).getResultIntent().getBooleanExtra(Configuracoes.EXTRA_RESULT_CHANGED, false));

        // The download screen makes the labelled copies again (DownloadImagesTest shows FORCE_APPLY at work).
        Intent refaz = shadowOf(tela).getNextStartedActivity();
        assertEquals(DownloadImagesActivity.class.getName(), refaz.getComponent().getClassName());
        assertTrue(refaz.getBooleanExtra(DownloadImagesActivity.FORCE_APPLY, false));
    }

    @Test
    public void togglesAreStoredThePreviewFollowsTheLinkAndAnUnchangedSaveReportsNoChange() {
        Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
        SwitchCompat vincular = tela.findViewById(R.id.swVincular), descricao = tela.findViewById(R.id.swShareDescription);
        // First run: linked by default, but nothing stored until the user decides.
        assertTrue(vincular.isChecked());
        // temPermiteVincular tells whether a choice has been stored at all.
        assertFalse(ControllerDB.temPermiteVincular());
        assertTrue(descricao.isChecked());

        vincular.setChecked(false);
        // Flipping the switch stores the choice at once, before any Save.
        assertTrue(ControllerDB.temPermiteVincular());
        assertFalse(ControllerDB.PERMITE_VINCULAR());
        Bitmap semNome = previa(tela);
        ((EditText) tela.findViewById(R.id.edtName)).setText("Ana");
        shadowOf(Looper.getMainLooper()).idle();
        // With linking off, the typed name leaves the preview unchanged.
        assertTrue(semNome.sameAs(previa(tela)));
        vincular.setChecked(true);
        // Switching linking back on redraws the preview with the name.
        assertFalse(semNome.sameAs(previa(tela)));

        descricao.setChecked(false);
        // The description switch is stored the same way, as soon as it flips.
        assertFalse(ControllerDB.isShareDescription());

        ((EditText) tela.findViewById(R.id.edtName)).setText("");
        tela.findViewById(R.id.btnSave).performClick();
        // An empty name and no phone leave identification unchanged, so Save answers
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
        // Even with no change, the labelled copies are still redone with FORCE_APPLY.
        assertTrue(shadowOf(tela).getNextStartedActivity().getBooleanExtra(DownloadImagesActivity.FORCE_APPLY, false));
    }

    static Bitmap previa(Activity tela) {
        // The preview must be a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) ((ImageView) tela.findViewById(R.id.ivExample)).getDrawable()).getBitmap();
    }
}
