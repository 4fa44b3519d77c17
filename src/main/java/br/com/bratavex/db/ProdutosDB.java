package br.com.bratavex.db;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product (item) of the active note, read from an entry of its ITENS array.
 */
public class ProdutosDB {
    public long IDPRODUTO;
    public String NOMEPRODUTO;
    public String DESCRPRODUTO;
    public String DESCRICAO;
    public String CODIGOSISDIST;
    public double PRECO;
    public boolean DESCONTO;
    public long QUANTIDADE;
    public long QUANTIDADEVENDIDA;
    public String[] FOTOS;

    /**
     * IDPRODUTO and NOMEPRODUTO are required; without them, or with an item that is not an
     * object as expected, null is returned. The other texts default to "", the numbers to 0,
     * DESCONTO is "S" or anything else, and FOTOS is an array of photo links (empty if absent).
     */
    public static ProdutosDB doJSON(JSONObject item) {
        try {
            ProdutosDB produto = new ProdutosDB();

            produto.IDPRODUTO = item.getLong(ControllerDB.KEY_ID_PRODUTO);
            produto.NOMEPRODUTO = item.getString("NOMEPRODUTO");
            produto.DESCRPRODUTO = texto(item, "DESCRPRODUTO");
            produto.DESCRICAO = texto(item, "DESCRICAO");
            produto.CODIGOSISDIST = texto(item, "CODIGOSISDIST");
            produto.PRECO = item.optDouble("PRECO", 0);
            produto.DESCONTO = ControllerDB.checkBoolean(item, "DESCONTO");
            produto.QUANTIDADE = item.optLong("QUANTIDADE", 0);
            produto.QUANTIDADEVENDIDA = item.optLong(ControllerDB.KEY_QTDE_VENDIDA, 0);

            JSONArray fotos = item.optJSONArray("FOTOS");
            produto.FOTOS = new String[fotos == null ? 0 : fotos.length()];
            for (int i = 0; i < produto.FOTOS.length; i++) {
                produto.FOTOS[i] = fotos.getString(i);
            }

            return produto;
        } catch (Exception e) {
            Log.d("PRODUTO", e.toString());
            return null;
        }
    }

    // A missing key or a JSON null gives "" rather than the text "null".
    private static String texto(JSONObject item, String chave) throws Exception {
        return item.isNull(chave) ? "" : item.getString(chave);
    }
}
