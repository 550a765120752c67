/*
 * Sets up Firebase with fixed options and turns on crash reporting, analytics and messaging
 * auto-init. It then asks for the FCM token once and passes it to Zendesk push, GcmRegister,
 * GlobalData and syncFcmPushRegisterId. log and logScreen use the analytics instance saved by
 * initFirebase, so before that call they send nothing. One shared instance is reached through
 * get().
 */
package com.brilator.neakasa.fcm_push

import android.app.Application
import android.os.Bundle
import android.util.Log
import com.alibaba.sdk.android.push.register.GcmRegister
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.brilator.ft_common.app.syncFcmPushRegisterId
import com.brilator.ft_common.data.global.GlobalData
import zendesk.messaging.android.push.PushNotifications

class FirebaseUtils private constructor() {
    var isFirebaseInit = false
    private var analytics: FirebaseAnalytics? = null
    /**
     * Read once, when the singleton is built. Later changes to GlobalData are not seen by log.
     */
    private var isOversea = GlobalData.get().isOverSea

    /*
     * 在Application中初始化Firebase
     */
    fun initFirebase(app: Application) {
        val options: FirebaseOptions = FirebaseOptions.Builder()
            .setGcmSenderId("YOUR_GCM_SENDER_ID")
            .setApplicationId("YOUR_FIREBASE_APP_ID")
            .setProjectId("YOUR_FIREBASE_PROJECT_ID")
            .setApiKey("YOUR_FIREBASE_API_KEY").build()
        // A second call throws because the default app already exists. The catch lets the rest of
        // the setup still run.
        try {
            FirebaseApp.initializeApp(app, options)
        } catch (e: IllegalStateException) {
            Log.w("FirebaseUtil", "FirebaseApp name [DEFAULT] already exists!")
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true) //开启错误日志收集
        analytics = FirebaseAnalytics.getInstance(app)
        analytics?.setAnalyticsCollectionEnabled(true)
        FirebaseMessaging.getInstance().isAutoInitEnabled = true //开启自动初始化
        // The flag is set only after a token arrives. A failed request leaves it false, so a later
        // call asks again.
        if (!GcmRegister.isRegistered) { //防止重复注册
            //注册 push
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                // 获取token
                GcmRegister.isRegistered = true
                val token = task.result
                PushNotifications.updatePushNotificationToken(token)
                GcmRegister.uploadToken(app, token)
                // The token is stored in GlobalData before syncFcmPushRegisterId is called.
                GlobalData.get().fcmToken = token
                syncFcmPushRegisterId()
            }
        }
        // Set straight away, before the token callback has finished.
        isFirebaseInit = true
    }

    //事件统计 fire base
    fun log(eventName: String, eventParams: Map<String, String>) {
        // Custom events go out only when isOversea is true. logScreen has no such check.
        if (!isOversea) {
            return
        }
        val bundle = Bundle()
        // Every parameter is sent as a string.
        for ((key, value) in eventParams) {
            bundle.putString(key, value)
        }
        analytics?.logEvent(eventName, bundle)
    }

    //fire base 屏幕统计
    fun logScreen(activityName: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, activityName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activityName)
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    fun setUserId(userId: Int) {
    }

    fun commitException(e: Exception) {
    }

    companion object {
        /**
         * SYNCHRONIZED makes sure that threads racing on the first get() all receive one instance.
         */
        private val instance : Lazy<FirebaseUtils> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FirebaseUtils() }
        fun get() = instance.value
    }
}
