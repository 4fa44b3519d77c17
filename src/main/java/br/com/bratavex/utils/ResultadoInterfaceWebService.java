/*
 * Outcome of an InterfaceWebService request: reply with ERRO zero, or reply, code and text.
 */
package br.com.bratavex.utils;

public interface ResultadoInterfaceWebService {
    void sucesso(org.json.JSONObject o);
    void falha(org.json.JSONObject oErro, Long codigo, String descricao);
}
