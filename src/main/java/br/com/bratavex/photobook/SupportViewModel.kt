/*
 * Gets a support chat phone number and opening message from a web service and passes them to
 * FodraUtils.sendMessageOnWhatsApp on request. loadChatData stores the pair in _chatData when the
 * call succeeds and clears it when the call fails. sendMessage only reads that field, so it does
 * nothing until a load has succeeded.
 */
package br.com.bratavex.photobook

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.bratavex.db.ControllerDB
import br.com.bratavex.utils.FodraUtils
import br.com.bratavex.utils.InterfaceWebService
import br.com.bratavex.utils.ResultadoInterfaceWebService
import kotlinx.coroutines.launch
import org.json.JSONObject

class SupportViewModel : ViewModel() {

    /**
     * Phone number first, opening message second. It is null before any load succeeds and after a
     * load fails.
     */
    private var _chatData: Pair<String, String>? = null

    fun loadChatData() {
        viewModelScope.launch {
            InterfaceWebService.checkChatSupportAvailable(object : ResultadoInterfaceWebService {
                override fun sucesso(response: JSONObject?) {
                    val phone = ControllerDB.getString(response, "NUMERO_ATENDIMENTO_WHATSAPP_LOGIN")
                    val message = ControllerDB.getString(response, "MENSAGEM_INICIAL_WHATSAPP_LOGIN")
                    _chatData = Pair(phone, message)
                }

                override fun falha(response: JSONObject?, erro: Long, msg: String) {
                    _chatData = null
                }

            })
        }
    }

    fun sendMessage(context: Context?) {
        viewModelScope.launch {
            _chatData?.let { (phone, message) ->
                FodraUtils.sendMessageOnWhatsApp(phone, message, context)
            }
        }
    }

    companion object {
        private val CPF_WEIGHT = intArrayOf(11, 10, 9, 8, 7, 6, 5, 4, 3, 2)
    }
}
