/*
 * Confirm and cancel callbacks of a dialog, each given a double value.
 */
package br.com.bratavex.utils;

public interface ResultadoExibirDialogoParaMoeda {
    void BotaoConfirmar(double valor);
    void BotaoCancelar(double valor);
}
