/*
 * Initializes app-wide services once per process start, in a fixed order: the Room database and
 * analytics, then settings, the device push token, DatabaseUtils and ComunicacaoServidor. A token
 * that Firebase returns is stored through ControllerDB and sent to the server, and only a
 * successful upload subscribes the device to the global topic. Each reported failure goes to
 * Crashlytics and does not stop startup.
 */
package br.com.bratavex

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import br.com.bratavex.db.ControllerDB
import br.com.bratavex.db.room.Database
import br.com.bratavex.photobook.AppSettings
import br.com.bratavex.utils.ComunicacaoServidor
import br.com.bratavex.utils.DatabaseUtils
import br.com.bratavex.utils.FirebaseMessageService
import br.com.bratavex.utils.InterfaceWebService
import br.com.bratavex.utils.ResultadoInterfaceWebService

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONObject

class MinhaSacolaApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Runs first because Database.get reads a lateinit field that throws until this call
        // assigns it.
        Database.init(this)

        AnalyticsHelper.init(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        AppSettings.init(this)

        FirebaseMessageService.obterTokenDispositivo(object: FirebaseMessageService.InterfaceFMC {
            override fun deviceFirebaseToken(token: String) {
                ControllerDB.GravarToken(token)
                ativarSistemaDeNotificacoesLogin(token)
            }

            override fun fail(msg: String) {
                FirebaseCrashlytics.getInstance().recordException(Throwable(msg))
            }
        })

        DatabaseUtils.init(this, object: DatabaseUtils.OnStatusDatabase {
            // The created and existing states need no action here.
            override fun OnCreated() { }
            override fun OnExists() { }
            override fun OnError(error: String) {
                FirebaseCrashlytics.getInstance().recordException(Throwable(error))
            }
        })

        ComunicacaoServidor.atualizarProtocolosSeNecessario(this)
    }

    private fun ativarSistemaDeNotificacoesLogin(token : String){
        InterfaceWebService.enviarTokenNotificacao(this, token, object : ResultadoInterfaceWebService {
            override fun sucesso(resultado: JSONObject) {
                // Reached only after the server accepts the token; false is saved through
                // GravarTokenInformadoParaCentral before subscribing.
                ControllerDB.GravarTokenInformadoParaCentral(false)
                FirebaseMessageService.subscribeTopic("global")
            }
            override fun falha(resultado: JSONObject?, erro: Long?, msg: String) {
                FirebaseCrashlytics.getInstance().recordException(Throwable(msg))
            }
        })
    }
}
