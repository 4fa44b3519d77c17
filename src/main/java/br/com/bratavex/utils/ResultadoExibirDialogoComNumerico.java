/*
 * Three-button dialog callbacks, each given a Context and a long value.
 */
package br.com.bratavex.utils;

import android.content.Context;

public interface ResultadoExibirDialogoComNumerico {
    void NoButton(Context ctx, long val);
    void YesButton(Context ctx, long val);
    void NeutralButton(Context ctx, long val);
}
