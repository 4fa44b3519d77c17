/*
 * Forwards user IDs and events to a single FirebaseAnalytics instance that init creates from the
 * given context.
 */
package br.com.bratavex

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {

    /**
     * Set only by init; any call before it throws UninitializedPropertyAccessException.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    fun init(appContext: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext)
    }

    fun setUserId(id: String) {
        mFirebaseAnalytics.setUserId(id)
        Log.d("AnalyticsHelper", "UsedId: $id")
    }

    fun logEvent(event: String, bundle: Bundle? = null) {
        mFirebaseAnalytics.logEvent(event, bundle)
    }
}
