/*
 * Tests the login screen against the local test server. It covers the two-step flow where a CPF,
 * then a password, stores the login and opens the download screen. It also covers error snackbars
 * with the button restored, the password eye toggle, the background image kept in shared
 * preferences and the WhatsApp support link. The main looper is advanced by hand with idleFor, so
 * delayed UI steps such as the form's fade-in and queued snackbars run only when a helper moves
 * the clock. abreLogin, digitaEEntra and semConexao are public static so other test classes can
 * drive the login or cut the connection the same way.
 */
package br.com.bratavex.photobook.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.R;
import br.com.bratavex.photobook.download_image.DownloadImagesActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 5 and 6: the login form, its background and its WhatsApp support. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static final String CPF_MARIA = "529.982.247-25";

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    /** LoginActivity as the launcher starts it, after the form has faded in. */
    public static LoginActivity abreLogin() {
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Moving the clock five seconds lets the delayed fade-in finish before any field is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return tela;
    }

    /** Types into the visible field (CPF or password) and taps the login button. */
    public static void digitaEEntra(Activity tela, int campo, String texto) {
        ((TextView) tela.findViewById(campo)).setText(texto);
        // The same button submits both steps; which step runs depends on which field is visible.
        tela.findViewById(R.id.loginButton).performClick();
    }

    /** Runs the steps with the server pointed at a closed local port, then points it back. */
    public static void semConexao(Runnable passos) throws IOException {
        // The server address comes from this system property, so saving it lets the finally block
        // put it back.
        String servidor = System.getProperty("photobook.servidor");
        // Port 0 binds a free local port; closing the socket at the end of this block leaves that
        // port with no listener, so requests to it fail as if there were no connection.
        try (ServerSocket porta = new ServerSocket(0)) {
            System.setProperty("photobook.servidor", "https://localhost:" + porta.getLocalPort());
        }
        try {
            passos.run();
        } finally {
            // Restored in finally so the tests after this one reach the server even when an
            // assertion inside the steps fails.
            System.setProperty("photobook.servidor", servidor);
        }
    }

    /**
     * Depth-first search of the view tree for any TextView, buttons included, whose text equals
     * the given one; it stops at the first match.
     */
    static boolean mostra(View view, String texto) {
        if (view instanceof TextView && texto.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (mostra(((ViewGroup) view).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void esperaMensagemEBotao(Activity tela, String mensagem) {
        // A snackbar waits for the one shown before it to leave, so the clock moves on while waiting.
        Espera.ate(() -> {
            // Each poll moves the clock 100 ms; without it a waiting snackbar would never appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return mostra(tela.getWindow().getDecorView(), mensagem);
        });
        Button botao = tela.findViewById(R.id.loginButton);
        // After an error the button must be clickable again, show its normal label and have its
        // loading indicator hidden.
        assertTrue(botao.isClickable());
        assertEquals(tela.getString(R.string.login_botao_entrar), botao.getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.loginLoading).getVisibility());
    }

    @Test
    public void leavingBeforeTheIntroStartsIsNoCrash() throws Exception {
        // The form, then the splash that a stored login shows, each left before its intro's 400 ms.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        // One second passes the 400 ms intro delay after destroy, so any still-posted intro runs
        // against a destroyed screen; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A stored LOGIN with just a CPF is what makes the next start take the splash path instead
        // of the form.
        ConfiguracoesDB.gravarObj("LOGIN", new JSONObject().put("DADOS", new JSONObject().put("CPF", CPF_MARIA)));
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cpfThenPasswordStoresLoginAndOpensDownload() {
        LoginActivity tela = abreLogin();
        digitaEEntra(tela, R.id.cpfEditText, CPF_MARIA);
        // The password field appears only after the server accepts the CPF, so the test waits for
        // it.
        Espera.ate(() -> tela.findViewById(R.id.passwordEditText).getVisibility() == View.VISIBLE);
        assertEquals("Olá, MARIA! Digite a sua senha.",
                ((TextView) tela.findViewById(R.id.greetingsTextView)).getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.cpfEditText).getVisibility());

        digitaEEntra(tela, R.id.passwordEditText, "1234");
        Espera.ate(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals(DownloadImagesActivity.class.getName(),
                shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // The login finishes itself when it opens the download screen.
        assertTrue(tela.isFinishing());
        assertEquals("MARIA APARECIDA SOUZA", ControllerDB.NOME());
    }

    @Test
    public void errorsShowTheirMessageAndReenableTheButtonAndEyeTogglesPassword() throws Exception {
        LoginActivity tela = abreLogin();
        digitaEEntra(tela, R.id.cpfEditText, "123.456.789-09");
        esperaMensagemEBotao(tela, "Documento não cadastrado. Confira o número digitado.");
        // An unknown document keeps the form on the CPF step.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.cpfEditText).getVisibility());

        digitaEEntra(tela, R.id.cpfEditText, CPF_MARIA);
        Espera.ate(() -> tela.findViewById(R.id.passwordEditText).getVisibility() == View.VISIBLE);
        TextView senha = tela.findViewById(R.id.passwordEditText);
        tela.findViewById(R.id.passwordToggleImageView).performClick();
        // The eye switches the field between visible and hidden password input, and a second tap
        // restores the hidden type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, senha.getInputType());
        tela.findViewById(R.id.passwordToggleImageView).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, senha.getInputType());
        digitaEEntra(tela, R.id.passwordEditText, "0000");
        esperaMensagemEBotao(tela, "Senha incorreta. Tente novamente.");

        semConexao(() -> {
            digitaEEntra(tela, R.id.passwordEditText, "1234");
            esperaMensagemEBotao(tela, tela.getString(R.string.global_aviso_sem_internet_longa));
        });
        // Neither a wrong password nor a failed connection may start an activity or store login
        // data.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertNull(ControllerDB.DadosLogin());
    }

    @Test
    public void newBackgroundIsStoredAndShownNextTime() {
        LoginActivity primeira = abreLogin();
        Drawable padrao = ((ImageView) primeira.findViewById(R.id.backgroundImageView)).getDrawable();
        // Before any download the screen shows the bundled bg_login resource.
        assertEquals(R.drawable.bg_login, shadowOf(padrao).getCreatedFromResId());
        SharedPreferences preferencias = primeira.getSharedPreferences("PREFERENCIAS", 0);
        // The first start fetches background 1 and stores its id and URL in the PREFERENCIAS file.
        Espera.ate(() -> "1".equals(preferencias.getString("current_background_id", null)));
        assertTrue(preferencias.getString("current_background_url", "").contains("/imagens/fundo1.png"));

        // The next start shows the stored image and asks for the one after it.
        ImageView fundo = abreLogin().findViewById(R.id.backgroundImageView);
        // The second start shows the stored bitmap instead of the resource and then asks for
        // background 2.
        Espera.ate(() -> fundo.getDrawable() instanceof BitmapDrawable
                && shadowOf(fundo.getDrawable()).getCreatedFromResId() != R.drawable.bg_login);
        Espera.ate(() -> "2".equals(preferencias.getString("current_background_id", null)));
    }

    @Test
    public void supportTapOpensWhatsAppWithNumberAndMessage() {
        LoginActivity tela = abreLogin();
        // The chat data loads in the background; taps before that do nothing.
        Espera.ate(() -> {
            // Early taps are ignored until the chat data loads, so the tap is repeated inside the
            // wait.
            tela.findViewById(R.id.canHelpTextView).performClick();
            return shadowOf(tela).peekNextStartedActivity() != null;
        });
        Intent whatsapp = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("5511999990000", whatsapp.getData().getQueryParameter("phone"));
        assertEquals("Ola! Preciso de ajuda para entrar no aplicativo.", whatsapp.getData().getQueryParameter("text"));
        assertTrue(whatsapp.getData().toString().startsWith("https://api.whatsapp.com/send"));

        tela.findViewById(R.id.chatRonImageView).performClick();
        // The image offers the same link as the text, and neither tap closes the login.
        assertEquals(whatsapp.getData(), shadowOf(tela).getNextStartedActivity().getData());
        assertFalse(tela.isFinishing());
    }
}
