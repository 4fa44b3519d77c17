/*
 * Drives the Sales screen in Robolectric on a fixed 411x891 dp screen. Before each test an account
 * is logged in, and the note the server returns for ReceberNota(201) is stored as the active note.
 * Sales is then opened either from the product list or with products placed in its intent. Helpers
 * find RecyclerView rows by adapter position, tap their buttons and read their texts, idling the
 * main looper 100 ms after each action. Counts are checked in three places: on screen, in Room
 * through naBase, and on the server through noServidor, where uploads follow a delay after the
 * last change.
 */
package br.com.bratavex.photobook.sales;

import static br.com.bratavex.photobook.download_image.DownloadImagesTest.pergunta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.room.Database;
import br.com.bratavex.model.Product;
import br.com.bratavex.photobook.Nota;
import br.com.bratavex.photobook.ProdutosNota;
import br.com.bratavex.photobook.R;
import br.com.bratavex.photobook.Sacola;
import br.com.bratavex.photobook.SettingsActivity;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.photobook.login.LoginTest;
import br.com.bratavex.utils.InterfaceWebService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the sales count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SalesTest {

    /**
     * The screen built by the last abre call; every row helper reads from it.
     */
    private Sales sales;

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    /** Maria logged in with her active note, stored as the login and download screens store them. */
    @Before
    public void entraComNota() throws Exception {
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        // Sales and ControllerDB read the note back from this key, so it must be stored before any
        // screen opens.
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, pergunta(r -> InterfaceWebService.ReceberNota(201, r)));
    }

    @Test
    public void listOpensSalesWhoseCountsStayWithinLimitsAndUploadTwoSecondsLater() {
        ActivityController<ProdutosNota> controle = Robolectric.buildActivity(ProdutosNota.class).setup();
        ProdutosNota lista = controle.get();
        // The list fills only after the note loads, so the counter text is what the test waits on.
        Espera.ate(() -> "6".contentEquals(((TextView) lista.findViewById(R.id.botaoSacolaCounter)).getText()));
        // The list's other buttons open the bag, the note and the settings, each declared in the manifest.
        int[] botoes = {R.id.botaoSacola, R.id.botaoNota, R.id.botaoaAjustes};
        Class<?>[] telas = {Sacola.class, Nota.class, SettingsActivity.class};
        // Each click is followed at once by reading the next started intent, so botoes and telas
        // must stay in matching order; resolveActivity gives null for an activity the manifest
        // does not declare.
        for (int i = 0; i < botoes.length; i++) {
            lista.findViewById(botoes[i]).performClick();
            Intent aberta = shadowOf(lista).getNextStartedActivity();
            assertEquals(telas[i].getName(), aberta.getComponent().getClassName());
            assertNotNull(lista.getPackageManager().resolveActivity(aberta, 0));
        }
        lista.findViewById(R.id.botaoVendas).performClick();
        Intent vendas = shadowOf(lista).getNextStartedActivity();
        controle.pause().stop().destroy(); // before its menu animation starts the banners
        abre(vendas);

        // Position 0 heads the discounted group and position 5 the undiscounted one; the next
        // check places the necklace in the first group and the earring in the second.
        assertEquals("Com desconto", texto(0, R.id.txtHeaderName));
        assertEquals("Sem desconto", texto(5, R.id.txtHeaderName));
        int colar = linha("COLAR PEROLA DOURADO"), brinco = linha("BRINCO ARGOLA PRATA");
        assertTrue(colar > 0 && colar < 4 && brinco > 5);
        // Four adds on a product whose limit is 3 stop at 3/3, and six removes on one with limit 5
        // stop at 0/5, so counts are held within 0..limit.
        for (int i = 0; i < 4; i++) toca(colar, R.id.mbAddItem);
        for (int i = 0; i < 6; i++) toca(brinco, R.id.mbRemoveItem);
        assertEquals("3/3", texto(colar, R.id.txtCount));
        assertEquals("0/5", texto(brinco, R.id.txtCount));

        // Room holds the held counts first, before any upload.
        Espera.ate(() -> naBase(1001) == 3 && naBase(1002) == 0);
        // Two seconds of looper time pass the upload delay; after that the server must hold the
        // same counts and no upload may be left pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Espera.ate(() -> noServidor(1001) == 3 && noServidor(1002) == 0 && !ControllerDB.VerificarEnvioPendente());
    }

    @Test
    public void totalsHeadersAndDetailDialog() {
        // Product arguments here are id, name, an empty text, unit price, whether discounted,
        // limit and starting count; rows come out as header, BOLSA, divider, header, CINTO.
        abre(produtos(new Product(1, "BOLSA", "", 50.0, true, 2, 0), new Product(2, "CINTO", "", 25.0, false, 1, 0)));
        // rows: header, BOLSA, divider, header, CINTO
        for (int i = 0; i < 3; i++) toca(1, R.id.mbAddItem);
        // A remove at zero keeps 0/1, and the next add gives 1/1.
        toca(4, R.id.mbRemoveItem);
        assertEquals("0/1", texto(4, R.id.txtCount));
        toca(4, R.id.mbAddItem);

        // Three adds on BOLSA with limit 2 stop at 2/2.
        assertEquals("2/2", texto(1, R.id.txtCount));
        // Each header count starts with its group's units: 2 in the discounted group, 1 in the
        // other.
        assertTrue(texto(0, R.id.txtHeaderCount).startsWith("2/"));
        assertTrue(texto(3, R.id.txtHeaderCount).startsWith("1/"));
        // Worked through: BOLSA 2 × 50,00 = 100,00, less 30,00 of discount, leaves 70,00; CINTO 1
        // × 25,00 has no discount; the total is 125,00 and the amount due is 125,00 − 30,00 =
        // 95,00.
        assertEquals("Total: R$ 125,00 A pagar: R$ 95,00 R$ 100,00 R$ 30,00 R$ 70,00 R$ 25,00", textos(sales.findViewById(R.id.footer),
                R.id.txtTotalValue, R.id.txtNetTotalValue, R.id.txtWithDiscountFooterValue, R.id.txtWithDiscountFooterValueDisc,
                R.id.txtWithDiscountFooterValueTotal, R.id.txtWithoutDiscountFooterValueTotal));
        // The note shows the favorite line: 40 % of the discounted group over the 30 % already given.
        assertEquals("Pedido pela Favorita: mais R$ 10,00 de desconto", textos(sales.findViewById(R.id.footer), R.id.txtFavoriteValue));

        // An id of 0 taps the whole row, which opens the product's detail dialog.
        toca(1, 0);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("BOLSA Quantidade: 2\nValor: R$ 100,00\nDesconto: R$ 30,00\nTotal: R$ 70,00",
                textos(dialogo.getWindow().getDecorView(), R.id.txtTitle, R.id.txtMessage));
        // The dismiss button must close the dialog, or the next getLatestDialog check could read
        // it.
        dialogo.findViewById(R.id.btnDismiss).performClick();
        assertFalse(dialogo.isShowing());
        toca(4, 0);
        // An undiscounted row's dialog shows only the quantity and the total, with no value or
        // discount lines.
        assertEquals("Quantidade: 1\nTotal: R$ 25,00", textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage));
    }

    @Test
    public void countsAreKeptForTheSameNoteOnly() throws Exception {
        // New products each time: on a device the intent's parcel copies them.
        abre(produtos(new Product(1001, "COLAR", "", 89.9, true, 3, 0)));
        // Two adds give 2, and the test waits until Room holds it before reopening.
        toca(1, R.id.mbAddItem);
        toca(1, R.id.mbAddItem);
        Espera.ate(() -> naBase(1001) == 2);
        abre(produtos(new Product(1001, "COLAR", "", 89.9, true, 3, 0)));
        // Reopening under the same note puts the stored count back onto fresh product objects.
        assertEquals("2/3", texto(1, R.id.txtCount));

        JSONObject nova = ControllerDB.DadosNotaAtiva();
        // A different note number makes the stored counts belong to another note; opening then
        // shows 0/3, and Room's count for the product becomes 0.
        nova.getJSONObject(ControllerDB.KEY_NOTA).put(ControllerDB.KEY_NUMERONOTA, "999999");
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, nova);
        abre(produtos(new Product(1001, "COLAR", "", 89.9, true, 3, 0)));
        assertEquals("0/3", texto(1, R.id.txtCount));
        assertEquals(0, naBase(1001));
    }

    @Test
    public void uploadWaitsForTheLastChangeAndStaysPendingWithoutConnection() throws Exception {
        JSONObject nota = ControllerDB.DadosNotaAtiva();
        // With this flag set to "N", the favorite line in the footer is hidden.
        nota.getJSONObject(ControllerDB.KEY_CONFIG).put(ControllerDB.KEY_EXIBIR_INFOS_DESCONTO_FAVORITA, "N");
        ConfiguracoesDB.gravarObj(ControllerDB.KEY_NOTA_ATIVA, nota);
        abre(produtos(new Product(1003, "PULSEIRA", "", 65.0, true, 2, 0)));
        assertEquals(View.GONE, sales.findViewById(R.id.txtFavoriteValue).getVisibility());
        // Timing traced with the 100 ms idle inside toca: about 1.9 s after the second add nothing
        // is pending yet, and by 2.2 s the change is marked pending because there is no
        // connection. The second add at 1.6 s restarts the wait.
        LoginTest.semConexao(() -> {
            toca(1, R.id.mbAddItem);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            toca(1, R.id.mbAddItem);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
            assertFalse(ControllerDB.VerificarEnvioPendente());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(ControllerDB.VerificarEnvioPendente());
        });
    }

    @Test
    public void totalsSheetPeeksOpensOnTapAndBackClosesItFirst() {
        abre(new Intent(RuntimeEnvironment.getApplication(), Sales.class));
        // Opened with no products, the screen shows its empty-list text.
        assertEquals(View.VISIBLE, sales.findViewById(R.id.txtNoItemsToDisplay).getVisibility());
        BottomSheetBehavior<View> folha = BottomSheetBehavior.from(sales.findViewById(R.id.footer));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, folha.getState());
        // A tap on the total expands the sheet.
        sales.findViewById(R.id.txtTotalValue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, folha.getState());
        // With the sheet open, the first back collapses it and does not finish the activity; only
        // the second back finishes it.
        sales.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, folha.getState());
        assertFalse(sales.isFinishing());
        sales.onBackPressed();
        assertTrue(sales.isFinishing());
    }

    /**
     * Fetches the note from the server again and returns the sold count of the item with this
     * product id, or -1 when no item has it.
     */
    static long noServidor(long idProduto) {
        JSONArray itens = pergunta(r -> InterfaceWebService.ReceberNota(201, r)).optJSONArray(ControllerDB.KEY_ITEMS);
        for (int i = 0; i < itens.length(); i++) {
            if (itens.optJSONObject(i).optLong(ControllerDB.KEY_ID_PRODUTO) == idProduto) {
                return itens.optJSONObject(i).optLong(ControllerDB.KEY_QTDE_VENDIDA);
            }
        }
        return -1;
    }

    /** The count Room keeps, read off the main thread as Room requires. */
    public static long naBase(long id) {
        // Sums every Room row with this id, so an id with no row gives 0; the query runs on a new
        // thread and join waits for it.
        return CompletableFuture.supplyAsync(() -> Database.INSTANCE.get().productDao().getAll().stream()
                .filter(p -> p.getId() == id).mapToLong(Product::getCountSold).sum(), r -> new Thread(r).start()).join();
    }

    static Intent produtos(Product... produtos) {
        // The products reach Sales as a parcelable list under Sales.EXTRA_PRODUCTS.
        return new Intent(RuntimeEnvironment.getApplication(), Sales.class)
                .putParcelableArrayListExtra(Sales.EXTRA_PRODUCTS, new ArrayList<>(Arrays.asList(produtos)));
    }

    void abre(Intent intent) {
        // setup takes the activity through create, start and resume; the 100 ms idle lets posted
        // layout work finish before rows are read.
        sales = Robolectric.buildActivity(Sales.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    View linha(int posicao) {
        // findViewHolderForAdapterPosition gives only rows that are laid out, which the tall
        // screen set in @Config makes room for.
        return ((RecyclerView) sales.findViewById(R.id.rvProducts)).findViewHolderForAdapterPosition(posicao).itemView;
    }

    int linha(String nome) {
        for (int i = 0; i < ((RecyclerView) sales.findViewById(R.id.rvProducts)).getAdapter().getItemCount(); i++) {
            // Header and divider rows have no txtName and are skipped; -1 means no row has that
            // name.
            if (linha(i).findViewById(R.id.txtName) != null && nome.equals(texto(i, R.id.txtName))) return i;
        }
        return -1;
    }

    /** Taps a view of a row (0: the row itself). */
    void toca(int posicao, int id) {
        (id == 0 ? linha(posicao) : linha(posicao).findViewById(id)).performClick();
        // Idling after each tap lets the count, the totals and any dialog update before the next
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    String texto(int posicao, int id) {
        return textos(linha(posicao), id);
    }

    /** The texts of the views with these ids under raiz, joined by spaces. */
    public static String textos(View raiz, int... ids) {
        StringBuilder s = new StringBuilder();
        // A space goes before every text except the first.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) raiz.findViewById(id)).getText());
        return s.toString();
    }
}
