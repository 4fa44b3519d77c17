/*
 * Callbacks for a three-button dialog, each given a Context.
 */
package br.com.bratavex.utils;

import android.content.Context;

public interface ResultadoExibirDialogo {
    void NoButton(Context ctx);
    void YesButton(Context ctx);
    void NeutralButton(Context ctx);
}
