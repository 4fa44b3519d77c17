/*
 * Stores settings as text key/value rows in the CONFIGURACOES table and reads them back as typed
 * values. Every public call opens its own connection with DatabaseUtils.AbrirConexao and closes it
 * before returning. Typed getters all go through get, which reads the text and converts it by a
 * type tag. Typed writers turn the value into text and go through gravar. Writers and deletes
 * report success as a boolean instead of throwing, and readers fall back to defaults when the row
 * or the connection is missing.
 */
package br.com.bratavex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.bratavex.utils.DatabaseUtils;

import org.json.JSONObject;

public class ConfiguracoesDB {
    static private String TableName = "CONFIGURACOES";
    static private String KeyField = "KEY";

    public static String getString(String pKey) {
        return (String)get(pKey, "string");
    }
    /**
     * Unboxes the Long from get: a missing key yields -1, and stored text that is not a whole
     * number throws NumberFormatException to the caller.
     */
    public static long getLong(String pKey) {
        return (long)get(pKey, "long");
    }
    /**
     * Never returns null: missing or unparsable text becomes an empty JSONObject.
     */
    public static JSONObject getObj(String pKey) {
        return (JSONObject)get(pKey, "object");
    }
    public static double getDouble(String pKey) {
        return (double)get(pKey, "double");
    }

    /**
     * Valor stays empty when the connection is null or no row matches, and that empty value
     * selects each type's default below. The tag is lowercased, so callers may pass any case.
     */
    private static Object get(String pKey, String pTipo) {
        pTipo = pTipo.toLowerCase();

        String SQL = String.format("SELECT %s, VALUE FROM %s WHERE %s = ?", KeyField, TableName, KeyField);

        Log.d("CONFIGS.READ", SQL);

        SQLiteDatabase db = DatabaseUtils.AbrirConexao(true);

        String Valor = "";

        if (db != null) {
            Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(pKey)});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 1 is VALUE, because the query selects KEY first.
                    Valor = cursor.getString(1);
                }

                cursor.close();
            }
            db.close();
        }

        switch (pTipo) {
            case "long":
                // Example: no row gives "" and so -1; a stored "42" gives 42.
                return Long.valueOf( Valor.length()==0 ? "-1" : Valor);
            case "double":
                return Double.valueOf( Valor.length()==0 ? "0.0" : Valor);
            case "object":
                try
                {
                    return new JSONObject(Valor);
                } catch (Exception ex)
                {
                    return new JSONObject();
                }
            default:
                return Valor;
        }
    }

    /**
     * INSERT OR REPLACE overwrites an existing row only if KEY has a unique or primary key
     * constraint; otherwise a second row with the same key is added. String.valueOf stores a null
     * value as the text "null". Any SQL error is swallowed and reported as false.
     */
    private static boolean gravar(String pKey, String pValorString) {
        String SQL = String.format("INSERT OR REPLACE INTO %s (KEY, VALUE) VALUES (?, ?)", TableName);

        Log.d("CONFIGS.WRITE", SQL);

        boolean Boleano = false;

        SQLiteDatabase db = DatabaseUtils.AbrirConexao(false);

        if (db != null) {
            try {
                db.execSQL(SQL, new Object[]{String.valueOf(pKey), String.valueOf(pValorString)});
                Boleano = true;
            } catch (Exception ignored) {

            }

            db.close();
        }

        return Boleano;
    }

    public static boolean gravarString(String pKey, String pValor) {
        return gravar(pKey, pValor);
    }
    public static boolean gravarLong(String pKey, long pValor) {
        return gravar(pKey, String.valueOf(pValor));
    }
    public static boolean gravarObj(String pKey, JSONObject pObj) {
        return gravar(pKey, pObj.toString());
    }
    public static boolean gravarDouble(String pKey, double pValor) {
        return gravar(pKey, String.valueOf(pValor));
    }

    /**
     * Counts rows instead of fetching the value, so a key whose value is empty text still counts
     * as present; also false when no connection opens.
     */
    public static boolean keyExists(String pKey) {
        String SQL = String.format("SELECT COUNT(*) FROM %s WHERE %s=?", TableName, KeyField);

        SQLiteDatabase db = DatabaseUtils.AbrirConexao(false);

        boolean Existe = false;

        if (db != null) {
            Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(pKey)});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getLong(0) > 0) {
                        Existe = true;
                    }
                }

                cursor.close();
            }
            db.close();
        }

        return Existe;
    }

    /**
     * Returns true even when no row matched, since execSQL does not report affected rows; false
     * only on a null connection or a thrown statement.
     */
    public static boolean remove(String pKey) {
        String SQL = String.format("DELETE FROM %s WHERE %s = ?", TableName, KeyField);

        Log.d("CONFIGS.DELETE", SQL);

        boolean Boleano = false;

        SQLiteDatabase db = DatabaseUtils.AbrirConexao(false);

        if (db != null) {
            try {
                db.execSQL(SQL, new Object[]{String.valueOf(pKey)});
                Boleano = true;
            } catch (Exception ignored) {
            }

            db.close();
        }

        return Boleano;
    }

    /**
     * Deletes every setting, including the login and active-note documents that ControllerDB
     * reads.
     */
    public static boolean EsvaziarTabela() {
        boolean Retorno = false;

        SQLiteDatabase DB = DatabaseUtils.AbrirConexao(false);

        String SQL = String.format("DELETE FROM %s", TableName);

        if (DB != null) {
            try {
                DB.execSQL(SQL);
                Retorno = true;
            } catch (Exception ignored) {
            }

            DB.close();
        }

        return Retorno;
    }

}
