/*
 * Builds JSON requests for the app's server, one public static method per server operation, each
 * naming a module and an action. Every method fills a JSONObject with its own fields and hands it
 * to __enviar, which adds the device and login fields held in the public static strings and sends
 * it through ComunicacaoServidor. The reply text is parsed as JSON and routed to the caller's
 * ResultadoInterfaceWebService: sucesso when ERRO is 0, falha otherwise with a numeric code
 * telling where it failed. The static strings are read at send time, so each request carries
 * whatever they hold at that moment.
 */
package br.com.bratavex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import br.com.bratavex.db.ControllerDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterfaceWebService {
    
    /**
     * Device and session values added to every request; this class only reads them, so each stays
     * empty until assigned.
     */
    public static String NUMERO_TELEFONE_DESTE_APARELHO = "";
    public static String NUMERO_IMEI_DESTE_APARELHO = "";
    public static String NUMERO_SERIAL_DESTE_APARELHO = "";
    public static String NOME_DESTE_APARELHO = "";
    public static String CPF_LOGADO = "";
    public static String SENHA_MD5 = "";
    public static String VERSAO_APP = "";
    public static String IDIOMA = "";
    
    /**
     * Module names, the first argument of every send.
     */
    private static final String MODULO_LOGIN = "login";
    private static final String MODULO_NOTAS = "notas";
    private static final String MODULO_PRODUTOS = "produtos";
    private static final String MODULO_CONFIGURACOES = "configuracoes";
    private static final String NOTIFICACOES = "notificacoes";
    private static final String VENDAS = "vendas";
    private static final String MODULO_BACKGROUNDS = "backgrounds";
    
    /**
     * Action names within a module; ACAO_VALIDAR_SENHA serves both ValidarSenha and LogarMD5.
     */
    private static final String ACAO_LISTAR = "listar";
    private static final String ACAO_NOVO = "novo";
    private static final String ACAO_ATIVA = "ativa";
    private static final String ACAO_ATIVA_DIST = "ativa_distribuidor";
    private static final String ACAO_CONSULTAR_VENDA = "buscar_dados";
        
    private static final String ACAO_VALIDAR_DOC = "validar_doc";
    private static final String ACAO_VALIDAR_SENHA = "validar_senha";
    private static final String ACAO_ALTERAR_SENHA = "alterar_senha";
    private static final String ACAO_CHAT_AVAILABLE = "verificar_atendimento_disponivel";
    private static final String ACAO_COMPARTILHAR = "compartilhar";

    private static final String ACAO_CADASTRAR = "cadastrar_token";
    private static final String ACAO_INFORMAR_RECEBIMENTO = "informar_recebimento";
    private static final String ACAO_REGISTRAR_VENDA = "registrar";
    private static final String ACAO_GRAVAR_CONFIG = "gravar_configs";
    
    /**
     * The shared fields are put after the caller's own, so a caller key with the same name is
     * overwritten, as happens to VERSAO_APP in the notification methods. org.json's put removes a
     * key whose value is null. Any exception is swallowed, so a send always goes on.
     */
    private static void __acrescentarParametrosDefault(JSONObject __parâmetros){
        if (__parâmetros==null) return;
        
        try {
            __parâmetros.put("DEVICE_NUMBER",NUMERO_TELEFONE_DESTE_APARELHO);
            __parâmetros.put("DEVICE_IMEI",NUMERO_IMEI_DESTE_APARELHO);
            __parâmetros.put("DEVICE_SERIAL",NUMERO_SERIAL_DESTE_APARELHO);
            __parâmetros.put("DEVICE_NAME",NOME_DESTE_APARELHO);
            __parâmetros.put("DEVICE_CPF",CPF_LOGADO );
            __parâmetros.put("DEVICE_SENHA_MD5",SENHA_MD5);
            __parâmetros.put("DEVICE_IDIOMA", IDIOMA);
            __parâmetros.put("VERSAO_APP", VERSAO_APP);
        } catch (Exception e){ }
    }
    
    /**
     * Failure codes given to resultado.falha: 1 when the transport fails, 2 when the reply can't
     * be read, 99 when the server sets ERRO. Methods that build the request use 999, or 99 in the
     * notification and sales methods, for their own exceptions.
     */
    private static void __enviar(String modulo, String função, JSONObject parâmetros, final ResultadoInterfaceWebService resultado){
        ComunicacaoServidor com = new ComunicacaoServidor();
  
        Log.d("INTERFACECOM", modulo);
        Log.d("INTERFACECOM", função);
        
        // A null parameter object becomes an empty one so the default fields are still sent.
        if (parâmetros==null) parâmetros = new JSONObject();
        
        // Aqui acertamos paramentros default.
        __acrescentarParametrosDefault(parâmetros);
        
        // Translates the raw exchange into the caller's callback.
        com.enviar(modulo, função, parâmetros, new ResultadoComunicacao(){

            @Override
            public void sucesso(int httpCode, int tamanhoRetorno, String retorno) {
                try {
                    Log.d("INTERFACECOM", retorno);
                    
                    JSONObject oRetorno = new JSONObject(retorno);
                    // getLong throws when ERRO is missing or not numeric, which lands in the catch
                    // as code 2.
                    long codigo_com_erro = oRetorno.getLong("ERRO");
                    
                    // Any nonzero ERRO is reported as code 99, and the server's own number stays
                    // only inside oRetorno. Message preference is MSG, then MENSAGEM, then the raw
                    // body; for example {"ERRO":5,"MSG":"x"} gives falha(reply, 99, "x").
                    if (codigo_com_erro!=0) {
                        if (oRetorno.has("MSG"))
                            resultado.falha(oRetorno, 99L,oRetorno.getString("MSG"));
                        else if (oRetorno.has("MENSAGEM"))
                            resultado.falha(oRetorno, 99L, oRetorno.getString("MENSAGEM"));
                        else
                            resultado.falha(oRetorno, 99L, retorno);
                    } else { 
                        resultado.sucesso(oRetorno);
                    }
                } catch (Exception e) { 
                    // Also reached when resultado.sucesso or falha above throws, so a callback can
                    // run and then be followed by falha code 2. The description joins the
                    // exception text and the body, as in "msg(body)".
                    resultado.falha(null, 2L, String.format("%s(%s)", e.getMessage(), retorno));
                }
            }

            @Override
            public void falha(String class_excecao) {
                // The transport's text becomes the description, with no reply object.
                resultado.falha(null,1L,class_excecao); 
            }
        });

    }
      
    /**
     * Delegates to __enviar unchanged; used by the notification and sales methods.
     */
    private static void executar(String modulo, String função, JSONObject parâmetros, final ResultadoInterfaceWebService resultado){
        __enviar(modulo, função, parâmetros, resultado);
    }
  
    // Valida DOC:
    public static void ValidarDoc(String DOC, final ResultadoInterfaceWebService resultado){
        // Sends the document together with the stored token to the login module; code 999 means
        // the request could not be built.
        try{
            JSONObject parâmetros = new JSONObject();
            
            parâmetros.put("DOC", DOC);
            parâmetros.put("TOKEN", ControllerDB.LerToken() );
            
            __enviar(MODULO_LOGIN, ACAO_VALIDAR_DOC, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }

    /**
     * Asks for a new background for the given height and width, sending the current background's
     * id; resultado comes first in this signature.
     */
    public static void newBackground(ResultadoInterfaceWebService resultado,int altura, int largura, String idbackgroungAtual){
        try{
            JSONObject JSONparams = new JSONObject();
            JSONparams.put("IDBACKGROUND_ATUAL",idbackgroungAtual);
            JSONparams.put("ALTURA",altura);
            JSONparams.put("LARGURA",largura);
            __enviar(MODULO_BACKGROUNDS,ACAO_NOVO,JSONparams, resultado);
        }catch (Exception e){
            resultado.falha(null,999L,e.getMessage());
        }
    }

    /**
     * Sends the password as given; AlterarSenha sends the same two fields under another action.
     */
    public static void ValidarSenha(String DOC, String senha, final ResultadoInterfaceWebService resultado){
        try{
            JSONObject parâmetros = new JSONObject();

            parâmetros.put("DOC", DOC);
            parâmetros.put("SENHA", senha);

            __enviar(MODULO_LOGIN, ACAO_VALIDAR_SENHA, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }
    
    public static void AlterarSenha(String DOC, String senha, final ResultadoInterfaceWebService resultado){
        try{
            JSONObject parâmetros = new JSONObject();

            parâmetros.put("DOC", DOC);
            parâmetros.put("SENHA", senha);

            __enviar(MODULO_LOGIN, ACAO_ALTERAR_SENHA, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }
    
    /**
     * Logs in with a stored hash: SENHA is sent empty and SENHA_MD5 carries the hash. The default
     * DEVICE_SENHA_MD5 field is still added from the static SENHA_MD5, which can differ from this
     * argument.
     */
    public static void LogarMD5(String DOC, String senhaMD5, final ResultadoInterfaceWebService resultado){
        try{
            JSONObject parâmetros = new JSONObject();

            parâmetros.put("DOC", DOC);
            parâmetros.put("SENHA", "");
            parâmetros.put("SENHA_MD5", senhaMD5);

            __enviar(MODULO_LOGIN, ACAO_VALIDAR_SENHA, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }
      
    /**
     * Has no fields of its own; __enviar turns the null into an object holding only the default
     * fields.
     */
    public static void checkChatSupportAvailable(final ResultadoInterfaceWebService resultado){
        try{
            __enviar(MODULO_CONFIGURACOES, ACAO_CHAT_AVAILABLE, null, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }
    
    public static void ReceberNota(long IdVendedora, ResultadoInterfaceWebService resultado){
        try{
            JSONObject parâmetros = new JSONObject();
            parâmetros.put("IDVENDEDORA", IdVendedora);
            __enviar(MODULO_NOTAS, ACAO_ATIVA, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }
    
    /**
     * Distributor variant of ReceberNota, keyed by IDREPRESENTANTE instead of IDVENDEDORA.
     */
    public static void ReceberNotaDistribuidor(long IdRepresentante, ResultadoInterfaceWebService resultado){
        try{
            JSONObject parâmetros = new JSONObject();
            parâmetros.put("IDREPRESENTANTE", IdRepresentante);
            __enviar(MODULO_NOTAS, ACAO_ATIVA_DIST, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }
    }
    
    /**
     * All three ids go to configuracoes/listar in one request.
     */
    public static void BuscarParametros(long IdPessoa, long IdVendedora, long IdRepresentante, ResultadoInterfaceWebService resultado){
        try{
            JSONObject parâmetros = new JSONObject();
            
            parâmetros.put("IDPESSOA", IdPessoa);
            parâmetros.put("IDVENDEDORA", IdVendedora);
            parâmetros.put("IDREPRESENTANTE", IdRepresentante);
            
            __enviar(MODULO_CONFIGURACOES, ACAO_LISTAR, parâmetros, resultado);
        } catch (Exception e) {
            resultado.falha(null, 999L, e.getMessage());
        }        
    }
    
    /**
     * The callback ignores both outcomes, so the caller never learns the result. Exceptions while
     * building, including a null fotos array in the loop, are only logged under PHOTOSHARE.
     */
    public static void InformaCompartilhamento(String [] fotos){
        
        try{
            JSONObject parâmetros = new JSONObject();
            
            parâmetros.put("CPF", ControllerDB.CPF());
            
            JSONArray listaDeFotos = new JSONArray();
            
            for (String foto : fotos){
                listaDeFotos.put(foto);
            }
            parâmetros.put("FOTOS", listaDeFotos);
            
            __enviar(MODULO_PRODUTOS, ACAO_COMPARTILHAR, parâmetros, new ResultadoInterfaceWebService() {
                @Override
                public void sucesso(JSONObject jsonObject) {

                }

                @Override
                public void falha(JSONObject oErro, Long codigo, String descricao) {

                }
            });
        } catch (Exception e) {
            Log.d("PHOTOSHARE", e.toString());
        }          
    }
   
    /**
     * The VERSAO_APP read from the activity here is replaced by the static VERSAO_APP when the
     * defaults are added. Local errors use code 99, the same code as a server-reported error.
     */
    public static void EnviarIdPessoaTokenNotificacao(Activity activity,ResultadoInterfaceWebService resultado){
        JSONObject oJson = new JSONObject();
        try { 
            oJson.put("IDPESSOA", ControllerDB.IDPESSOA());
            oJson.put("TOKEN", ControllerDB.LerToken());
            oJson.put("VERSAO_APP", FodraUtils.VersaoApp(activity));
           executar(NOTIFICACOES, ACAO_CADASTRAR, oJson, resultado);
        } catch (Exception e) {
            resultado.falha(null, 99L, e.getMessage());
        }        
    }
    
    /**
     * Registers a token not tied to a person, marked by IDPESSOA -1; the fields are otherwise laid
     * out as in EnviarIdPessoaTokenNotificacao.
     */
    public static void enviarTokenNotificacao(Context context, String token, final ResultadoInterfaceWebService resultado){
        JSONObject oJson = new JSONObject();
        try {
            Log.d("TOKENSEMPESSOA", "AQUI");
            oJson.put("IDPESSOA", -1);
            oJson.put("TOKEN", token);
            oJson.put("VERSAO_APP", FodraUtils.VersaoApp(context));
            Log.d("TOKENSEMPESSOA", "GERADO OK");
           executar(NOTIFICACOES, ACAO_CADASTRAR, oJson, resultado);
           Log.d("TOKENSEMPESSOA", "ENVIADO");
        } catch (Exception e) {
            resultado.falha(null, 99L, e.getMessage());
        }        
    }
    
    public static void InformarRecebimento(long IdMsg, final ResultadoInterfaceWebService resultado){
        JSONObject oJson = new JSONObject();
        try {
            oJson.put("IDMSG", IdMsg);
            executar(NOTIFICACOES, ACAO_INFORMAR_RECEBIMENTO, oJson, resultado);
        } catch (Exception e) {
            resultado.falha(null, 99L, e.getMessage());
        } 
    }
    
    /**
     * The caller's sales object is nested under DADOS, not merged, so the default fields never
     * overwrite its keys.
     */
    public static void InformarVendas(JSONObject dados,final ResultadoInterfaceWebService resultado){
        JSONObject oJson = new JSONObject();
        try {
            oJson.put("DADOS", dados);
            executar(VENDAS, ACAO_REGISTRAR_VENDA, oJson, resultado);
        } catch (Exception e) {
            resultado.falha(null, 99L, e.getMessage());
        } 
    }

}
