/*
 * Tests Sacola, which shows the note's photos in a grid, and Nota, which shows the note's summary
 * and item rows. entraComNota logs in and stores the active note fetched from the server.
 * entraComFotos then writes a 40x40 PNG for every photo, both plain and rmc_, in the image
 * directory. abre builds a screen, waits until its progress bar is GONE and idles 100 ms.
 * compartilha reads the share intent and origem reads the file a grid cell was decoded from. Tests
 * compare these against ControllerDB's note data and the texts returned by SalesTest.textos.
 */
package br.com.bratavex.photobook;

import static br.com.bratavex.photobook.download_image.DownloadImagesTest.pergunta;
import static br.com.bratavex.photobook.sales.SalesTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.ProdutosDB;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.utils.InterfaceWebService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: the bag (Sacola) and the note (Nota). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SacolaNotaTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    @Test
    public void bagShowsTheNotePhotosOpensTheViewerAndSharesThemAll() throws Exception {
        entraComFotos();
        Sacola sacola = abre(Sacola.class);
        // With a note stored, the header shows the first element of DATA_EMISSAO_RETORNO_NOTA.
        assertEquals("Atualizada em " + ControllerDB.DATA_EMISSAO_RETORNO_NOTA()[0], textos(sacola.getWindow().getDecorView(), R.id.atualizadaem));
        GridView grade = sacola.findViewById(R.id.grid);
        // There is one cell per photo file, matching the seven URIs shared below.
        assertEquals(7, grade.getAdapter().getCount());
        // Products with photos come first by name: BRINCO's three photos lead; not linked, the plain files show.
        String[] brinco = ControllerDB.PRODUTOS_NOTA_ATIVA().get(0).FOTOS;
        assertEquals(ControllerDB.geraNomeInternoFoto(brinco[1]), new File(origem(grade, 1)).getName());

        // A click on cell 1 passes index 1, the brinco's second photo, to the viewer along with
        // its product's paths.
        grade.performItemClick(null, 1, 1);
        Intent visor = shadowOf(sacola).getNextStartedActivity();
        assertEquals(1, visor.getIntExtra(DisplayPictureActivity.EXTRA_INDEX, -1));
        assertEquals("Brinco Argola Prata", visor.getStringExtra(DisplayPictureActivity.EXTRA_PHOTO_DESC));
        String[] comEtiqueta = visor.getStringArrayExtra(DisplayPictureActivity.EXTRA_PHOTO_PATH_WITH_TAG);
        // The with-tag extra holds the rmc_ path even though this grid showed the plain file.
        assertEquals("rmc_" + ControllerDB.geraNomeInternoFoto(brinco[1]), new File(comEtiqueta[1]).getName());

        Intent envio = compartilha(sacola);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envio.getAction());
        ArrayList<Uri> fotos = envio.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(7, fotos.size());
        assertEquals("br.com.bratavex.photobook.provider", fotos.get(0).getAuthority());
        // One description per described product (BRINCO, COLAR, PULSEIRA, TORNOZELEIRA).
        assertEquals(4, envio.getStringExtra(Intent.EXTRA_TEXT).split("\n\n").length);
    }

    @Test
    public void bagShowsLabelledFilesOnlyWhenLinkedAndUnreadableOnesAsUnavailable() throws Exception {
        entraComFotos();
        // BRINCO's second photo loses its plain file; its labelled copy stays.
        String foto = ControllerDB.PRODUTOS_NOTA_ATIVA().get(0).FOTOS[1];
        // delete() returns false when the file is absent, so this assertion also proves
        // entraComFotos wrote it.
        assertTrue(new File(AppSettings.EXTERNAL_IMAGE_PATH, ControllerDB.geraNomeInternoFoto(foto)).delete());

        // Otherwise Robolectric decodes even a missing file into a bitmap, and the indisponivel
        // fallback would never appear.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing file decodes to null
        GridView grade = abre(Sacola.class).findViewById(R.id.grid);
        // Not linked, the cell reads the deleted plain file, fails to decode it and falls back to
        // indisponivel.
        assertEquals(R.drawable.indisponivel, shadowOf(imagem(grade, 1).getDrawable()).getCreatedFromResId());

        ControllerDB.GRAVA_PERMITE_VINCULAR(true);
        ControllerDB.setShareDescription(false);
        // Both settings are read when Sacola opens, so a new screen is built after changing them.
        // Once linked, cell 1 reads the labelled copy, which still exists.
        Sacola comVinculo = abre(Sacola.class);
        assertEquals("rmc_" + ControllerDB.geraNomeInternoFoto(foto), new File(origem(comVinculo.findViewById(R.id.grid), 1)).getName());
        assertFalse(compartilha(comVinculo).hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyBagSaysNoPhotoAndSharesNothing() {
        // With no login and no note, the header falls back to --- and the grid has no cells.
        Sacola sacola = abre(Sacola.class);
        assertEquals("Atualizada em ---", textos(sacola.getWindow().getDecorView(), R.id.atualizadaem));
        assertEquals(0, ((GridView) sacola.findViewById(R.id.grid)).getAdapter().getCount());
        sacola.findViewById(R.id.compartilhar).performClick();
        // Sharing with no photos shows the not-photographed toast and starts nothing.
        assertEquals("Este produto ainda não foi fotografado.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sacola).getNextStartedActivity());
    }

    @Test
    public void noteShowsItsDataTotalsAndItems() throws Exception {
        JSONObject dados = entraComNota().getJSONObject(ControllerDB.KEY_NOTA);
        // The expected date and time are formatted from the note's own DATANOTA and DATARETORNO.
        // LocalDateTime.parse needs an ISO local date-time and throws on anything else. Splitting
        // the "dd/MM/yyyy HH:mm" form at the space gives the date and the time parts.
        String[] emissao = LocalDateTime.parse(dados.getString("DATANOTA")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")).split(" ");
        String retorno = LocalDateTime.parse(dados.getString("DATARETORNO")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

        Nota nota = abre(Nota.class);
        // The expected string is the texts of the listed ids, in the order given, separated by
        // spaces.
        assertEquals("Nota nº 458712 Modelo: 55 Emissão: " + emissao[0] + " Hora: " + emissao[1] + " Retorno: " + retorno
                        + " Vendedora: MARIA APARECIDA SOUZA Representante: 301 Itens: 6 Unidades: 17"
                        + " Valor dos itens: R$ 1.288,60 Total da nota: R$ 1.288,60",
                textos(nota.getWindow().getDecorView(), R.id.nota, R.id.nmodelo, R.id.datanota, R.id.horanota, R.id.collectDateText,
                        R.id.nome, R.id.idrepresentante, R.id.produtos, R.id.quantidade, R.id.valor, R.id.total));
        assertEquals(View.VISIBLE, nota.findViewById(R.id.collectDateLayout).getVisibility());
        // The bar's maximum is the note's unit count, 17.
        assertEquals(17, ((SeekBar) nota.findViewById(R.id.seekBar)).getMax());

        // Rows in the note's order: COLAR (with discount) first, ANEL (without) fourth.
        View colar = linha(nota, 0), anel = linha(nota, 3);
        // A discounted row fills produto, quantidade and valor and hides semdesconto. A row
        // without discount hides layout and fills the views ending in 2.
        assertEquals(View.GONE, colar.findViewById(R.id.semdesconto).getVisibility());
        assertEquals("Colar Perola Dourado 3 R$ 89,90", textos(colar, R.id.produto, R.id.quantidade, R.id.valor));
        assertEquals(View.GONE, anel.findViewById(R.id.layout).getVisibility());
        assertEquals("Anel Solitario 1 R$ 120,00", textos(anel, R.id.produto2, R.id.quantidade2, R.id.valor2));
    }

    @Test
    public void noteWithoutReturnDateHidesItAndTheSoldBarShowsSalesButCannotBeDragged() throws Exception {
        JSONObject dados = entraComNota();
        // The note is edited in memory and written back under KEY_NOTA_ATIVA before the screen
        // opens. The edits remove the return date, set a total of 1000 that differs from the
        // items' sum, and mark only item 1 as sold, with 4 units.
        dados.getJSONObject("NOTA").remove("DATARETORNO");
        dados.getJSONObject("NOTA").put(ControllerDB.KEY_VALORTOTALNOTA, 1000);
        for (int i = 0; i < 6; i++) dados.getJSONArray(ControllerDB.KEY_ITEMS).getJSONObject(i).put(ControllerDB.KEY_QTDE_VENDIDA, i == 1 ? 4 : 0);
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, dados);

        Nota nota = abre(Nota.class);
        assertEquals(View.GONE, nota.findViewById(R.id.collectDateLayout).getVisibility());
        // The total shows the note's own value, 1.000,00, not the items' sum of 1.288,60.
        assertEquals("Valor dos itens: R$ 1.288,60 Total da nota: R$ 1.000,00", textos(nota.getWindow().getDecorView(), R.id.valor, R.id.total));
        SeekBar vendido = nota.findViewById(R.id.seekBar);
        // The progress is the sum of the sold quantities: 0+4+0+0+0+0 = 4.
        assertEquals(4, vendido.getProgress());
        long agora = SystemClock.uptimeMillis();
        // A tap at the right edge would move a normal SeekBar close to its maximum. Progress
        // staying at 4 shows the bar ignores touch.
        float x = vendido.getWidth() - 1, y = vendido.getHeight() / 2f;
        vendido.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, x, y, 0));
        vendido.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(4, vendido.getProgress());
    }

    /** Maria logged in with her active note, stored as the login and download screens store them. */
    static JSONObject entraComNota() throws Exception {
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        // The answer from ReceberNota is stored as the active note. DadosNotaAtiva then reads it
        // back, so callers get the stored form.
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, pergunta(r -> InterfaceWebService.ReceberNota(201, r)));
        return ControllerDB.DadosNotaAtiva();
    }

    /** With the note's photos where the download leaves them, each plain and as its labelled rmc_ copy. */
    static void entraComFotos() throws Exception {
        entraComNota();
        for (ProdutosDB produto : ControllerDB.PRODUTOS_NOTA_ATIVA()) {
            for (String foto : produto.FOTOS) {
                // Every photo gets both a plain and an rmc_ copy, so a test can delete one of them
                // to see what is shown instead.
                for (String prefixo : new String[]{"", "rmc_"}) {
                    File arquivo = new File(AppSettings.EXTERNAL_IMAGE_PATH, prefixo + ControllerDB.geraNomeInternoFoto(foto));
                    ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", arquivo);
                }
            }
        }
    }

    /** Opens a screen and waits until its data, read off the main thread, is shown. */
    static <T extends Activity> T abre(Class<T> tela) {
        T activity = Robolectric.buildActivity(tela).setup().get();
        // The layout of each screen opened this way must contain a view with id progressBar. After
        // it turns GONE, 100 ms more lets posted UI work run.
        Espera.ate(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static Intent compartilha(Sacola sacola) {
        sacola.findViewById(R.id.compartilhar).performClick();
        return shadowOf(sacola).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static ImageView imagem(GridView grade, int posicao) {
        // getView with a null convertView inflates a fresh cell for the position, so any position
        // can be read without scrolling.
        return grade.getAdapter().getView(posicao, null, grade).findViewById(R.id.image);
    }

    /** The file a cell's picture was read from. */
    static String origem(GridView grade, int posicao) {
        return shadowOf(((BitmapDrawable) imagem(grade, posicao).getDrawable()).getBitmap()).getCreatedFromPath();
    }

    static View linha(Nota nota, int posicao) {
        // Only laid-out rows have a holder. The tests use positions 0 and 3, which abre has
        // already laid out.
        return ((RecyclerView) nota.findViewById(R.id.produtosnota_produtos)).findViewHolderForAdapterPosition(posicao).itemView;
    }
}
