/*
 * Maps objects to SQLite rows through reflection, using their public, non-static, non-final fields
 * as columns. Values are written inline as SQL literals, with strings quoted and their apostrophes
 * doubled. The field named by campo_java is stored in the column campo_id. gravar and
 * gravar_muitos build an INSERT, or an UPDATE when the row already exists, with
 * gera_query_insert_update. ler runs a SELECT and fills a wrapper object through
 * carrega_dados_do_cursor. gera_query_create_table derives a matching CREATE TABLE statement from
 * the same fields. Every method but gravar_muitos opens and closes its own connection through
 * DatabaseUtils.AbrirConexao.
 */
package br.com.bratavex.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class GeneralDB {

    /**
     * The type check is on the runtime class: String values get single quotes, with their own
     * apostrophes doubled, anything else is written as is.
     */
    private static boolean existe_registro(String tabela, String campo_id, Object valor)
    {
        String valor_query =
                valor.getClass().getSimpleName().equals("String") ?
                        String.format("'%s'", String.valueOf(valor).replace("'", "''")) :
                        String.valueOf(valor);

        // Table and column names go in unquoted; any matching row makes the result true, and a
        // null connection gives false.
        String query = String.format("SELECT * FROM %s WHERE %s=%s", tabela, campo_id, valor_query);
        boolean existe = false;

        SQLiteDatabase _db = DatabaseUtils.AbrirConexao(true);

        if(_db != null) {
            Cursor c = _db.rawQuery(query, null);
            if(c != null) {
                if(c.getCount() > 0)
                    existe = true;

                c.close();
            }

            _db.close();
        }

        return existe;
    }

    /**
     * Returns the largest value of campo_id, or 0 when the connection is null.
     */
    private static long ultimo_id(String tabela, String campo_id)
    {
        SQLiteDatabase _db = DatabaseUtils.AbrirConexao(true);
        long retorno = 0;

        if(_db != null)
        {
            String query = String.format("SELECT MAX(%s) FROM %s", campo_id, tabela);

            Cursor c = _db.rawQuery(query, null);
            if(c != null)
            {
                // On an empty table MAX returns a single NULL row, which getLong reads as 0, so
                // proximo_id then yields 1; with a maximum of 41 it yields 42.
                c.moveToFirst();
                retorno = c.getLong(0);
                c.close();
            }

            _db.close();
        }

        return retorno;
    }

    private static long proximo_id(String tabela, String campo_id)
    {
        long id = ultimo_id(tabela, campo_id);
        return (id+1);
    }

    /**
     * Chooses the literal by the value's runtime class: a Date is quoted JSON text, a Boolean is 1
     * or 0, and a String is quoted with its apostrophes doubled. A null value throws inside the
     * try, so null is returned.
     */
    private static String valor_com_apostrofo(Object objeto)
    {
        String retorno = null;

        try
        {
            switch (objeto.getClass().getSimpleName())
            {
                case "Date":
                    retorno = String.format("'%s'", FodraUtils.dataParaStringJSON((Date) objeto));
                    break;

                case "Boolean":
                    if(objeto.equals(true)) { retorno = "1"; }
                    else { retorno = "0"; }
                    break;

                case "String":
                    // apóstrofos duplicados para não quebrar o literal SQL
                    retorno = String.format("'%s'",  String.valueOf(objeto).replace("'", "''"));
                    break;

                default:
                    retorno = String.valueOf(objeto);
                    break;
            }
        }
        catch (Exception e){ }

        return retorno;
    }

    /**
     * Chooses the literal by the field's declared type, unlike valor_com_apostrofo. Only a
     * primitive boolean becomes 1 or 0; a null String field becomes 'null', which the caller later
     * turns into a bare null.
     */
    private static String valor_campo(Field campo, Object objeto)
    {
        String retorno = null;

        try
        {
            switch (campo.getType().getSimpleName())
            {
                case "Date":
                    retorno = String.format("'%s'", FodraUtils.dataParaStringJSON((Date) campo.get(objeto)));
                    break;

                case "boolean":
                    if(campo.getBoolean(objeto))
                    {
                        retorno = "1";
                    }
                    else
                    {
                        retorno = "0";
                    }
                    break;

                case "String":
                    // apóstrofos duplicados para não quebrar o literal SQL
                    retorno =  String.format("'%s'",  String.valueOf(campo.get(objeto)).replace("'", "''"));
                    break;

                default:
                    retorno =  String.valueOf(campo.get(objeto));
                    break;
            }
        }
        catch (Exception e){ }

        return retorno;
    }

    /**
     * With update_object false, existe stays false, so the result is always an INSERT. With it
     * true, the row is looked up by the id field, and an absent row whose id is -1 first gets
     * proximo_id written into the object. The INSERT then carries that id and the caller's object
     * holds it afterwards. Any exception is logged and leaves the result null.
     */
    private static String gera_query_insert_update(
            String tabela, String campo_id, String campo_java,
            Object objeto, boolean update_object)
    {
        String retorno = null;

        try
        {
            String id_str = null;
            boolean existe = false;

            if(update_object) {
                Field fid = objeto.getClass().getField(campo_java);
                id_str = valor_campo(fid, objeto);

                existe = existe_registro(tabela, campo_id, fid.get(objeto));

                if (!existe && id_str.equals("-1")) {
                    // an int id field takes the new id as an int
                    if (fid.getType() == int.class) fid.setInt(objeto, (int) proximo_id(tabela, campo_id));
                    else fid.set(objeto, proximo_id(tabela, campo_id));
                }
            }

            ArrayList<String> campos_cod = new ArrayList<>();
            ArrayList<String> valores = new ArrayList<>();

            // getFields gives no fixed order, but campos_cod and valores are appended in step, so
            // each value stays paired with its column.
            for(Field fd : objeto.getClass().getFields())
            {
                if (!Modifier.isFinal(fd.getModifiers()) && !Modifier.isStatic(fd.getModifiers()))
                {
                    String nome = fd.getName();
                    String valor = valor_campo(fd, objeto);

                    // o nome do campo id_str for igual ao campo java, muda o nome da coluna
                    //  para a coluna existente no banco de dados para referenciar o id id_str
                    if( nome.equals(campo_java) )
                    {
                        campos_cod.add(campo_id);
                    }
                    else
                    {
                        campos_cod.add(nome);
                    }

                    // An UPDATE lists "column = value" for every field, the id column included, so
                    // the id is rewritten with its own value.
                    if(existe) {
                        valores.add(String.format("%s = %s", campos_cod.get(campos_cod.size() - 1), valor));
                    } else {
                        valores.add(String.format("%s", valor));
                    }

                }
            }

            // Example: table T, campo_id "id", campo_java "codigo", and fields codigo=5 and nome
            // "O'Neil". An existing row gives "UPDATE T SET id = 5, nome = 'O''Neil' WHERE id =
            // 5"; otherwise the result is "INSERT INTO T (id, nome) VALUES (5, 'O''Neil')".
            if(existe) {
                retorno = String.format(Locale.US, "UPDATE %s SET %s WHERE %s = %s",
                        tabela, FodraUtils.stringJoin(valores, ", "), campo_id, id_str);
            } else {
                retorno = String.format(Locale.US, "INSERT INTO %s (%s) VALUES (%s)",
                        tabela, FodraUtils.stringJoin(campos_cod, ", "), FodraUtils.stringJoin(valores, ", "));
            }

            // um campo String nulo vira 'null', mas o sql não gosta disso no campo
            retorno = retorno.replace("'null'", "null");

        }
        catch(Exception e) { Log.d("QUACK", e.toString()); }

        return retorno;
    }


    /**
     * Column types follow the field types: boolean becomes INT, String and Date become TEXT,
     * double and float become FLOAT, and anything else becomes NUMERIC. The id field is renamed to
     * campo_id and marked PRIMARY KEY.
     */
    public static String gera_query_create_table(String tabela, String campo_id, String campo_java,
            Object objeto)
    {
        String retorno = null;

        try
        {
            ArrayList<String> campos = new ArrayList<>();

            for (Field fd : objeto.getClass().getFields())
            {
                if (!Modifier.isFinal(fd.getModifiers()) && !Modifier.isStatic(fd.getModifiers())) {

                    String campo = fd.getName();
                    String tipo = fd.getType().getSimpleName();

                    Log.d("QUACKIN", tipo);

                    // converte o tipo java para o tipo da coluna
                    switch (tipo)
                    {
                        case "boolean":
                            tipo = "INT";
                            break;

                        case "String":
                        case "Date":
                            tipo = "TEXT";
                            break;

                        case "real":
                        case "double":
                        case "float":
                            tipo = "FLOAT";
                            break;

                        default:
                            tipo = "NUMERIC";
                            break;
                    }

                    // With campo_id "rowid" the id field gets no column, since SQLite tables
                    // already carry rowid.
                    if (campo.equals(campo_java))
                    {
                        // rowid já existe na tabela, não cria a coluna
                        if (campo_id.equals("rowid"))
                        {
                            continue;
                        }
                        tipo += " PRIMARY KEY";
                        campo = campo_id;
                    }

                    campos.add(String.format("  %s %s", campo, tipo));
                }
            }

            // ordena campos
            Collections.sort(campos, new Comparator<String>() {
                // Puts the single PRIMARY KEY entry first; the rest sort by their "  name TYPE"
                // text, which means by column name.
                @Override
                public int compare(String o1, String o2) {

                    // se tiver a palavra chave PRIMARY, então será primeiro
                    if(o1.contains("PRIMARY KEY"))
                    {
                        return -1;
                    }

                    if(o2.contains("PRIMARY KEY"))
                    {
                        return 1;
                    }

                    return o1.compareTo(o2);
                }
            });

            // Example: fields codigo (int, the id) and nome (String) with campo_id "id" give
            // "CREATE TABLE T (\n  id NUMERIC PRIMARY KEY,\n  nome TEXT\n);".
            retorno = String.format("CREATE TABLE %s (\n%s\n);",
                    tabela, FodraUtils.stringJoin(campos, ",\n"));

        }
        catch(Exception e) {
            Log.d("ERRO", e.toString());
        }

        return retorno;
    }


    /**
     * Opens a connection with false, runs the generated statement and closes it. Any SQL failure,
     * such as an INSERT hitting an existing primary key, is swallowed and returns false.
     */
    public static boolean gravar(String tabela, String campo_id, String campo_java,
                                 Object objeto, boolean update_object)
    {
        boolean retorno = false;

        String query = gera_query_insert_update(
                tabela, campo_id, campo_java, objeto, update_object);

        Log.d("QUERY", String.valueOf(query));

        SQLiteDatabase _db = DatabaseUtils.AbrirConexao(false);

        try
        {
            _db.execSQL(query);
            retorno = true;
        }
        catch(Exception e) { }

        _db.close();

        return retorno;
    }


    /**
     * Uses the caller's connection and neither opens nor closes it, so many rows can go through
     * one connection. It always builds an INSERT and never assigns a new id.
     */
    public static boolean gravar_muitos(SQLiteDatabase _db, String tabela, String campo_id, String campo_java,
                                 Object objeto)
    {
        boolean retorno = false;

        String query = gera_query_insert_update(
                tabela, campo_id, campo_java, objeto, false);

        Log.d("QUERY", String.valueOf(query));

        try
        {
            _db.execSQL(query);
            retorno = true;
        }
        catch(Exception e) { }

        return retorno;
    }


    /**
     * Fills the wrapper from the cursor's current row only. Each column sets the public field of
     * the same name, and the campo_id column sets campo_java; a column without a matching field
     * throws NoSuchFieldException to the caller.
     */
    public static void carrega_dados_do_cursor(Cursor c, String campo_id, String campo_java,
                                               Object wrapper) throws Exception
    {
        for (int i = 0; i < c.getColumnCount(); i++)
        {
            String nome_campo_java = c.getColumnName(i);

            if(nome_campo_java.equals(campo_id))
            {
                nome_campo_java = campo_java;
            }

            Field fid = wrapper.getClass().getField(nome_campo_java);

            switch(fid.getType().getSimpleName())
            {
                case "int":
                    fid.setInt(wrapper, c.getInt(i));
                    break;

                case "long":
                    fid.setLong(wrapper, c.getLong(i));
                    break;

                case "double":
                    fid.setDouble(wrapper, c.getDouble(i));
                    break;

                case "float":
                    fid.setFloat(wrapper, c.getFloat(i));
                    break;

                case "Integer":
                case "Long":
                case "Double":
                case "Float":
                    // a boxed number keeps a NULL as null and reads the text with its own valueOf
                    fid.set(wrapper, c.isNull(i) ? null : fid.getType().getMethod("valueOf", String.class).invoke(null, c.getString(i)));
                    break;

                case "boolean":
                    // Only 1 reads as true, which matches the 1 and 0 written by valor_campo.
                    fid.setBoolean(wrapper, c.getInt(i) == 1 ? true : false);
                    break;

                case "String":
                    fid.set(wrapper, c.getString(i));
                    break;

                case "Date":
                    // Reads back the JSON date text that valor_campo and valor_com_apostrofo write
                    // for Date values.
                    fid.set(wrapper, FodraUtils.stringJSONParaDataHora(c.getString(i)));
                    break;

                default:
                    fid.set(wrapper, c.getString(i));
                    break;
            }
        }

    }

    /**
     * Looks up one row by campo_id and copies it into wrapper. If no row matches, wrapper is left
     * unchanged, and exceptions from loading reach the caller after the cursor and connection are
     * closed.
     */
    public static boolean ler(String tabela, String campo_id, String campo_java,
                                 Object valor, Object wrapper) throws Exception
    {
        boolean retorno = false;

        String valor_query = valor_com_apostrofo(valor);
        String query = String.format("SELECT * FROM %s WHERE %s=%s", tabela, campo_id, valor_query);

        SQLiteDatabase _db = DatabaseUtils.AbrirConexao(true);

        if(_db != null) {
            Cursor c = _db.rawQuery(query, null);
            // a row that fails to load still closes the cursor and the connection
            try {
                if(c != null) {

                    if(c.moveToFirst()){
                        carrega_dados_do_cursor(c, campo_id, campo_java, wrapper);
                    }
                }
            } finally {
                if(c != null) c.close();
                _db.close();
            }
            // True means the connection opened and the query ran, not that a row was found.
            retorno = true;
        }

        return retorno;
    }

}
