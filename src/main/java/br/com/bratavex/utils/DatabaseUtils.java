/*
 * Prepares and opens the app's two SQLite files and offers schema checks and an SQL dump. init
 * must run first: it keeps the Context used by every open, then checks whether romance.db opens
 * read-only, and when it does not, creates the folder and file and copies the same-named asset
 * over it, reporting OnCreated, OnExists or OnError. AbrirConexao and AbrirConexaoVendas open
 * romance.db and app-database.db, while the column helpers and CriaDumpSQL work only on
 * romance.db.
 */
package br.com.bratavex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseUtils {

    public static final String DATABASE_FILENAME_ROMANCE = "romance.db";
    public static final String DATABASE_FILENAME_VENDAS = "app-database.db";

    /**
     * Set by init and read by every open, so it is null until init has run.
     */
    private static Context context;

    public static void init(Context contexto, OnStatusDatabase status) {

        context = contexto;

        try {

            checkAndCopy(contexto, status);

        } catch (Exception e){

            status.OnError(e.toString());

        }

    }

    /**
     * Read-write opens pass CREATE_IF_NECESSARY, which also gives write access because
     * OPEN_READWRITE is zero, and create an empty file when none exists; each caller owns and must
     * close the returned database.
     */
    public static SQLiteDatabase AbrirConexao(boolean readOnlyMode){

        return SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_FILENAME_ROMANCE).getAbsolutePath(), null,
                readOnlyMode ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    /**
     * Same as AbrirConexao but for app-database.db, which init neither checks nor copies.
     */
    public static SQLiteDatabase AbrirConexaoVendas(boolean readOnlyMode){

        return SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_FILENAME_VENDAS).getAbsolutePath(), null,
                readOnlyMode ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    /**
     * A file that cannot be opened counts as missing and is replaced by the asset; each failed
     * step reports OnError and stops before OnCreated.
     */
    private static void checkAndCopy(Context context, OnStatusDatabase status) throws IOException {
        boolean dbExist = checkDataBase();

        if (!dbExist){

            try {

                createDatabaseFile();

            } catch (Exception e) {
                status.OnError(e.toString());
                return;
            }

            try {

                copyDataBase(context);

            } catch (Exception e) {

                status.OnError(e.toString());
                return;
            }

            if (status != null)
                status.OnCreated();

        } else {

            if (status != null)
                status.OnExists();

        }

    }

    private static void createDatabaseFile() throws Exception {

        String fullfname = DatabaseUtils.context.getDatabasePath(DATABASE_FILENAME_ROMANCE).getAbsolutePath();
        File testfile = new File(fullfname);

        // The folder is the path with /romance.db removed, e.g. .../databases/romance.db gives
        // .../databases; it has to exist before the copy writes the file.
        File dbFolder = new File(fullfname.replace("/romance.db", ""));
        dbFolder.mkdirs();
        testfile.createNewFile();
        testfile.setWritable(true);

    }

    private static boolean checkDataBase() {

        boolean retorno = true;

        /* Database 1 = Romance */
        {
            if (checkDatabaseRomance() == false)
                retorno = false;
        }

        return retorno;
    }


    private static boolean checkDatabaseRomance() {
        return checkDatabaseInternal(DATABASE_FILENAME_ROMANCE);
    }

    private static boolean checkDatabaseInternal(String dataBaseArchivo) {
        String fullfname = context.getDatabasePath(dataBaseArchivo).getAbsolutePath();

        SQLiteDatabase checkDB = null;
        try {
            File testfile = new File(fullfname);
            // A folder at that path, or no file at all, returns false; the open goes through
            // AbrirConexao, which always targets romance.db whatever name was passed in.
            if (testfile.exists() && testfile.isDirectory() != true) {

                checkDB = AbrirConexao(true);

                if (checkDB != null) {
                    checkDB.close();
                }
                return true;
            }
        } catch (SQLiteException e) {
            return false;
        }


        return false;

    }


    private static void copyDataBase(Context context) throws Exception {

        copyDataBaseInternal(context, DATABASE_FILENAME_ROMANCE);

    }

    private static void copyDataBaseInternal(Context context, String nomeDB) throws Exception {

        String  fullfname = context.getDatabasePath(nomeDB).getAbsolutePath();

        InputStream inputStream = context.getAssets().open(nomeDB);

        OutputStream outputStream = new FileOutputStream(fullfname);

        byte[] buffer = new byte[1024];
        int length;

        // Copies in 1 KB chunks from the asset that has the same name as the file, overwriting the
        // empty file that createDatabaseFile made.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();

    }

    /**
     * Returns true when the query compiles, so an empty table still counts; table and column are
     * pasted into the SQL unquoted, e.g. produtos and preco give SELECT preco FROM produtos LIMIT
     * 1.
     */
    public static boolean VerificaColunaNaTabela(String tabela, String coluna){

        boolean resultado = false;
        SQLiteDatabase bd = null;
        try {
            bd = DatabaseUtils.AbrirConexao(true);

            String sql = String.format("SELECT %s FROM %s LIMIT 1", coluna, tabela);

            Log.d("DATABASEUTILS", sql);

            if (bd != null){

                Cursor cursor = bd.rawQuery(sql, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        int index = cursor.getColumnIndex(coluna);

                    }
                    cursor.close();

                }

                bd.close();
                resultado = true;

            }

        }
        catch(Exception ex)
        {
            // a missing column or table throws from rawQuery, before bd.close above
            if (bd != null) bd.close();
            resultado = false;
        }

        return resultado;

    }

    /**
     * padrao is inserted as a SQL literal, so text needs its own quotes: produtos, ativo, TEXT,
     * 'S' gives ALTER TABLE produtos ADD COLUMN ativo TEXT DEFAULT 'S'; returns true when the
     * column existed or the ALTER ran without error.
     */
    public static boolean VerificaColunaNaTabelaECriaSeNaoHouver(String tabela, String coluna, String tipo, String padrao){

        boolean resultado = VerificaColunaNaTabela(tabela, coluna);

        if (resultado)
            return resultado;

        String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s", tabela, coluna, tipo, padrao);
        Log.d("DATABASEUTILS", sql);

        SQLiteDatabase bd = null;
        try {
            bd = DatabaseUtils.AbrirConexao(false);


            if (bd != null){

                Cursor cursor = bd.rawQuery(sql, null);
                if (cursor != null) {

                    // rawQuery only compiles the statement, and moving the cursor is what runs it,
                    // so this is the step that applies the ALTER.
                    if (cursor.moveToFirst()) {

                        int index = cursor.getColumnIndex(coluna);

                    }
                    cursor.close();

                }

                bd.close();
                resultado = true;

            }

        }
        catch(Exception ex)
        {
            // a missing table throws from rawQuery, before bd.close above
            if (bd != null) bd.close();
            resultado = false;
        }

        return resultado;

    }

    public interface OnStatusDatabase {

        void OnCreated();
        void OnExists();
        void OnError(String mensagem);

    }

    /**
     * Writes to an app-private file named aquivo, replacing any earlier one, and returns its full
     * path, or null when any step throws; all CREATE and INSERT statements sit inside one BEGIN
     * TRANSACTION and COMMIT.
     */
    public static String CriaDumpSQL(Context context, String tablelist, String aquivo, boolean modelo){

        try {

            SQLiteDatabase bd = DatabaseUtils.AbrirConexao(true);
            ArrayList<String> tables = new ArrayList<String>();
            FileOutputStream fos = context.openFileOutput(aquivo, Context.MODE_PRIVATE);
            fos.write("-- Criando tabelas\n\n".getBytes());
            fos.write("BEGIN TRANSACTION;\n\n".getBytes());
            if (bd != null){

                // Only rows of type table are read, so views, indexes and triggers do not appear
                // in the dump; each CREATE statement is the text SQLite stored for that table.
                Cursor c=bd.rawQuery("SELECT name, sql FROM sqlite_master WHERE type='table'", null);
                if (c!=null) {
                    while (c.moveToNext()) {

                        String nomeTabela = c.getString(0);
                        // Skips full-text shadow tables and android_metadata, because recreating
                        // the parent table creates them again, and SQLite's own sqlite_ tables
                        // (sqlite_sequence), which no script may create.
                        if (nomeTabela.contains("_content") || nomeTabela.contains("_segments") || nomeTabela.contains("_segdir") || nomeTabela.contains("android_metadata") || nomeTabela.startsWith("sqlite_"))
                            continue;

                        fos.write(String.format("\n\n-- -----------------------\n-- %s \n-- -----------------------\n\n", nomeTabela).getBytes());
                        fos.write(String.format("%s;", c.getString(1)).getBytes());
                        tables.add(nomeTabela);

                    }
                    c.close();
                }

                for (String tableName : tables){

                    // rowid is selected first and inserted explicitly, so reloading the script
                    // keeps each row's id, and ordering by rowid keeps insertion order.
                    Cursor dadosTabela = bd.rawQuery(String.format("SELECT rowid, * FROM %s ORDER BY rowid" , tableName), null);

                    fos.write(String.format("\n\n-- -----------------------\n-- %s \n-- -----------------------\n\n", tableName).getBytes());
                    if (dadosTabela!=null) {

                        String[] colunas = dadosTabela.getColumnNames();
                        String[] dados = new String[colunas.length];

                        // The doubled %% survives this format as %s, leaving a pattern such as
                        // INSERT INTO clientes (<columns>) VALUES (%s); that is filled once per
                        // row.
                        String insertpattern = String.format("INSERT INTO %s (%s) VALUES (%%s);", tableName, FodraUtils.stringJoin(colunas, ", "));

                        // In template mode the INSERT pattern is printed once as a comment, and
                        // each row becomes [<table>]values[<>] on its own line in place of an
                        // INSERT.
                        if (modelo){
                            fos.write(String.format("-- TEMPLATE <%s>: <%s>\n", tableName, insertpattern).getBytes());
                            insertpattern = String.format("[<%s>]%%s[<>]\n", tableName);
                        }

                        while (dadosTabela.moveToNext()){

                            // dados is reused for every row, and each column is overwritten
                            // because the switch covers all five cursor field types.
                            for (int i = 0; i < colunas.length; i++) {

                                switch (dadosTabela.getType(i)){

                                    case Cursor.FIELD_TYPE_NULL:
                                        dados[i] = "null";
                                        break;

                                    case Cursor.FIELD_TYPE_INTEGER:
                                        dados[i] = String.valueOf(dadosTabela.getLong(i));
                                        break;

                                    case Cursor.FIELD_TYPE_FLOAT:
                                        dados[i] = String.valueOf(dadosTabela.getDouble(i));
                                        break;

                                    case Cursor.FIELD_TYPE_BLOB:
                                        // A blob is written as a hex literal, so bytes 0A 1B give X'0A1B'.
                                        StringBuilder hex = new StringBuilder();
                                        for (byte b : dadosTabela.getBlob(i)) hex.append(String.format("%02X", b));
                                        dados[i] = String.format("X'%s'", hex);
                                        break;

                                    case Cursor.FIELD_TYPE_STRING:
                                        // Single quotes are doubled, so O'Hara is written as
                                        // 'O''Hara'.
                                        dados[i] = String.format("'%s'", dadosTabela.getString(i).replace("'", "''"));
                                        break;
                                }

                            }

                            fos.write(String.format(insertpattern, FodraUtils.stringJoin(dados, ", ")).getBytes());

                        }
                        dadosTabela.close();


                    }


                }
                bd.close();
            }







            fos.write("\n\n-- -----------------------\n-- CONCLUINDO GRAVACAO \n-- -----------------------\n".getBytes());
            fos.write("COMMIT;\n".getBytes());



            fos.write("\n\n-- -----------------------\n-- FIM DO ARQUIVO \n-- -----------------------\n".getBytes());
            fos.flush();
            fos.close();



            // getFileStreamPath resolves the same private file that openFileOutput wrote.
            return context.getFileStreamPath(aquivo).toString();
        }
        catch(Exception ex)
        {

            Log.d("FALHA", ex.toString());
        }

        return null;


    }

}
