package br.com.bratavex.photobook.download_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.ProdutosDB;
import br.com.bratavex.photobook.AppSettings;
import br.com.bratavex.photobook.ProdutosNota;
import br.com.bratavex.photobook.R;
import br.com.bratavex.photobook.login.LoginTest;
import br.com.bratavex.utils.InterfaceWebService;
import br.com.bratavex.utils.ResultadoInterfaceWebService;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 7: the note and its photos are fetched, stamped and stored before the product list opens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadImagesTest {

    public static final String MARIA = "529.982.247-25";

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    /** Logs in through login/validar_senha and stores the answer as LoginViewModel does. */
    public static void entra(String cpf, String senha) throws Exception {
        // Each test is a new app with its own folders, while static caches outlive it: the app's image
        // folder and FileProvider's roots.
        AppSettings.EXTERNAL_IMAGE_PATH = null;
        AppSettings.init(RuntimeEnvironment.getApplication());
        Field raizes = FileProvider.class.getDeclaredField("sCache");
        raizes.setAccessible(true);
        ((Map<?, ?>) raizes.get(null)).clear();
        ControllerDB.zerarNomeTelefonePermite();
        ConfiguracoesDB.gravarObj("LOGIN", pergunta(r -> InterfaceWebService.ValidarSenha(cpf, senha, r)));
    }

    /** Maria logged in, her note and photos downloaded. */
    public static void maria() throws Exception {
        entra(MARIA, "1234");
        baixa();
    }

    /** Calls the server through InterfaceWebService and waits for its answer, which must be a success. */
    public static JSONObject pergunta(Consumer<ResultadoInterfaceWebService> chamada) {
        AtomicReference<Object> resposta = new AtomicReference<>();
        chamada.accept(new ResultadoInterfaceWebService() {
            @Override
            public void sucesso(JSONObject objeto) {
                resposta.set(objeto);
            }

            @Override
            public void falha(JSONObject objeto, Long codigo, String msg) {
                resposta.set(msg);
            }
        });
        Espera.ate(() -> resposta.get() != null);
        assertTrue(String.valueOf(resposta.get()), resposta.get() instanceof JSONObject);
        return (JSONObject) resposta.get();
    }

    static DownloadImagesActivity abre(boolean forcar) {
        return Robolectric.buildActivity(DownloadImagesActivity.class,
                new Intent().putExtra(DownloadImagesActivity.FORCE_APPLY, forcar)).setup().get();
    }

    static void esperaLista(DownloadImagesActivity tela) {
        Espera.ate(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals(ProdutosNota.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    /** Runs the download screen as the login starts it, until it hands over to the product list. */
    public static DownloadImagesActivity baixa() {
        DownloadImagesActivity tela = abre(false);
        esperaLista(tela);
        return tela;
    }

    static void esperaErro(DownloadImagesActivity tela, int mensagem, int botao) {
        TextView erro = tela.findViewById(R.id.error_text_view);
        Espera.ate(() -> erro.getVisibility() == View.VISIBLE);
        assertEquals(tela.getString(mensagem), erro.getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(botao).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.description_text_view).getVisibility());
    }

    /** Whether the rmc_ copy of the photo differs from the photo where the WhatsApp icon of the labels goes. */
    static boolean carimbada(String foto) throws Exception {
        String nome = ControllerDB.geraNomeInternoFoto(foto);
        // 720x960 photos: the icon (36 px, asset wpp2x.png) starts at x 68, y 786.
        int original = ImageIO.read(new File(AppSettings.EXTERNAL_IMAGE_PATH, nome)).getRGB(86, 804);
        return ImageIO.read(new File(AppSettings.EXTERNAL_IMAGE_PATH, "rmc_" + nome)).getRGB(86, 804) != original;
    }

    @Test
    public void sellerNoteIsStoredAndEveryPhotoDownloadedWithAStampedCopy() throws Exception {
        entra(MARIA, "1234");
        ControllerDB.GRAVA_NOME_TELEFONE("Maria Souza", "11 98888-7777");
        ControllerDB.GRAVA_PERMITE_VINCULAR(true);
        DownloadImagesActivity tela = baixa();

        assertEquals("458712", ControllerDB.NUMERO_NOTA());
        assertEquals("7 de 7", ((TextView) tela.findViewById(R.id.description_text_view)).getText().toString());
        int fotos = 0;
        for (ProdutosDB produto : ControllerDB.PRODUTOS_NOTA_ATIVA()) {
            for (String foto : produto.FOTOS) {
                assertTrue(foto, carimbada(foto));
                fotos++;
            }
        }
        assertEquals(7, fotos);
    }

    /** With real drawing the name is stamped dark, as the identification preview shows it, over a light outline. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stampedNameIsDarkUnderNativeGraphics() throws Exception {
        entra(MARIA, "1234");
        ControllerDB.GRAVA_NOME_TELEFONE("Maria Souza", "11 98888-7777");
        ControllerDB.GRAVA_PERMITE_VINCULAR(true);
        baixa();

        String nome = ControllerDB.geraNomeInternoFoto(ControllerDB.PRODUTOS_NOTA_ATIVA().get(0).FOTOS[0]);
        BufferedImage copia = ImageIO.read(new File(AppSettings.EXTERNAL_IMAGE_PATH, "rmc_" + nome));
        // 720x960 photos: the name's letters (38 px) stand on the line y 772 from x 68; the icon is below it.
        int escuros = 0;
        for (int x = 68; x < 300; x++) {
            for (int y = 734; y < 772; y++) {
                int rgb = copia.getRGB(x, y);
                if (Math.max((rgb >> 16) & 0xff, Math.max((rgb >> 8) & 0xff, rgb & 0xff)) < 60) escuros++;
            }
        }
        assertTrue(String.valueOf(escuros), escuros > 100);
    }

    @Test
    public void distributorGetsItsNoteAndCopiesStayPlainUntilForced() throws Exception {
        entra("390.533.447-05", "4321");
        baixa();
        assertEquals("77120", ControllerDB.NUMERO_NOTA());
        String foto = ControllerDB.PRODUTOS_NOTA_ATIVA().get(0).FOTOS[0];
        assertFalse(carimbada(foto));

        // Labels switched on: existing copies are kept, unless the screen is told to apply them again.
        ControllerDB.GRAVA_NOME_TELEFONE("Carlos", "11 97777-6666");
        ControllerDB.GRAVA_PERMITE_VINCULAR(true);
        baixa();
        assertFalse(carimbada(foto));
        esperaLista(abre(true));
        assertTrue(carimbada(foto));
    }

    @Test
    public void errorsOfferRetryWhichStartsAgain() throws Exception {
        entra("248.438.034-80", "1234");
        DownloadImagesActivity semNota = abre(false);
        esperaErro(semNota, R.string.default_error_msg, R.id.retry_button);
        assertEquals(View.GONE, semNota.findViewById(R.id.continue_button).getVisibility());

        entra(MARIA, "1234");
        AtomicReference<DownloadImagesActivity> tela = new AtomicReference<>();
        LoginTest.semConexao(() -> {
            tela.set(abre(false));
            esperaErro(tela.get(), R.string.global_aviso_sem_internet_longa, R.id.retry_button);
        });
        tela.get().findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, tela.get().findViewById(R.id.error_text_view).getVisibility());
        esperaLista(tela.get());
        assertEquals("458712", ControllerDB.NUMERO_NOTA());
    }

    @Test
    public void progressCountsTheFetchedPhotosThenTheOnesOnDisk() throws Exception {
        maria();
        // Brinco's three photos are gone from the folder: they are fetched again, the other four counted after.
        for (String foto : ControllerDB.PRODUTOS_NOTA_ATIVA().get(0).FOTOS) {
            assertTrue(new File(AppSettings.EXTERNAL_IMAGE_PATH, ControllerDB.geraNomeInternoFoto(foto)).delete());
        }
        assertEquals("7 de 7", ((TextView) baixa().findViewById(R.id.description_text_view)).getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsItsRun() throws Exception {
        entra(MARIA, "1234");
        ActivityController<DownloadImagesActivity> tela = Robolectric.buildActivity(DownloadImagesActivity.class, new Intent()).setup();
        tela.recreate();
        esperaLista(tela.get());
        // one request for the note: no second download
        assertEquals(1, ShadowLog.getLogsForTag("INTERFACECOM").stream().filter(l -> "ativa".equals(l.msg)).count());
    }

    @Test
    public void withoutConnectionTheStoredNoteIsUsed() throws Exception {
        maria();
        LoginTest.semConexao(() -> esperaLista(abre(false)));
    }

    @Test
    public void aPhotoThatCannotBeSavedOffersContinue() throws Exception {
        entra(MARIA, "1234");
        // A folder where one photo should be written makes that download fail and the others go on.
        String foto = "http://" + ServidorDeTeste.iniciar().substring(8) + "/fotos_produtos/acessar?foto=p1003-2.png/true";
        assertTrue(new File(AppSettings.EXTERNAL_IMAGE_PATH, ControllerDB.geraNomeInternoFoto(foto)).mkdirs());
        DownloadImagesActivity tela = abre(false);
        esperaErro(tela, R.string.produtosnota_avisofalha, R.id.continue_button);
        assertEquals(View.GONE, tela.findViewById(R.id.retry_button).getVisibility());
        assertTrue(new File(AppSettings.EXTERNAL_IMAGE_PATH,
                "rmc_" + ControllerDB.geraNomeInternoFoto(foto.replace("p1003-2", "p1003-1"))).exists());

        tela.findViewById(R.id.continue_button).performClick();
        esperaLista(tela);
    }
}
