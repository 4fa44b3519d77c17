/*
 * Exercises a product card in the note's list and the DisplayPictureActivity its photos open.
 * Static helpers build the state. lista logs in, stores the name, phone and label flag, downloads
 * the note and photos, and opens ProdutosNota. cartao forces the RecyclerView to lay out one
 * position. paginas collects a carousel's ImageViews. compartilhadas asks the server for its share
 * count. Tests click views and read the next started intent from Robolectric's shadow activity,
 * checking extras, file paths under AppSettings.EXTERNAL_IMAGE_PATH and content URIs. Every helper
 * that talks to the server relies on the class setup having started ServidorDeTeste.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.utils.ComunicacaoServidor;
import br.com.bratavex.utils.ResultadoComunicacao;

import com.synnapps.carouselview.CarouselView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: a product's card in the list, and the photo viewer its photos open. */
@RunWith(RobolectricTestRunner.class)
public class ProdutoCardTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    /** Maria's list after her note and photos were downloaded, labels on or off. */
    static ProdutosNota lista(boolean etiquetas) throws Exception {
        // The login comes first. The settings writes and the download follow it, and abreLista
        // opens the screen last, once the photos are downloaded.
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        ControllerDB.GRAVA_NOME_TELEFONE("Maria Souza", "11 98888-7777");
        // The flag picks which files are used. With true, the viewer and the share use the rmc_
        // copies; with false, they use the plain files, as the tests below show.
        ControllerDB.GRAVA_PERMITE_VINCULAR(etiquetas);
        DownloadImagesTest.baixa();
        return ProdutosNotaTest.abreLista();
    }

    /** The card at a position of the list (0 brinco, 1 colar, 4 anel), scrolled to and laid out. */
    static View cartao(ProdutosNota tela, int posicao) {
        RecyclerView lista = ProdutosNotaTest.lista(tela);
        // A RecyclerView only creates holders for positions inside its laid-out area. Scrolling to
        // the position and forcing an exact 1080x1920 measure and layout makes the holder exist.
        // Without this, findViewHolderForAdapterPosition returns null and reading itemView throws.
        lista.scrollToPosition(posicao);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    static String texto(View cartao, int id) {
        return ((TextView) cartao.findViewById(id)).getText().toString();
    }

    /** The images of the carousel's pages built so far. */
    static List<ImageView> paginas(View carrossel) {
        // Only pages already inflated are found. Index 0 is the first page, but later pages may
        // not be there yet.
        return ProdutosNotaTest.procura(carrossel, ImageView.class, new ArrayList<>());
    }

    /** How many photos the server has counted as shared by her, asked by sharing one more. */
    static int compartilhadas() {
        // The future is completed from either callback, so join() returns either the success body
        // or the failure text. A failure text that is not JSON makes the JSONObject constructor
        // throw, and that is rethrown as an AssertionError.
        CompletableFuture<String> resposta = new CompletableFuture<>();
        try {
            // The probe shares one photo named sonda. The QUANTIDADE the server answers therefore
            // counts this probe too, and esperaCompartilhadas allows for that.
            new ComunicacaoServidor().enviar("produtos", "compartilhar", new JSONObject("{\"CPF\": \""
                    + ControllerDB.CPF() + "\", \"FOTOS\": [\"sonda\"]}"), new ResultadoComunicacao() {
                        @Override
                        public void sucesso(int httpCode, int tamanhoRetorno, String retorno) {
                            resposta.complete(retorno);
                        }

                        @Override
                        public void falha(String erro) {
                            resposta.complete(erro);
                        }
                    });
            return new JSONObject(resposta.join()).getInt("QUANTIDADE");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the server has counted the photos shared since the count given. */
    static void esperaCompartilhadas(int antes, int fotos) {
        int[] sondas = {0};
        // sondas counts the probes made while waiting, because each compartilhadas call adds one
        // share; an array is used so the lambda can change it. For example, say antes was 5
        // (including its own probe) and the app shares 3, making 8. The first probe in the wait
        // returns 9, and 9 - 1 == 5 + 3, so the wait ends.
        Espera.ate(() -> compartilhadas() - ++sondas[0] == antes + fotos);
    }

    @Test
    public void cardShowsCroppedPhotoPriceQuantityAndTapOpensTheViewer() throws Exception {
        ProdutosNota tela = lista(true);
        View colar = cartao(tela, 1);

        assertEquals("Colar Perola Dourado", texto(colar, R.id.descricaoProduto));
        assertEquals("R$ 89,90 com desconto", texto(colar, R.id.preco_item_com_sem_desc));
        assertEquals("Quantidade: 3", texto(colar, R.id.item_produtofoto_quantidade));
        ImageView foto = paginas(colar.findViewById(R.id.carouselItem)).get(0);
        // The drawable must be a BitmapDrawable. Its 640x600 bitmap is the cropped image the card
        // is expected to show.
        Bitmap recorte = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        assertEquals(640, recorte.getWidth());
        assertEquals(600, recorte.getHeight());

        foto.performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after the previous one.
        Intent visor = shadowOf(tela).getNextStartedActivity();
        assertEquals(DisplayPictureActivity.class.getName(), visor.getComponent().getClassName());
        String link = ControllerDB.PRODUTOS_NOTA_ATIVA().get(1).FOTOS[0];
        // The internal file name is derived from the photo's link by geraNomeInternoFoto. The
        // plain file is that name under EXTERNAL_IMAGE_PATH, and the labelled copy has rmc_ in
        // front of it.
        String nome = ControllerDB.geraNomeInternoFoto(link);
        assertArrayEquals(new String[]{link}, visor.getStringArrayExtra("photoName"));
        assertArrayEquals(new String[]{AppSettings.EXTERNAL_IMAGE_PATH + "/" + nome}, visor.getStringArrayExtra("photoPathWithoutTag"));
        assertArrayEquals(new String[]{AppSettings.EXTERNAL_IMAGE_PATH + "/rmc_" + nome}, visor.getStringArrayExtra("photoPathWithTag"));
        // A tap on the first page opens the viewer at index 0.
        assertEquals(0, visor.getIntExtra("index", -1));
        assertEquals("Colar Perola Dourado", visor.getStringExtra("description"));
        assertEquals("Colar de perolas com fecho dourado, 45 cm.", visor.getStringExtra("fullDescription"));
    }

    @Test
    public void productWithoutPhotosShowsPlaceholderAndHasNothingToShare() throws Exception {
        ProdutosNota tela = lista(false);
        View anel = cartao(tela, 4);

        assertEquals("R$ 120,00 sem desconto", texto(anel, R.id.preco_item_com_sem_desc));
        // Its description is empty, so there is no panel to open.
        assertEquals(View.INVISIBLE, anel.findViewById(R.id.iv_show_hide_desc).getVisibility());
        ImageView foto = paginas(anel.findViewById(R.id.carouselItem)).get(0);
        // Without photos, the carousel page holds the indisponivel drawable, which is checked
        // through the resource it was created from.
        assertEquals(R.drawable.indisponivel, shadowOf(foto.getDrawable()).getCreatedFromResId());
        foto.performClick();
        anel.findViewById(R.id.item_produtofoto_compartilhar).performClick();
        // After both clicks no activity was started, and the latest toast is the not-photographed
        // message.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals(tela.getString(R.string.produtosnota_produto_nao_fotografado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void descriptionPanelOpensClosesAndCopiesOnLongPress() throws Exception {
        ProdutosNota tela = lista(false);
        View colar = cartao(tela, 1);
        View painel = colar.findViewById(R.id.ll_desc);
        assertEquals(View.INVISIBLE, painel.getVisibility());

        colar.findViewById(R.id.iv_show_hide_desc).performClick();
        // The panel animates. 450 ms of looper time lets the show animation finish before its
        // visibility is read, and the same wait is used for the hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(View.VISIBLE, painel.getVisibility());
        colar.findViewById(R.id.iv_hide_desc).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(View.INVISIBLE, painel.getVisibility());

        // A long press on the details copies the full description to the clipboard and confirms it
        // with a toast.
        colar.findViewById(R.id.detalhes_produto).performLongClick();
        ClipboardManager area = (ClipboardManager) tela.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Colar de perolas com fecho dourado, 45 cm.", area.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(tela.getString(R.string.description_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsEveryStampedPhotoThroughTheProviderAndTellsTheServer() throws Exception {
        ProdutosNota tela = lista(true);
        // This count is taken before the share, and it already includes its own probe.
        int antes = compartilhadas();
        cartao(tela, 0).findViewById(R.id.item_produtofoto_compartilhar).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, the way a chooser
        // wraps it.
        Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND_MULTIPLE, envio.getAction());
        // The read permission on the content URIs lets the receiving app open the files.
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("Brinco de argola em prata 925, 3 cm.", envio.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> fotos = envio.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, fotos.size());
        for (int i = 0; i < 3; i++) {
            String nome = ControllerDB.geraNomeInternoFoto(ControllerDB.PRODUTOS_NOTA_ATIVA().get(0).FOTOS[i]);
            // Labels are on, so each URI is the provider authority, then /fotos/, then the rmc_
            // file name, in the product's photo order.
            assertEquals("content://br.com.bratavex.photobook.provider/fotos/rmc_" + nome, fotos.get(i).toString());
        }
        // The server may count the three shares after the click has already returned, so this
        // waits rather than checking at once.
        esperaCompartilhadas(antes, 3);

        // The setting is read at share time. The same card, with the screen not rebuilt, now sends
        // no text.
        ControllerDB.setShareDescription(false);
        cartao(tela, 0).findViewById(R.id.item_produtofoto_compartilhar).performClick();
        envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(envio.hasExtra(Intent.EXTRA_TEXT));
    }

    /** The viewer as a tap on the first photo of the card at the position opens it, and its page images. */
    static DisplayPictureActivity visor(ProdutosNota tela, int posicao) {
        // The click only queues the intent. Robolectric does not launch the viewer by itself, so
        // it is built here from that intent.
        paginas(cartao(tela, posicao).findViewById(R.id.carouselItem)).get(0).performClick();
        DisplayPictureActivity visor = Robolectric.buildActivity(DisplayPictureActivity.class,
                shadowOf(tela).getNextStartedActivity()).setup().get();
        // 100 ms of looper time lets the viewer's posted work fill in the carousel pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return visor;
    }

    static String arquivo(DisplayPictureActivity visor, int pagina) {
        ImageView imagem = paginas(visor.findViewById(R.id.carouselShare)).get(pagina);
        // getCreatedFromPath gives the file the bitmap was decoded from, so the tests compare file
        // paths, not pixels.
        return shadowOf(((BitmapDrawable) imagem.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void viewerShowsStampedPhotosSharesTheOneShownAndOpensTheBag() throws Exception {
        DisplayPictureActivity visor = visor(lista(true), 0);
        // The paths are read from the viewer's own intent, so the check follows whatever the card
        // passed.
        String[] comEtiqueta = visor.getIntent().getStringArrayExtra("photoPathWithTag");
        assertEquals("Brinco Argola Prata", ((TextView) visor.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(comEtiqueta[0], arquivo(visor, 0));

        int antes = compartilhadas();
        ((CarouselView) visor.findViewById(R.id.carouselShare)).setCurrentItem(2);
        visor.findViewById(R.id.btnShare).performClick();
        Intent envio = shadowOf(visor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("Brinco de argola em prata 925, 3 cm.", envio.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://br.com.bratavex.photobook.provider/fotos/"
                + comEtiqueta[2].substring(comEtiqueta[2].lastIndexOf('/') + 1),
                envio.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        esperaCompartilhadas(antes, 1);

        visor.findViewById(R.id.mais).performClick();
        assertEquals(Sacola.class.getName(), shadowOf(visor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLabelsTheViewerShowsThePlainPhotos() throws Exception {
        DisplayPictureActivity visor = visor(lista(false), 0);
        String semEtiqueta = visor.getIntent().getStringArrayExtra("photoPathWithoutTag")[0];
        assertEquals(semEtiqueta, arquivo(visor, 0));
        // and shares the one it shows
        visor.findViewById(R.id.btnShare).performClick();
        Intent envio = shadowOf(visor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://br.com.bratavex.photobook.provider/fotos/" + semEtiqueta.substring(semEtiqueta.lastIndexOf('/') + 1),
                envio.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // With no photos it shows the placeholder page, which has nothing to share.
        String[] nenhuma = new String[0];
        DisplayPictureActivity vazio = Robolectric.buildActivity(DisplayPictureActivity.class, new Intent()
                .putExtra("photoPathWithTag", nenhuma).putExtra("photoPathWithoutTag", nenhuma).putExtra("photoName", nenhuma))
                .setup().get();
        vazio.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(vazio).getNextStartedActivity());
    }
}
