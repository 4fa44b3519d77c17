/*
 * Three-button dialog callbacks, each given a Context and the dialog's text.
 */
package br.com.bratavex.utils;

import android.content.Context;

public interface ResultadoExibirDialogoComInput {
    void NoButton(Context ctx, String texto);
    void YesButton(Context ctx, String texto);
    void NeutralButton(Context ctx, String texto);
}
