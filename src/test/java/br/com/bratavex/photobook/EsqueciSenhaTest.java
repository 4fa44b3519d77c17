/*
 * Covers EsqueciSenha, which the login screen opens on its own for a CPF with no password, or
 * through the forgot-password link otherwise. The form takes a birth date, masked as it is typed,
 * and a new password; a wrong date, a short password or a missing connection each show a
 * MensagemCustomizada dialog, which esperaMensagem checks and closes. Success finishes with
 * SENHA_ALTERADA_COM_SUCESSO and the new password in the result intent, and once that result
 * reaches the login screen it logs in and opens DownloadImagesActivity.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.download_image.DownloadImagesActivity;
import br.com.bratavex.photobook.login.LoginActivity;
import br.com.bratavex.photobook.login.LoginTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: creating or resetting the password, after which the login screen logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class EsqueciSenhaTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    private static EsqueciSenha abre(Intent pedido) {
        // Checks that the login screen's intent targets EsqueciSenha before building the screen
        // from it, so the screen gets the extras the login screen put in.
        assertEquals(EsqueciSenha.class.getName(), pedido.getComponent().getClassName());
        return Robolectric.buildActivity(EsqueciSenha.class, pedido).setup().get();
    }

    private static void preenche(EsqueciSenha tela, String nascimento, String senha) {
        ((TextView) tela.findViewById(R.id.esqueci_senha_idsite)).setText(nascimento);
        ((TextView) tela.findViewById(R.id.esqueci_senha_nova_senha)).setText(senha);
        tela.findViewById(R.id.esqueci_senha_pronto).performClick();
        // Runs the main looper so the click's checks, and any dialog they open, have started
        // before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the MensagemCustomizada dialog with that title and text, then closes it. */
    private static void esperaMensagem(String titulo, String mensagem) {
        // The dialog is recognised by its title view, so a showing dialog of another layout does
        // not end the wait.
        Espera.ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mensagem_customizada_titulo) != null);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals(titulo, ((TextView) dialogo.findViewById(R.id.mensagem_customizada_titulo)).getText().toString());
        assertEquals(mensagem, ((TextView) dialogo.findViewById(R.id.mensagem_customizada_mensagem)).getText().toString());
        // Closing it matters: the next esperaMensagem waits for a showing dialog, so the closed
        // one cannot satisfy it again.
        dialogo.findViewById(R.id.mensagem_customizada_botao).performClick();
    }

    // JOANA has no password: the only test that creates one for her (the server keeps it for the JVM).
    @Test
    public void crieSuaSenhaCreatesPasswordAndLogsIn() {
        LoginActivity login = LoginTest.abreLogin();
        LoginTest.digitaEEntra(login, R.id.cpfEditText, "111.444.777-35");
        // For a CPF with no password the login screen starts EsqueciSenha itself instead of asking
        // for the password.
        Espera.ate(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent pedido = shadowOf(login).getNextStartedActivity();
        // The login button is usable again once EsqueciSenha has been started.
        assertTrue(login.findViewById(R.id.loginButton).isClickable());

        EsqueciSenha tela = abre(pedido);
        // The CPF arrives with its dots and dash stripped.
        assertEquals("11144477735", ((TextView) tela.findViewById(R.id.esqueci_senha_cpf)).getText().toString());
        preenche(tela, "02071990", "5678");
        // The date field masks 02071990 as 02/07/1990.
        assertEquals("02/07/1990", ((TextView) tela.findViewById(R.id.esqueci_senha_idsite)).getText().toString());
        Espera.ate(tela::isFinishing);
        assertEquals(EsqueciSenha.SENHA_ALTERADA_COM_SUCESSO, shadowOf(tela).getResultCode());
        Intent resultado = shadowOf(tela).getResultIntent();
        assertEquals("5678", resultado.getStringExtra(EsqueciSenha.EXTRA_PASSWORD));

        // Hands the result back as Android would; the login screen then logs in with the returned
        // password and opens the download screen.
        shadowOf(login).receiveResult(pedido, EsqueciSenha.SENHA_ALTERADA_COM_SUCESSO, resultado);
        Espera.ate(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DownloadImagesActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored login now holds the account that just got its password.
        assertEquals("JOANA DA SILVA", ControllerDB.NOME());
    }

    // Every case stops before the server changes MARIA's password.
    @Test
    public void eyeTogglesAndBirthDateLengthAndNoConnectionAreChecked() throws Exception {
        LoginActivity login = LoginTest.abreLogin();
        LoginTest.digitaEEntra(login, R.id.cpfEditText, "529.982.247-25");
        // The link appears only after the server's answer about this CPF, so the test waits for it
        // before tapping.
        Espera.ate(() -> login.findViewById(R.id.forgotPasswordTextView).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        EsqueciSenha tela = abre(shadowOf(login).getNextStartedActivity());

        TextView senha = tela.findViewById(R.id.esqueci_senha_nova_senha);
        tela.findViewById(R.id.password_toggle_image_view).performClick();
        // The eye switches the field to visible text and, on a second tap, back to a hidden
        // password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, senha.getInputType());
        tela.findViewById(R.id.password_toggle_image_view).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, senha.getInputType());

        View pronto = tela.findViewById(R.id.esqueci_senha_pronto);
        assertEquals(View.GONE, pronto.getVisibility());
        ((TextView) tela.findViewById(R.id.esqueci_senha_idsite)).setText("15031985");
        // Done stays hidden with a full date while the password is still empty.
        assertEquals(View.GONE, pronto.getVisibility());

        preenche(tela, "16031985", "1234");
        // A birth date one day off is refused with the mismatch message.
        esperaMensagem("Data de nascimento incorreta", "A data de nascimento não bate com o cadastro. Por favor verifique.");
        preenche(tela, "15031985", "123");
        // A three-character password is refused for being under the four-character minimum.
        esperaMensagem("Senha muito curta!", "A senha deve ter 4 letras/números ou mais! Tente novamente.");
        // With the connection cut, valid input gets the no-internet notice instead of a server
        // answer.
        LoginTest.semConexao(() -> {
            preenche(tela, "15031985", "1234");
            esperaMensagem(tela.getString(R.string.global_aviso), tela.getString(R.string.global_aviso_sem_internet_longa));
        });
        // None of the three failures closes the screen.
        assertFalse(tela.isFinishing());
    }
}
