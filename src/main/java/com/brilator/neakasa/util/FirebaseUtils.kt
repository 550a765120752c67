/*
 * Wraps Firebase Analytics and Crashlytics in a lazily created singleton. Every public method
 * returns at once while isOversea is false, and the analytics and crashlytic fields stay null
 * until initFirebase has run, so earlier calls are skipped silently through safe calls.
 * isFirebaseInit reports whether that setup happened.
 */
package com.brilator.neakasa.util

import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brilator.neakasa.app.MainApplication

class FirebaseUtils private constructor() {

    private var crashlytic: FirebaseCrashlytics? = null

    private var analytics: FirebaseAnalytics? = null

    private var isOversea = false
    var isFirebaseInit = false

    /**
     * Initializes the default FirebaseApp before fetching the Crashlytics and Analytics instances,
     * which depend on it, and turns collection on for both.
     */
    fun initFirebase() {
        if (isOversea) {
            FirebaseApp.initializeApp(MainApplication.getInstance())
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            analytics = FirebaseAnalytics.getInstance(MainApplication.getInstance())
            analytics?.setAnalyticsCollectionEnabled(true)
            crashlytic = FirebaseCrashlytics.getInstance()
            crashlytic?.didCrashOnPreviousExecution()
            isFirebaseInit = true
        }
    }

    fun log(eventName: String, eventParams: Map<String, String>) {
        if (!isOversea) return

        val params = Bundle()
        // Each map entry becomes a string extra in the Bundle.
        eventParams.forEach { params.putString(it.key, it.value) }
        analytics?.logEvent(eventName, params)
    }

    fun logScreen(activityName: String) {
        if (!isOversea) return

        val configVolume = Bundle().apply {
            // The same name fills both the screen name and the screen class.
            this.putString(FirebaseAnalytics.Param.SCREEN_NAME, activityName)
            this.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activityName)
        }
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, configVolume)
    }

    fun setUserId(userId: Int) {
        if (!isOversea) return

        crashlytic?.setUserId(userId.toString())
    }

    fun commitException(e: java.lang.Exception) {
        if (!isOversea) return

        crashlytic?.recordException(e)
    }

    companion object {
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FirebaseUtils() }
        fun get() = instance
    }
}
