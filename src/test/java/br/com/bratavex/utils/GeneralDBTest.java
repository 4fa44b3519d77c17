/*
 * Tests GeneralDB, which builds CREATE TABLE statements from an object's public fields and saves
 * and loads objects by reflection. The key field is mapped to a named key column. Three holders
 * cover the cases: Cliente has a long key with text, boolean, double and Date fields plus a static
 * and a final field; Chave has a text key; Medida has an int key with float and boxed fields. Each
 * test creates its table through exec, calls gravar, gravar_muitos or ler, and checks row counts
 * through linhas.
 */
package br.com.bratavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bratavex.ServidorDeTeste;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: objects saved to and loaded from the settings database by reflection over their public fields. */
@RunWith(RobolectricTestRunner.class)
public class GeneralDBTest {

    /**
     * The static contador and the final versao get no column, as the expected SQL in the first
     * test shows.
     */
    public static class Cliente {
        public long id;
        public String nome;
        public boolean ativo;
        public double saldo;
        public Date cadastro;
        public static int contador;
        public final int versao = 1;
    }

    public static class Chave {
        public String chave;
        public String valor;
    }

    public static class Medida {
        /**
         * Starts at -1, which gravar replaces with the next id, as it does Cliente's -1.
         */
        public int id = -1;
        public float peso;
        /**
         * preco is never set, and reads back as null.
         */
        public Integer quantidade;
        public Double preco;
    }

    @BeforeClass
    public static void servidor() throws Exception {
        // The app's start sends its push token to the server.
        ServidorDeTeste.iniciar();
    }

    private static void exec(String sql) {
        SQLiteDatabase db = DatabaseUtils.AbrirConexao(false);
        db.execSQL(sql);
        db.close();
    }

    /**
     * Counts rows with Android's own DatabaseUtils, named in full because this package has a class
     * with the same simple name.
     */
    private static long linhas(String tabela) {
        SQLiteDatabase db = DatabaseUtils.AbrirConexao(true);
        long n = android.database.DatabaseUtils.queryNumEntries(db, tabela);
        db.close();
        return n;
    }

    @Test
    public void createTableMapsTypesAndPutsTheKeyFirst() {
        // Here the columns after the key come out in name order: ativo, cadastro, nome, saldo. A
        // long key maps to NUMERIC, boolean to INT, Date and String to TEXT, and double to FLOAT.
        assertEquals("CREATE TABLE CLIENTE (\n  CODIGO NUMERIC PRIMARY KEY,\n  ativo INT,\n  cadastro TEXT,\n"
                        + "  nome TEXT,\n  saldo FLOAT\n);",
                GeneralDB.gera_query_create_table("CLIENTE", "CODIGO", "id", new Cliente()));
        // With rowid the key is SQLite's own and gets no column.
        assertEquals("CREATE TABLE CLIENTE (\n  ativo INT,\n  cadastro TEXT,\n  nome TEXT,\n  saldo FLOAT\n);",
                GeneralDB.gera_query_create_table("CLIENTE", "rowid", "id", new Cliente()));
    }

    @Test
    public void saveGivesNextIdThenUpdatesAndLoadReadsItBack() throws Exception {
        exec(GeneralDB.gera_query_create_table("CLIENTE", "CODIGO", "id", new Cliente()));
        Cliente c = new Cliente();
        c.id = -1;
        c.nome = "O'Hara";
        c.ativo = true;
        c.saldo = 12.5;
        c.cadastro = FodraUtils.stringJSONParaDataHora("2021-03-15T14:30:00");
        // A key of -1 makes gravar take the next id and write it back into the object: 1 for the
        // first row.
        assertTrue(GeneralDB.gravar("CLIENTE", "CODIGO", "id", c, true));
        assertEquals(1, c.id);

        Cliente outro = new Cliente();
        outro.id = -1;
        // The second object saved this way gets 2.
        assertTrue(GeneralDB.gravar("CLIENTE", "CODIGO", "id", outro, true));
        assertEquals(2, outro.id);

        Cliente lido = new Cliente();
        assertTrue(GeneralDB.ler("CLIENTE", "CODIGO", "id", 1L, lido));
        assertEquals(1, lido.id);
        assertEquals("O'Hara", lido.nome);
        assertTrue(lido.ativo);
        assertEquals(12.5, lido.saldo, 0);
        // The Date read back equals the parsed value.
        assertEquals(c.cadastro, lido.cadastro);

        // An id that exists is updated in place.
        c.nome = null;
        // Saving with the existing id 1 updates that row in place, so the table still has 2 rows.
        c.ativo = false;
        assertTrue(GeneralDB.gravar("CLIENTE", "CODIGO", "id", c, true));
        assertEquals(2, linhas("CLIENTE"));
        // lido is reused, so ler writes the stored null over its earlier nome.
        GeneralDB.ler("CLIENTE", "CODIGO", "id", 1L, lido);
        assertNull(lido.nome);
        assertFalse(lido.ativo);
        GeneralDB.ler("CLIENTE", "CODIGO", "id", 2L, lido);
        // outro was saved without cadastro, which reads back null.
        assertNull(lido.cadastro);
    }

    @Test
    public void intKeyGetsTheNextIdAndFloatAndBoxedFieldsLoad() throws Exception {
        // With an int key, the key column and the field share the name id.
        exec(GeneralDB.gera_query_create_table("MEDIDA", "id", "id", new Medida()));
        Medida m = new Medida();
        m.peso = 1.5f;
        m.quantidade = 3;
        assertTrue(GeneralDB.gravar("MEDIDA", "id", "id", m, true));
        assertEquals(1, m.id);

        Medida lida = new Medida();
        assertTrue(GeneralDB.ler("MEDIDA", "id", "id", 1, lida));
        // The float and boxed Integer values read back as saved.
        assertEquals(1.5f, lida.peso, 0f);
        assertEquals(Integer.valueOf(3), lida.quantidade);
        assertNull(lida.preco);
    }

    @Test
    public void textKeyIsInsertedThenUpdated() throws Exception {
        exec(GeneralDB.gera_query_create_table("CHAVES", "chave", "chave", new Chave()));
        Chave k = new Chave();
        k.chave = "COR";
        k.valor = "azul";
        // A text key is used as given; the second save with "COR" updates that row, leaving one
        // row holding "verde".
        assertTrue(GeneralDB.gravar("CHAVES", "chave", "chave", k, true));
        k.valor = "verde";
        assertTrue(GeneralDB.gravar("CHAVES", "chave", "chave", k, true));

        Chave lida = new Chave();
        GeneralDB.ler("CHAVES", "chave", "chave", "COR", lida);
        assertEquals("verde", lida.valor);
        assertEquals(1, linhas("CHAVES"));

        k.chave = "D'AVILA";
        // A key with a quote, saved twice, adds only one row, which makes 2 rows in all.
        assertTrue(GeneralDB.gravar("CHAVES", "chave", "chave", k, true));
        assertTrue(GeneralDB.gravar("CHAVES", "chave", "chave", k, true));
        assertEquals(2, linhas("CHAVES"));
    }

    @Test
    public void saveManyInsertsOnTheCallersConnection() {
        exec(GeneralDB.gera_query_create_table("CHAVES", "chave", "chave", new Chave()));
        Chave k = new Chave();
        k.chave = "A";
        // gravar_muitos uses the caller's open connection inside the caller's transaction.
        SQLiteDatabase db = DatabaseUtils.AbrirConexao(false);
        db.beginTransaction();
        assertTrue(GeneralDB.gravar_muitos(db, "CHAVES", "chave", "chave", k));
        k.chave = "B";
        assertTrue(GeneralDB.gravar_muitos(db, "CHAVES", "chave", "chave", k));
        // No existence check: the same key again breaks the primary key.
        assertFalse(GeneralDB.gravar_muitos(db, "CHAVES", "chave", "chave", k));
        // The duplicate returned false, yet the transaction still commits the two rows that went
        // in.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        assertEquals(2, linhas("CHAVES"));
    }

    @Test
    public void failuresOfSaveAndLoad() throws Exception {
        // Saving into a table that does not exist gives false.
        assertFalse(GeneralDB.gravar("NAO_EXISTE", "chave", "chave", new Chave(), false));

        exec("CREATE TABLE EXTRA (chave TEXT, outra TEXT)");
        exec("INSERT INTO EXTRA VALUES ('X', 'y')");
        Chave lida = new Chave();
        lida.valor = "antes";
        // No matching row: true, and the object is untouched.
        assertTrue(GeneralDB.ler("EXTRA", "chave", "chave", "Z", lida));
        // ler found no row for "Z", returned true and left the field as it was.
        assertEquals("antes", lida.valor);
        // A column with no field of that name.
        try {
            GeneralDB.ler("EXTRA", "chave", "chave", "X", lida);
            throw new AssertionError("no field outra");
        } catch (NoSuchFieldException esperado) {
        }
    }
}
