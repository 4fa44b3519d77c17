/*
 * Tests, under Robolectric, the push-message service that the manifest declares. recebe builds
 * each message as an intent with a "from" extra plus data extras, starts that service with it, and
 * reads back the first notification left on the notification manager. Its sound is read from the
 * notification's channel, not from the notification itself. The test server is started once for
 * the class, and it counts receipt acknowledgements. The token test drives the same service with a
 * new-token intent and checks what ControllerDB stores.
 */
package br.com.bratavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.R;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.photobook.login.LoginActivity;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 19: push messages and a new push token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificacaoTest {

    @BeforeClass
    public static void servidor() throws Exception {
        // The receipt counts and the banner images are both read from this server, so it must run
        // before any test.
        ServidorDeTeste.iniciar();
    }

    @Test
    public void dataMessageIsAcknowledgedThenShownWithMoneySoundOpeningItsLink() throws Exception {
        // The value is below one billion and differs between runs, so counts left on the server by
        // earlier runs don't mix in.
        long idMsg = System.nanoTime() % 1000000000L;
        Notification n = recebe("idmsg", String.valueOf(idMsg), "title", "Promo ($)", "body", "Tudo com 30%",
                "url", "https://loja.example/promo");
        // The "($)" marker is cut out of the title, and the space before it stays: "Promo ($)"
        // becomes "Promo ".
        assertEquals("Promo ", titulo(n));
        // The marker also picks the channel whose sound is the app's raw cashregister resource.
        assertEquals(Uri.parse("android.resource://br.com.bratavex.photobook/" + R.raw.cashregister), som(n));
        assertEquals("Tudo com 30%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is what a tap fires. With a "url" in the data, it views that link.
        Intent toque = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, toque.getAction());
        assertEquals("https://loja.example/promo", toque.getDataString());

        // The server counts every receipt of the id, the ones asked here too: one more is the app's.
        AtomicInteger perguntas = new AtomicInteger();
        // Espera.ate keeps asking until this holds. On the k-th ask the server has counted the
        // app's receipts plus k, and incrementAndGet gives k. For example, one app receipt at the
        // third ask gives 4 - 3 = 1.
        Espera.ate(() -> recebimentos(idMsg) - perguntas.incrementAndGet() == 1);
    }

    @Test
    public void titleMarkerPicksTheSoundAndWithoutLinkTheTapOpensLogin() throws Exception {
        // The "(0)" marker is cut out like "($)" and picks a channel with no sound.
        Notification semSom = recebe("title", "Aviso (0)", "body", "b");
        assertEquals("Aviso ", titulo(semSom));
        assertNull(som(semSom));
        // "($)" is looked for first.
        assertEquals("Oferta  (0)", titulo(recebe("title", "Oferta ($) (0)", "body", "b")));

        // An empty title falls back to "Nova mensagem" and to the system's default notification
        // sound.
        Notification semTitulo = recebe("title", "", "body", "b");
        assertEquals("Nova mensagem", titulo(semTitulo));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), som(semTitulo));
        // With no "url", a tap opens LoginActivity and clears the activities above it.
        Intent toque = shadowOf(semTitulo.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), toque.getComponent().getClassName());
        assertTrue((toque.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Only "from" is set, so the data map is empty.
        assertNull(recebe()); // a message without data shows nothing
    }

    @Test
    public void imageMessageShowsThePicture() throws Exception {
        // The picture is fetched in the background, so recebe's return is ignored and the test
        // waits below instead.
        recebe("title", "Novidade", "body", "b", "imgsrc", ServidorDeTeste.iniciar() + "/imagens/banner11.png?w=600&h=800");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Espera.ate(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // A picture that loads shows in the big-picture template.
        assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Novidade", titulo(n));

        // A picture that can't be had: the message still shows, as text.
        recebe("title", "Sem foto", "body", "b", "imgsrc", ServidorDeTeste.iniciar() + "/imagens/nao_existe.png");
        // recebe cancelled the earlier notification, so the one found here is the new message.
        Espera.ate(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("android.app.Notification$BigTextStyle",
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void newTokenIsStoredAsNotYetSent() throws Exception {
        // The start's own registration marks its token as not yet sent too: let it finish first.
        Espera.ate(() -> ConfiguracoesDB.keyExists(ControllerDB.KEY_TOKEN_INFORMADO_PARA_CENTRAL));
        ControllerDB.GravarTokenInformadoParaCentral(true);
        Intent novo = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-novo-123");
        Robolectric.buildService(servico(), novo).create().startCommand(0, 1);
        assertEquals("token-novo-123", ControllerDB.LerToken());
        assertFalse(ControllerDB.tokenInformadoParaCentral());
    }

    static String titulo(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The sound it plays: its channel's. */
    static Uri som(Notification n) {
        // The channel is looked up by the notification's id, and null comes back when no sound is
        // set.
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()).getSound();
    }

    /** The service the manifest declares for push messages. */
    static Class<? extends Service> servico() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent evento = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        // The service is found through its intent filter, so the test follows whichever class the
        // manifest names. asSubclass fails if that class is not a Service.
        return Class.forName(app.getPackageManager().resolveService(evento, 0).serviceInfo.name).asSubclass(Service.class);
    }

    /** Delivers a data message (key, value pairs) to that service; the notification it shows, or null. */
    static Notification recebe(String... dados) throws Exception {
        Intent evento = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "/topics/global");
        // Arguments are read as key, value pairs. An odd count throws on dados[i + 1].
        for (int i = 0; i < dados.length; i += 2) evento.putExtra(dados[i], dados[i + 1]);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Cancelling first makes get(0) this message's notification rather than an earlier one.
        nm.cancelAll();
        Robolectric.buildService(servico(), evento).create().startCommand(0, 1);
        // Null means the service posted nothing while it handled the start.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    /** Reports a receipt of idMsg as the app does and returns how many the server has counted. */
    static int recebimentos(long idMsg) {
        return DownloadImagesTest.pergunta(r -> InterfaceWebService.InformarRecebimento(idMsg, r)).optInt("QUANTIDADE");
    }
}
