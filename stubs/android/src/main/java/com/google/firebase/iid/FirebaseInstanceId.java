// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which Maven Central does not serve.
// The push token is made once per install (a random UUID kept in the app's SharedPreferences) and, like the
// real service, is delivered later on the main thread, never inside the getInstanceId() call.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            // The callers pass no context, so the running application is asked for.
            Application app = ActivityThread.currentApplication();
            if (app == null) {
                source.setException(new IllegalStateException("No application is running"));
                return;
            }
            source.setResult(new InstanceIdResult(token(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE))));
        });
        return source.getTask();
    }

    private static synchronized String token(SharedPreferences prefs) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
