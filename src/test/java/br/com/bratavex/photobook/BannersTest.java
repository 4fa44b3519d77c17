/*
 * Runs the note screen, ProdutosNota, against the test server. After login, the first banner opens
 * on its own in a CustomDialog; later taps on the logo walk through the stored banners by their
 * dates and shown mark, and start the video player for a video banner. Banners are kept in a
 * Banners table, which consulta reads directly to check shown marks, end dates and deletions. With
 * no banners the logo opens the store address, and YoutubeActivity needs the note's player key to
 * stay open.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.photobook.login.LoginTest;
import br.com.bratavex.utils.DatabaseUtils;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the note's banners, fetched and stored, shown one at a time within their dates. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    /** Android starts the providers of the manifest; Robolectric leaves that to the test. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "br.com.bratavex.photobook.com.squareup.picasso");
    }

    static CustomDialog banner(ProdutosNota tela) {
        // The banner dialog is found by the tag the screen shows it under, so this is null while
        // no banner is on screen.
        return (CustomDialog) tela.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    /** Taps the logo and waits for what it opens: a banner dialog (returned) or an activity. */
    static CustomDialog toca(ProdutosNota tela) {
        tela.findViewById(R.id.ivLogo).performClick();
        // Either outcome ends the wait. peek leaves a started activity queued, so the caller can
        // still take it with getNextStartedActivity, and in that case null is returned.
        Espera.ate(() -> banner(tela) != null || shadowOf(tela).peekNextStartedActivity() != null);
        return banner(tela);
    }

    static String consulta(String sql) {
        SQLiteDatabase banco = DatabaseUtils.AbrirConexao(true);
        try (Cursor c = banco.rawQuery(sql, null)) {
            // Returns the first column of the first row as text, or null when the query returns no
            // row.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally, so a failing query does not leave the connection open.
            banco.close();
        }
    }

    @Test
    public void bannerOfTheDayShowsOnceThenTheLogoShowsTheNextOnes() throws Exception {
        String servidor = ServidorDeTeste.iniciar();
        DownloadImagesTest.entra("529.982.247-25", "1234");
        ProdutosNota tela = Robolectric.buildActivity(ProdutosNota.class).setup().get();
        // The first search starts when the menu has slid in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Espera.ate(() -> banner(tela) != null);

        CustomDialog primeiro = banner(tela);
        assertEquals(servidor + "/imagens/banner11.png?w=600&h=800", primeiro.getArguments().getString("url"));
        // The picture takes the window's whole width less the dialog's margins, not the close button's 48 dp.
        View imagem = primeiro.getView().findViewById(R.id.image);
        Espera.ate(() -> imagem.getWidth() > 0);
        assertEquals(tela.getWindow().getDecorView().getWidth() - 2 * primeiro.getView().getPaddingLeft(), imagem.getWidth());
        primeiro.getView().findViewById(R.id.image).performClick();
        // Tapping the picture starts an activity whose data is the banner's link.
        assertEquals(servidor + "/promocao/11", shadowOf(tela).getNextStartedActivity().getDataString());
        primeiro.getView().findViewById(R.id.ib_close).performClick();
        Espera.ate(() -> banner(tela) == null);
        // After the dialog closes, the banner image is saved under its id followed by banner.png.
        Espera.ate(() -> new File(AppSettings.EXTERNAL_IMAGE_PATH, "11banner.png").exists());

        // Banner 11 was shown; 12 is a video; 13 starts in three days, so the round starts again with 11.
        assertNull(toca(tela));
        Intent video = shadowOf(tela).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", video.getStringExtra("video"));
        assertEquals(servidor + "/promocao/11", toca(tela).getArguments().getString("link"));
        // Only banner 11 carries the shown mark; playing video banner 12 did not set IMPRESSO.
        assertEquals("0", consulta("SELECT COUNT(*) FROM Banners WHERE IMPRESSO = 1 AND IDPOSTAGEMMARKETING <> 11"));
    }

    @Test
    public void storedBannersAreUpdatedKeepingTheShownMarkAndTheOnesNoLongerListedDeleted() throws Exception {
        DownloadImagesTest.entra("529.982.247-25", "1234");
        ProdutosNota tela = Robolectric.buildActivity(ProdutosNota.class).setup().get();
        toca(tela).dismiss();
        String fim = consulta("SELECT DATAFIM FROM Banners WHERE IDPOSTAGEMMARKETING = 11");
        SQLiteDatabase banco = DatabaseUtils.AbrirConexao(false);
        // Ends 11 in the past and adds a row, 14, that the server does not list, to see what the
        // next refresh does with each.
        banco.execSQL("UPDATE Banners SET DATAFIM = '2000-01-01T00:00:00' WHERE IDPOSTAGEMMARKETING = 11");
        banco.execSQL("INSERT INTO Banners (DATAINICIO, DATAFIM, TIPO, IDPOSTAGEMMARKETING, LINK, ENDERECO) "
                + "VALUES ('2000-01-01T00:00:00', '2999-01-01T00:00:00', 'I', 14, 'x', 'x')");
        banco.close();
        Espera.ate(() -> banner(tela) == null);

        // Banner 11 kept its shown mark through the refresh, so the logo moves on to video banner
        // 12.
        assertNull(toca(tela));
        assertEquals(YoutubeActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // The server's end date replaced the one edited above.
        assertEquals(fim, consulta("SELECT DATAFIM FROM Banners WHERE IDPOSTAGEMMARKETING = 11"));
        // Banner 14 is no longer on the server's list, so it was deleted.
        assertEquals("0", consulta("SELECT COUNT(*) FROM Banners WHERE IDPOSTAGEMMARKETING = 14"));
    }

    @Test
    public void withNoBannersTheLogoOpensTheStore() throws Exception {
        DownloadImagesTest.entra("529.982.247-25", "1234");
        AtomicReference<ProdutosNota> tela = new AtomicReference<>();
        // With the server unreachable no banners are fetched, so the logo tap has nothing to show
        // in a dialog.
        LoginTest.semConexao(() -> {
            tela.set(Robolectric.buildActivity(ProdutosNota.class).setup().get());
            toca(tela.get());
        });
        // The store address is the data of the started intent.
        assertEquals("http://www.loja.example", shadowOf(tela.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoPlaysWithTheNoteKeyOrClosesWithAMessage() throws Exception {
        DownloadImagesTest.entra("529.982.247-25", "1234");
        Intent video = new Intent().putExtra("video", "https://www.youtube.com/watch?v=M7lc1UVf-VE");
        // Without a note there is no player key.
        YoutubeActivity semChave = Robolectric.buildActivity(YoutubeActivity.class, video).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the key the player finishes and shows the no_video_to_show message.
        assertTrue(semChave.isFinishing());
        assertEquals(semChave.getString(R.string.no_video_to_show), ShadowToast.getTextOfLatestToast());
        YoutubeActivity semVideo = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        // With no video extra at all it finishes already during setup, without idling the looper.
        assertTrue(semVideo.isFinishing());

        // With the note fetched by DownloadImagesTest.baixa, the same intent now keeps the player
        // open until the close button finishes it.
        DownloadImagesTest.baixa();
        YoutubeActivity tela = Robolectric.buildActivity(YoutubeActivity.class, video).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tela.isFinishing());
        tela.findViewById(R.id.ib_close).performClick();
        assertTrue(tela.isFinishing());
    }
}
