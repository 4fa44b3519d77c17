package br.com.bratavex.utils;

public interface ResultadoComunicacao {
    void sucesso(int httpCode, int innerCode, String retorno);
    void falha(String class_excecao);
}
