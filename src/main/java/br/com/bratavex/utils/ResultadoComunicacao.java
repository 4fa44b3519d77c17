/*
 * Raw server exchange callback: HTTP code, length and body, or a failure text.
 */
package br.com.bratavex.utils;

public interface ResultadoComunicacao {
    void sucesso(int httpCode, int tamanhoRetorno, String retorno);
    void falha(String class_excecao);
}
