/*
 * Holds one process-wide mutable static String, null until some code assigns it.
 */
package br.com.bratavex.utils;

public class GlobalObjetcs {
    public static String PROGRESSO_DOWNLOAD = null;
}
