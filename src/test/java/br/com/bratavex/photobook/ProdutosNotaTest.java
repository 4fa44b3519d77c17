/*
 * Tests the ProdutosNota product list: its search box, its offline behaviour, the upload of a
 * pending sale and the Favorita popup menu. abreLista builds the screen and polls with Espera
 * until the adapter has items. nomes binds each position into a fresh holder to read the names in
 * adapter order, including cards off screen. procura walks a view tree. menuFavorita and escolhe
 * open the popup and click an item by its id, then return the next started intent. ProdutoCardTest
 * reuses several of these static helpers. Login and download steps come from DownloadImagesTest.
 */
package br.com.bratavex.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.Espera;
import br.com.bratavex.ServidorDeTeste;
import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.room.Database;
import br.com.bratavex.model.Product;
import br.com.bratavex.photobook.download_image.DownloadImagesTest;
import br.com.bratavex.photobook.login.LoginTest;
import br.com.bratavex.utils.InterfaceWebService;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 12: the product list of the note, its search, and the Favorita menu. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosNotaTest {

    @BeforeClass
    public static void servidor() throws Exception {
        ServidorDeTeste.iniciar();
    }

    /** The list screen as the download screen opens it, once it shows the note's products. */
    public static ProdutosNota abreLista() {
        // setup() returns before the list is filled, so Espera.ate polls until the adapter reports
        // at least one item.
        ProdutosNota tela = Robolectric.buildActivity(ProdutosNota.class).setup().get();
        Espera.ate(() -> lista(tela).getAdapter().getItemCount() > 0);
        return tela;
    }

    static RecyclerView lista(ProdutosNota tela) {
        return tela.findViewById(R.id.produtosnota_produtos);
    }

    /** Names on the cards of the list, as the list's own adapter binds them. */
    static List<String> nomes(ProdutosNota tela) {
        RecyclerView lista = lista(tela);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // A new holder is created for each position with view type 0 and bound by hand. This
            // reads the names of items outside the visible area too. The cast requires the adapter
            // to be an AdapterListaProdutos.
            RecyclerView.ViewHolder cartao = lista.getAdapter().createViewHolder(lista, 0);
            ((AdapterListaProdutos) lista.getAdapter()).onBindViewHolder((ViewHolderListProdutos) cartao, i);
            nomes.add(((TextView) cartao.itemView.findViewById(R.id.descricaoProduto)).getText().toString());
        }
        return nomes;
    }

    @Test
    public void listShowsTheNoteWithPhotosFirstAndRegistersPush() throws Exception {
        DownloadImagesTest.maria();
        ProdutosNota tela = abreLista();

        assertEquals(List.of("Brinco Argola Prata", "Colar Perola Dourado", "Pulseira Cristal", "Tornozeleira Delicada",
                "Anel Solitario", "Relogio Feminino Rose"), nomes(tela));
        assertEquals("MARIA", ((TextView) tela.findViewById(R.id.toolbar_title)).getText().toString());
        // The bag counter must show 6, which matches the six names above.
        assertEquals("6", ((TextView) tela.findViewById(R.id.botaoSacolaCounter)).getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoSacolaBadge).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.produtosnota_aviso_sem_conexao).getVisibility());
        // The same /loja/101 path is checked against the server's base URL in the Favorita test
        // below.
        assertTrue(ControllerDB.URL_SITE_FAVORITA(false).endsWith("/loja/101"));
        // Push registration finishes later, so the test waits for the flag before checking both
        // topic subscriptions.
        Espera.ate(ControllerDB::tokenInformadoParaCentral);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(List.of("idrep_301", "idfilial_1")));
    }

    static String mensagem() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mensagem_customizada_mensagem)).getText().toString();
    }

    /** Runs the main looper for some real time: the search waits on RxJava's clock. */
    static void aguarda(long ms) {
        // The deadline is absolute wall-clock time. For example, aguarda(1500) returns only after
        // at least 1.5 s of real time has passed.
        long fim = System.currentTimeMillis() + ms;
        Espera.ate(() -> System.currentTimeMillis() > fim);
    }

    @Test
    public void offlineShowsTheStoredNoteOrAMessage() throws Exception {
        // The login runs with the server reachable; only opening the screen runs inside
        // semConexao.
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        AtomicReference<ProdutosNota> tela = new AtomicReference<>();
        LoginTest.semConexao(() -> {
            // With no connection and no note downloaded yet, the screen shows a dialog, and the
            // wait ends as soon as any dialog exists.
            tela.set(Robolectric.buildActivity(ProdutosNota.class).setup().get());
            Espera.ate(() -> ShadowDialog.getLatestDialog() != null);
        });
        assertEquals(tela.get().getString(R.string.global_aviso_sem_internet_longa), mensagem());

        // After a download with the server up, opening offline shows the six stored products
        // together with the no-connection notice.
        DownloadImagesTest.baixa();
        LoginTest.semConexao(() -> tela.set(abreLista()));
        assertEquals(View.VISIBLE, tela.get().findViewById(R.id.produtosnota_aviso_sem_conexao).getVisibility());
        assertEquals(6, nomes(tela.get()).size());

        // A server that has no note for her answers with its own message.
        DownloadImagesTest.entra("248.438.034-80", "1234");
        Robolectric.buildActivity(ProdutosNota.class).setup();
        Espera.ate(() -> "Não há nota ativa no momento.".equals(mensagem()));
    }

    @Test
    public void searchByNameOrCodeFromThreeCharactersAfterASecond() throws Exception {
        DownloadImagesTest.maria();
        ProdutosNota tela = abreLista();
        EditText busca = tela.findViewById(R.id.edtSearch);

        tela.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.VISIBLE, busca.getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.toolbar_title).getVisibility());

        busca.setText("col");
        long inicio = System.currentTimeMillis();
        Espera.ate(() -> lista(tela).getAdapter().getItemCount() == 1);
        // The list narrows only after a delay, measured here as at least 900 ms of real time from
        // the text change.
        assertTrue(System.currentTimeMillis() - inicio >= 900);
        assertEquals(List.of("Colar Perola Dourado"), nomes(tela));

        // A product code matches as well as a name.
        busca.setText("br1002");
        Espera.ate(() -> nomes(tela).equals(List.of("Brinco Argola Prata")));
        // Fewer than three characters change nothing.
        busca.setText("an");
        // 1.5 s is longer than the search delay, so any change would already have shown.
        aguarda(1500);
        assertEquals(List.of("Brinco Argola Prata"), nomes(tela));
        // The bag counter stays at 6 whatever the filter shows.
        assertEquals("6", ((TextView) tela.findViewById(R.id.botaoSacolaCounter)).getText().toString());

        // Emptying the box is the exception to the three-character rule: it brings back all six
        // items.
        busca.setText("");
        Espera.ate(() -> lista(tela).getAdapter().getItemCount() == 6);
        // Closing the search drops the one typed just before and shows the whole list.
        busca.setText("pul");
        tela.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.GONE, busca.getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.toolbar_title).getVisibility());
        // Waiting past the delay shows that the pending pul search never runs.
        aguarda(1500);
        assertEquals(6, lista(tela).getAdapter().getItemCount());
    }

    @Test
    public void pendingSalesAreSentWhenTheListOpens() throws Exception {
        DownloadImagesTest.entra("390.533.447-05", "4321");
        DownloadImagesTest.baixa();
        // The insert runs on its own thread and join() waits for it, so the row exists before the
        // pending flag is set.
        Thread gravacao = new Thread(() -> Database.INSTANCE.get().productDao().insert(
                new Product(1002, "BRINCO ARGOLA PRATA", "", 49.9, false, 10, 3)));
        gravacao.start();
        gravacao.join();
        ControllerDB.MarcarEnvioPendente(true);

        abreLista();
        // Opening the list sends the pending sale, and the flag is cleared once it has been sent.
        Espera.ate(() -> !ControllerDB.VerificarEnvioPendente());
        JSONObject nota = DownloadImagesTest.pergunta(r -> InterfaceWebService.ReceberNotaDistribuidor(303, r));
        // The server's copy of the note must then report 3 sold for its first item.
        assertEquals(3, nota.getJSONArray("ITENS").getJSONObject(0).getLong("QUANTIDADE_VENDIDA"));
    }

    /** The views of a type under a view, in layout order. */
    static <T> List<T> procura(View view, Class<T> tipo, List<T> achados) {
        // The walk is pre-order, with a parent added before its children, so get(0) is the first
        // match from the top of the tree.
        if (tipo.isInstance(view)) {
            achados.add(tipo.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            procura(((ViewGroup) view).getChildAt(i), tipo, achados);
        }
        return achados;
    }

    /** Opens the Favorita menu and returns its list of items. */
    static ListView menuFavorita(Activity tela) {
        tela.findViewById(R.id.botaoFavoritaZap).performClick();
        // The popup is found as the latest popup window on the application's shadow, and the item
        // list is the first ListView inside its content view.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return procura(menu, ListView.class, new ArrayList<>()).get(0);
    }

    static Intent escolhe(Activity tela, int item) {
        ListView menu = menuFavorita(tela);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by menu id, not by position. If no id matches, nothing is clicked,
            // and the call returns null unless an earlier start is still queued.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, 0);
            }
        }
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void favoritaSharesOnWhatsAppOrBusinessOpensNewOrderAndSecondInvoice() throws Exception {
        DownloadImagesTest.maria();
        ProdutosNota tela = abreLista();
        // The returned base URL is what the new-order and invoice links must start with.
        String servidor = ServidorDeTeste.iniciar();

        assertEquals(3, menuFavorita(tela).getAdapter().getCount());
        Intent zap = escolhe(tela, R.id.popUpFavorita);
        assertEquals("com.whatsapp", zap.getPackage());
        assertEquals("whatsapp://send?text=Conheca%20a%20Favorita", zap.getDataString());
        assertEquals(servidor + "/loja/101", escolhe(tela, R.id.newOrder).getDataString());
        assertEquals(servidor + "/boleto", escolhe(tela, R.id.secondInvoice).getDataString());

        // Where WhatsApp is missing, WhatsApp Business is tried, and without either a message says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(escolhe(tela, R.id.popUpFavorita));
        assertEquals(tela.getString(R.string.no_whatsapp), ShadowToast.getTextOfLatestToast());

        ComponentName business = new ComponentName("com.whatsapp.w4b", "com.whatsapp.w4b.Main");
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("whatsapp");
        // Registering an activity in com.whatsapp.w4b for ACTION_VIEW on the whatsapp scheme makes
        // the fallback intent resolvable, so the next choice starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(business);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(business, filtro);
        assertEquals("com.whatsapp.w4b", escolhe(tela, R.id.popUpFavorita).getPackage());
    }

    @Test
    public void secondInvoiceOnlyForCountry1AndNoFavoritaForCountry6() throws Exception {
        DownloadImagesTest.entra(DownloadImagesTest.MARIA, "1234");
        // IDPAIS is changed in the stored login data before the screen is built, so the menu is
        // built from the new value.
        JSONObject login = ConfiguracoesDB.getObj("LOGIN");
        login.getJSONObject("DADOS").put("IDPAIS", 2);
        ConfiguracoesDB.gravarObj("LOGIN", login);
        ListView menu = menuFavorita(Robolectric.buildActivity(ProdutosNota.class).setup().get());
        // Two items remain, and the loop checks that neither is secondInvoice.
        assertEquals(2, menu.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertFalse(((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.secondInvoice);
        }

        DownloadImagesTest.entra("41234567", "abcd");
        ProdutosNota tela = Robolectric.buildActivity(ProdutosNota.class).setup().get();
        // With this login the Favorita button is GONE, so it cannot be clicked at all.
        assertEquals(View.GONE, tela.findViewById(R.id.botaoFavoritaZap).getVisibility());
    }
}
