package br.com.bratavex.utils;

import android.util.Log;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.R;
import br.com.bratavex.photobook.login.LoginActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

/* This class extends from FirebaseMessagingService, which contains
 * useful methods to manage incoming messages.
 */
public class FirebaseMessageService extends FirebaseMessagingService {

    // Tag used to show log messages
    private static final String TAG = "RMC_FIREBASE_MSG_SRVC";

    /**
     * Método que obtém o token do dispositivo
     *
     * @param fmc classe que implementa a interface InterfaceFMC
     */
    public static void obterTokenDispositivo(InterfaceFMC fmc) {
        // The result arrives asynchronously, and exactly one of fmc's two callbacks runs once the
        // task completes.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        fmc.fail(task.getException().getMessage());
                        return;
                    }
                    fmc.deviceFirebaseToken(task.getResult().getToken());
                });
    }

    /**
     * Método chamado quando e onde é recebida uma notificação
     * @param remoteMessage objeto remoteMessage que contém a notificação recebida
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data-payload messages are handled here; a message with an empty data map logs its
        // origin and shows nothing.
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "To: " + remoteMessage.getTo());

        String body = null;
        String url = null;
        String imgsrc = null;
        String strIdMsg = null;
        long idMsg = 0;
        String title = null;

        // Checks if the message contains payload
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message Notification Object: " + remoteMessage.getData().toString());

            final Map<String, String> data = remoteMessage.getData();

            body = data.get("body");
            url = data.get("url");
            imgsrc = data.get("imgsrc");

            strIdMsg = data.get("idmsg");
            // Without "idmsg" the id stays 0, and that 0 is still reported through
            // InformarRecebimento.
            if (strIdMsg != null)
                idMsg = Long.parseLong(strIdMsg);

            title = data.get("title");
            // A missing or empty title falls back to the string resource, so showNotification
            // always gets a non-null title.
            if (title == null || title.isEmpty())
                title = getString(R.string.defailt_notification_title);

            showNotification(idMsg, title, body, imgsrc, url);
        }
    }

    /**
     * Método chamado quando o token do dispositivo muda
     * @param refreshedToken novo token do dispositivo
     */

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Grava o token do dispositivo e marca que ele ainda não foi informado à central
     * @param token o token do dispositivo
     */

    private void sendRegistrationToServer(String token) {
        Log.d("FMC_Token", token);
        // The token is stored with its "informed to central" flag reset to false, so each new
        // token counts as not yet reported.
        ControllerDB.GravarToken(token);
        ControllerDB.GravarTokenInformadoParaCentral(false);
    }

    /**
     * Método que subscreve o dispositivo em um tópico para receber notificações a grupos específicos
     * @param topico string do tópico à ser subscrito
     */

    public static void subscribeTopic(String topico) {
        FirebaseMessaging.getInstance().subscribeToTopic(topico)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, (!task.isSuccessful()) ? "Falha!" : "Sucesso!");
                });
    }


    /**
     * Este método exibira a notificacao na tela
     * @param title titulo da notificação
     * @param body corpo/mensagem da notificação
     * @param pictureUrl url da imagem da notificação
     */
    public void showNotification(long idMsg, String title, String body,  String pictureUrl, String intentUrl) {

        boolean activeScreen = true;
        boolean overrideExisting = false;

        String rawTitle = title;

        // Title markers pick the sound: "($)" gives WITH_MONEY_SOUND, "(0)" WITHOUT_SOUND, otherwise
        // WITH_SOUND. "($)" is checked first, so a title with both keeps "(0)". Example: "Promo ($)"
        // becomes "Promo " with WITH_MONEY_SOUND.
        int msgCode = NotificationHelper.WITH_SOUND;

        if (rawTitle.contains("($)"))
        {
            msgCode = NotificationHelper.WITH_MONEY_SOUND;
            title = title.replace("($)", "");
        }
        else if (rawTitle.contains("(0)"))
        {
            msgCode = NotificationHelper.WITHOUT_SOUND;
            title = title.replace("(0)", "");
        }

        // Receipt is reported before the notification is shown, and both callbacks ignore the
        // outcome, so a failed report never blocks display.
        InterfaceWebService.InformarRecebimento(idMsg, new ResultadoInterfaceWebService() {
            @Override
            public void sucesso(JSONObject retorno) { }
            @Override
            public void falha(JSONObject retorno, Long retCode, String msgErro) { }
        });

        // The target is either the URL string or the LoginActivity class; with no url, tapping
        // opens login.
        Object intentTarget = intentUrl;
        if (intentUrl == null)
        {
            intentTarget = LoginActivity.class;
        }

        if (pictureUrl != null)
        {
            NotificationHelper.showWithImage(this, intentTarget, title, body, activeScreen, overrideExisting, msgCode, pictureUrl);
        }
        else
        {
            NotificationHelper.show(this, intentTarget, title, body, activeScreen, overrideExisting, msgCode);
        }

    }

    /**
     * Simple interface used locally to Firebase Service
     */
    public interface InterfaceFMC {
        /**
         * Callback function used when the firebase token
         * for the device is taken.
         *
         * @param token obtained from the firebase method
         */
        void deviceFirebaseToken(String token);

        /**
         * Callback function used when it's not possible
         * to obtain a firebase token
         */
        void fail(String errorMsg);
    }
}
