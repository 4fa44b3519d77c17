/*
 * Tests DatabaseUtils against the app's SQLite files under Robolectric. It covers the copy of the
 * settings database made by init, the checking and adding of columns, and SQL dumps. Each test
 * creates its tables through exec, which opens a connection with AbrirConexao(false), runs the
 * statements in order and closes it. The dump tests read back the file that CriaDumpSQL writes
 * into the app's files folder and look for exact statements in it.
 */
package br.com.bratavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bratavex.ServidorDeTeste;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20 (and the copy of the settings database at start): columns checked and added, SQL dumps. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    @BeforeClass
    public static void servidor() throws Exception {
        // The app's start sends its push token to the server.
        ServidorDeTeste.iniciar();
    }

    private static void exec(String... sql) {
        SQLiteDatabase db = DatabaseUtils.AbrirConexao(false);
        for (String s : sql) {
            db.execSQL(s);
        }
        db.close();
    }

    @Test
    public void initCopiesTheSettingsDatabaseOnlyWhenMissing() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> status = new ArrayList<>();
        DatabaseUtils.OnStatusDatabase registro = new DatabaseUtils.OnStatusDatabase() {
            public void OnCreated() { status.add("created"); }
            public void OnExists() { status.add("exists"); }
            public void OnError(String mensagem) { status.add(mensagem); }
        };
        // The file exists after app start, so delete must return true; with it gone, the first
        // init has to create it.
        assertTrue(app.getDatabasePath(DatabaseUtils.DATABASE_FILENAME_ROMANCE).delete());

        // The first init reports created and the second reports exists; no error message is added
        // between them.
        DatabaseUtils.init(app, registro);
        DatabaseUtils.init(app, registro);

        assertEquals(List.of("created", "exists"), status);
        // The copied database holds CONFIGURACOES with KEY and VALUE; one call can check several
        // comma-separated columns.
        assertTrue(DatabaseUtils.VerificaColunaNaTabela("CONFIGURACOES", "KEY, VALUE"));
    }

    @Test
    public void columnIsFoundOrAddedWithItsDefault() {
        exec("CREATE TABLE pedido (id INTEGER)");
        assertTrue(DatabaseUtils.VerificaColunaNaTabela("pedido", "id")); // empty table
        // A missing column and a missing table both give false.
        assertFalse(DatabaseUtils.VerificaColunaNaTabela("pedido", "obs"));
        assertFalse(DatabaseUtils.VerificaColunaNaTabela("nao_existe", "id"));

        // A row is inserted before the column is added, so the default can be seen filled into an
        // existing row.
        exec("INSERT INTO pedido VALUES (7)");
        // Adding obs with default 'nenhuma' returns true, and the row inserted earlier reads back
        // "nenhuma".
        assertTrue(DatabaseUtils.VerificaColunaNaTabelaECriaSeNaoHouver("pedido", "obs", "TEXT", "'nenhuma'"));
        assertTrue(DatabaseUtils.VerificaColunaNaTabela("pedido", "obs"));
        SQLiteDatabase db = DatabaseUtils.AbrirConexao(true);
        Cursor c = db.rawQuery("SELECT obs FROM pedido", null);
        c.moveToFirst();
        assertEquals("nenhuma", c.getString(0));
        c.close();
        db.close();

        // The column is already there, so nothing changes and the result is true; a missing table
        // gives false.
        assertTrue(DatabaseUtils.VerificaColunaNaTabelaECriaSeNaoHouver("pedido", "obs", "TEXT", "'outra'"));
        assertFalse(DatabaseUtils.VerificaColunaNaTabelaECriaSeNaoHouver("nao_existe", "obs", "TEXT", "''"));
    }

    @Test
    public void dumpWritesTablesAndRowsWithTheirRowids() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Explicit rowids 5 and 9 show that the dump keeps them; the quote in O'Neil tests
        // escaping, and busca_content is a table the dump must leave out.
        exec("CREATE TABLE cli (id INTEGER, nome TEXT, valor REAL)",
                "INSERT INTO cli (rowid, id, nome, valor) VALUES (5, 7, 'O''Neil', 2.5)",
                "INSERT INTO cli (rowid, id, nome, valor) VALUES (9, 8, NULL, NULL)",
                "CREATE TABLE busca_content (x TEXT)");

        // A null second argument and a false last argument give a plain dump, and the path
        // returned is the file of that name in the app's files folder.
        String caminho = DatabaseUtils.CriaDumpSQL(app, null, "dump.sql", false);
        assertEquals(app.getFileStreamPath("dump.sql").toString(), caminho);
        String dump = new String(Files.readAllBytes(new File(caminho).toPath()));
        assertTrue(dump.startsWith("-- Criando tabelas\n\nBEGIN TRANSACTION;"));
        assertTrue(dump.contains("CREATE TABLE cli (id INTEGER, nome TEXT, valor REAL);"));
        assertTrue(dump.contains("CREATE TABLE CONFIGURACOES (KEY TEXT UNIQUE, VALUE TEXT);"));
        // Quotes in text are doubled and SQL NULL is written as lowercase null; the two inserts
        // follow each other with no newline between them.
        assertTrue(dump.contains("INSERT INTO cli (rowid, id, nome, valor) VALUES (5, 7, 'O''Neil', 2.5);"
                + "INSERT INTO cli (rowid, id, nome, valor) VALUES (9, 8, null, null);"));
        assertFalse(dump.contains("busca_content"));
        assertTrue(dump.contains("COMMIT;\n"));

        // With true as the last argument, the dump writes one template line per table and then
        // each row's values between [<table>] and [<>] markers.
        String modelo = new String(Files.readAllBytes(
                new File(DatabaseUtils.CriaDumpSQL(app, null, "modelo.sql", true)).toPath()));
        assertTrue(modelo.contains("-- TEMPLATE <cli>: <INSERT INTO cli (rowid, id, nome, valor) VALUES (%s);>\n"
                + "[<cli>]5, 7, 'O''Neil', 2.5[<>]\n[<cli>]9, 8, null, null[<>]\n"));
    }

    @Test
    public void dumpKeepsLongsDoublesAndBlobsAndLeavesOutSqliteTables() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A long beyond int range, a double with nine decimals and a blob must all come back
        // exactly as written; AUTOINCREMENT also makes SQLite create sqlite_sequence.
        exec("CREATE TABLE evento (id INTEGER PRIMARY KEY AUTOINCREMENT, quando INTEGER, valor REAL, dados BLOB)",
                "INSERT INTO evento (quando, valor, dados) VALUES (1700000000123, 2.123456789, X'0A1B')");

        String dump = new String(Files.readAllBytes(
                new File(DatabaseUtils.CriaDumpSQL(app, null, "eventos.sql", false)).toPath()));
        assertTrue(dump, dump.contains(", 1700000000123, 2.123456789, X'0A1B');"));
        // SQLite's own tables stay out of the dump.
        assertFalse(dump.contains("sqlite_sequence"));
    }
}
