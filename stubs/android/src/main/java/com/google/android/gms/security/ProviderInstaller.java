// Stand-in for Play services' ProviderInstaller (play-services-basement's own copy needs the Play services
// app and throws without it). On the JVM the platform's TLS provider is current, so there is nothing to
// install and the call returns.
package com.google.android.gms.security;

import android.content.Context;
import android.util.Log;

public class ProviderInstaller {

    public static void installIfNeeded(Context context) {
        Log.d("ProviderInstaller", "security provider is up to date");
    }
}
