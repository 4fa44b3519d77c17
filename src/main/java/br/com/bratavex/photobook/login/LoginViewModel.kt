/*
 * Runs a two-step login for a screen and reports each result through LiveData. validateCpf checks
 * a document with the web service, stores IDSITE and the birth date, and publishes step1 with the
 * document and a first name. validatePassword then sends the document held in step1 with the
 * password, saves the LOGIN object and posts step2, so it must run after step1 has a value. A
 * failure carrying CODIGO "CRIE_SUA_SENHA" posts createPassword instead of an error. autoLogin
 * repeats the login from stored credentials, and checkForNewBackgrounds refreshes a cached
 * background URL.
 */
package br.com.bratavex.photobook.login

import android.content.Context
import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.bratavex.AnalyticsHelper
import br.com.bratavex.db.ConfiguracoesDB
import br.com.bratavex.db.ControllerDB
import br.com.bratavex.photobook.AppSettings
import br.com.bratavex.photobook.R
import br.com.bratavex.utils.FodraUtils
import br.com.bratavex.utils.InterfaceWebService
import br.com.bratavex.utils.ResultadoInterfaceWebService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginViewModel : ViewModel() {
    companion object {
        /**
         * Weights run from 11 down to 2, and calculateDigit lines up the last weight with the last
         * digit, so shorter inputs use only the rightmost weights.
         */
        private val CPF_WEIGHT =
            intArrayOf(11, 10, 9, 8, 7, 6, 5, 4, 3, 2)
    }

    /**
     * Set to false when a password validation starts and whenever the resource-id overload of
     * showError runs.
     */
    var autoExecuteStep2: Boolean = false

    /**
     * Each backing LiveData is created lazily on first access and exposed read-only through the
     * getter below it.
     */
    private val _birthDate by lazy { MutableLiveData<String>() }
    val birthDate: LiveData<String> get() = _birthDate

    private val _createPassword by lazy { MutableLiveData<Boolean>() }
    val createPassword: LiveData<Boolean> get() = _createPassword

    private val _step1 by lazy { MutableLiveData<Pair<String, String>>() }
    val step1: LiveData<Pair<String, String>> get() = _step1

    private val _step2 by lazy { MutableLiveData<Boolean>() }
    val step2: LiveData<Boolean> get() = _step2

    private val _backgroundCheckFinished by lazy { MutableLiveData<Boolean>() }
    val backgroundCheckFinished: LiveData<Boolean> get() = _backgroundCheckFinished

    private val _error by lazy { MutableLiveData<String>() }
    val error: LiveData<String> get() = _error

    /**
     * True when stored login data exists in the local database.
     */
    fun hasLogin() = ControllerDB.DadosLogin() != null

    /**
     * Weighted mod-11 digit: for "12", index 10-2+1=9 gives weight 2 for the 2 and index 8 gives
     * weight 3 for the 1, so sum=7 and the result is 11-7=4. Input longer than ten characters
     * makes the index negative and throws, and a non-digit character throws NumberFormatException.
     */
    private fun calculateDigit(digits: String): Int {
        var sum = 0
        for (i in digits.length - 1 downTo 0) {
            val num = digits.substring(i, i + 1).toInt()
            sum += num * CPF_WEIGHT[CPF_WEIGHT.size - digits.length + i]
        }

        // A remainder of 0 or 1 gives 11 or 10, which are mapped to 0.
        val mod: Int = 11 - sum % 11
        return if (mod > 9) 0 else mod
    }

    /**
     * With no stored data the user id becomes "" and null CPF and password are sent. Success
     * overwrites the stored LOGIN object and posts step2 true; any failure posts false.
     */
    fun autoLogin() {
        viewModelScope.launch {
            val dados = ControllerDB.DadosLogin()
            AnalyticsHelper.setUserId(dados?.getString("IDPESSOA") ?: "")
            InterfaceWebService.LogarMD5(
                dados?.getString("CPF"),
                dados?.getString("SENHASITE"),
                object : ResultadoInterfaceWebService {
                    override fun sucesso(objeto: JSONObject?) {
                        ConfiguracoesDB.gravarObj("LOGIN", objeto)
                        _step2.postValue(true)
                    }
                    override fun falha(objeto: JSONObject?, cod: Long?, msg: String?) {
                        _step2.postValue(false)
                    }
                }
            )
        }
    }

    fun clearError() {
        _error.postValue(null)
    }

    /**
     * Unlike the resource-id overload, this one leaves autoExecuteStep2 unchanged.
     */
    private fun showError(activity: Context?, msg: String?) {
        _error.postValue(null)
        _error.postValue(msg)
    }

    /**
     * Resolves the message through the context, falling back to default_error_msg; a null context
     * posts null as the message.
     */
    private fun showError(activity: Context?, msgId: Int = R.string.default_error_msg) {
        autoExecuteStep2 = false
        _error.postValue(null)
        _error.postValue(activity?.getString(msgId))
    }

    fun validatePassword(activity: Context?, senha: String) {
        autoExecuteStep2 = false
        viewModelScope.launch {
            // The document stored by validateCpf's success; null if step1 was never posted.
            val user = _step1.value?.first

            InterfaceWebService.ValidarSenha(
                user, senha,
                object : ResultadoInterfaceWebService {
                    override fun sucesso(objeto: JSONObject?) {
                        try {
                            ConfiguracoesDB.gravarObj("LOGIN", objeto)
                            AnalyticsHelper.logEvent("login", null)
                            _step2.postValue(true)
                            // Runs after step2 is posted, so if DADOS is absent the exception goes
                            // to the catch and the default error is shown after step2 true.
                            AnalyticsHelper.setUserId(objeto?.getJSONObject("DADOS")?.getString("IDPESSOA") ?: "")
                        } catch (ex: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(ex)
                            showError(activity)
                        }
                    }
                    override fun falha(objeto: JSONObject?, cod: Long, msg: String) {
                        try {
                            // Offline with saved login data counts as a successful login, allowing
                            // entry without the server.
                            if (isConnectionException(msg) && ControllerDB.temDadosLogin()) {
                                _step2.postValue(true)

                            } else {
                                if (isConnectionException(msg)) {
                                    showError(
                                        activity,
                                        R.string.global_aviso_sem_internet_longa
                                    )
                                } else if (!(objeto?.has("CODIGO") == true && "CRIE_SUA_SENHA" == objeto.getString("CODIGO"))) {
                                    if (msg.isEmpty()) {
                                        showError(activity)
                                    } else {
                                        showError(activity, msg)
                                    }
                                }
                                // Runs for every failure except the offline case handled above.
                                storeDataIfFail(objeto)
                            }
                        } catch (ex: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(ex)
                            showError(activity)
                        }
                    }
                }
            )
        }
    }

    /**
     * Returns null until checkForNewBackgrounds has stored a URL.
     */
    fun getBackground(activity: Context): String? {
        val sharedPreferences = activity.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getString("current_background_url", null)
    }

    /**
     * Sends screen height, width and the current background id, so the server can tell whether a
     * newer image applies.
     */
    fun checkForNewBackgrounds(activity: Context, screenSize: Point) {
        viewModelScope.launch {
            val sharedPreferences = activity.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)

            InterfaceWebService.newBackground(object : ResultadoInterfaceWebService {
                override fun sucesso(objeto: JSONObject?) {
                    val editor = sharedPreferences.edit()
                    editor?.let {
                        it.putString("current_background_id", objeto?.getString("IDBACKGROUND_NOVO"))
                        it.putString("current_background_url", objeto?.getString("URL"))
                        // commit writes synchronously, so getBackground sees the new URL once
                        // backgroundCheckFinished arrives.
                        it.commit()
                    }
                    _backgroundCheckFinished.postValue(true)
                }

                override fun falha(objeto: JSONObject?, cod: Long?, msg: String?) {
                    // Posted on failure too, so the screen waits for the check but never depends
                    // on it succeeding.
                    _backgroundCheckFinished.postValue(true)
                }
            }, screenSize.y, screenSize.x, sharedPreferences.getString("current_background_id", null))
        }
    }

    fun validateCpf(activity: Context?, doc: String) {
        viewModelScope.launch {
            InterfaceWebService.ValidarDoc(doc, object : ResultadoInterfaceWebService {
                override fun sucesso(objeto: JSONObject?) {
                    try {
                        // A null response throws here and falls into the catch, showing the
                        // default error.
                        ControllerDB.gravarIDSITEValidacaoDoc(objeto!!.getLong("IDSITE"))
                        // Birth date is posted before step1, defaulting to "" when NASCIMENTO is
                        // absent.
                        _birthDate.postValue(objeto.optString("NASCIMENTO", ""))
                        ControllerDB.gravarNASCIMENTOValidacaoDoc(objeto.optString("NASCIMENTO", ""))
                        // The first name comes from NOME when present, otherwise an empty string.
                        _step1.postValue(
                            if (objeto.has("NOME")) Pair(doc, FodraUtils.firstName(objeto.getString("NOME")))
                            else Pair(doc, ""),
                        )
                    } catch (ex: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        showError(activity)
                    }
                }

                override fun falha(objeto: JSONObject?, cod: Long?, msg: String?) {
                    if (isConnectionException(msg)) {
                        showError(
                            activity,
                            R.string.global_aviso_sem_internet_longa
                        )
                    } else if (objeto?.has("CODIGO") == true && "CRIE_SUA_SENHA" == objeto.getString(
                            "CODIGO"
                        )
                    ) {
                        // no error shown; storeDataIfFail starts the password creation
                    } else {
                        if (msg.isNullOrEmpty()) {
                            showError(activity)
                        } else {
                            showError(activity, msg)
                        }
                    }
                    // Runs for every failure, connection errors included, so IDSITE is saved
                    // whenever the response carries it.
                    storeDataIfFail(objeto)
                }
            })
        }
    }

    /**
     * Each field has its own try block, so a bad IDSITE still lets the CRIE_SUA_SENHA check post
     * birthDate and createPassword.
     */
    private fun storeDataIfFail(objeto: JSONObject?) {
        if (objeto != null) {
            if (objeto.has("IDSITE")) {
                try {
                    ControllerDB.gravarIDSITEValidacaoDoc(objeto.getLong("IDSITE"))
                } catch (ex: Exception) {

                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
            if (objeto.has("CODIGO")) {
                try {
                    if ("CRIE_SUA_SENHA" == objeto.getString("CODIGO")) {
                        _birthDate.postValue(objeto.optString("NASCIMENTO", ""))
                        _createPassword.postValue(true)
                    }
                } catch (ex: Exception) {

                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        }
    }

    /**
     * Matches exception class names inside the message text; a null message returns false. The
     * inner return leaves the function directly with the contains result.
     */
    private fun isConnectionException(msg: String?): Boolean {
        return msg?.let {
            return it.contains("UnknownHostException") ||
                    it.contains("ConnectException") ||
                    it.contains("SocketTimeoutException")
        } ?: false
    }
}
