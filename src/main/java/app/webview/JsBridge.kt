/*
 * Lets JavaScript in a WebView read and write app preferences, read a stored push token, report
 * login, signup, logout and custom events to analytics, and copy text to the clipboard. The
 * login-type methods first store user fields on the shared AnalyticsManager instance. They then
 * build a Bundle from those fields plus the manager's UTM values. log_logout relies on the user id
 * those calls left behind. The literal string "undefined" that the page may pass is treated as a
 * missing value.
 */
package app.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.torsalio.aos.MainActivity
import com.torsalio.aos.QuinoaApp
import logging.Log2
import org.json.JSONObject
import storage.PreferenceStore
import unnamed.AnalyticsManager

class JsBridge(activity: MainActivity) {

    /**
     * Only copyToClipboard uses this, to look up the clipboard service.
     */
    val activity: Context = activity

    @JavascriptInterface
    fun getAppData(key: String): String? {
        Log2.log("### JavascriptInterface getAppData $key")

        // Returns the preference value stored under the page's key exactly as the lookup yields
        // it, possibly null, and also writes it to the log.
        val value = QuinoaApp.appContext.preferences.get<String?>("", key)
        Log2.log("### value = $value")
        return value
    }

    @JavascriptInterface
    fun setAppData(key: String, value: String) {
        Log2.log("### JavascriptInterface setAppData $key $value")

        // Writes to the same preferences getAppData reads, so a later getAppData(key) returns this
        // value.
        PreferenceStore.put(QuinoaApp.appContext.preferences, key, value)
    }

    @JavascriptInterface
    fun getPushToken(): String? {
        Log2.log("### JavascriptInterface getPushToken")

        // Reads the token saved in the "fcm_token" preference; nothing here requests a new token,
        // so the page only sees what was stored earlier.
        val value = QuinoaApp.appContext.preferences.get<String?>("", "fcm_token")
        Log2.log("### token = $value")
        return value
    }

    @JavascriptInterface
    fun log_login(mbrId: String, memGender: String?, mbrAgeText: String?, memberLevel: String?) {
        // 웹뷰는 숫자를 Integer 인자로 넘기지 못하므로(null) 문자열로 받아 변환
        val mbrAge = mbrAgeText?.toIntOrNull()
        Log2.log("### JavascriptInterface log_login $mbrId $memGender $mbrAge $memberLevel")

        // Cast to the concrete manager so its user fields, UTM values and Firebase instance can be
        // used; a blank mbrId skips all tracking and leaves earlier user fields untouched.
        val analytics = AnalyticsManager.Companion.instance as AnalyticsManager
        if (mbrId.isNotBlank()) {
            analytics.userId = mbrId

            // Gender and level are stored only when present and not "undefined"; an age text such
            // as "25" becomes 25, while "abc" gives null and the age is skipped.
            if (memGender != null && memGender != "undefined") {
                analytics.gender = memGender
            }
            if (mbrAge != null) analytics.age = mbrAge
            if (memberLevel != null && memberLevel != "undefined") {
                analytics.level = memberLevel
            }

            // Firebase 로그인 이벤트
            val params = Bundle().apply {
                putString("user_id", mbrId)
                mbrAge?.let { putInt("age", it) }
                // takeIf on a null gender returns null, so the key is left out both when gender is
                // null and when it is "undefined".
                memGender.takeIf { it != "undefined" }?.let { putString("gender", it) }
                memberLevel?.takeIf { it != "undefined" }?.let { putString("level", it) }
                // UTM fields come from the analytics manager, not from the page, and are added
                // only when set.
                analytics.utmSource?.let { putString("utm_source", it) }
                analytics.utmMedium?.let { putString("utm_medium", it) }
                analytics.utmCampaign?.let { putString("utm_campaign", it) }
            }
            analytics.firebaseAnalytics.logEvent("login", params)
        }
    }

    @JavascriptInterface
    fun log_autologin(mbrId: String, memGender: String?, mbrAgeText: String?, memberLevel: String?) {
        val mbrAge = mbrAgeText?.toIntOrNull()
        Log2.log("### JavascriptInterface log_autologin $mbrId $memGender $mbrAge $memberLevel")

        // Same steps as log_login; only the Firebase event name differs.
        val analytics = AnalyticsManager.Companion.instance as AnalyticsManager
        if (mbrId.isNotBlank()) {
            analytics.userId = mbrId

            if (memGender != null && memGender != "undefined") {
                analytics.gender = memGender
            }
            if (mbrAge != null) analytics.age = mbrAge
            if (memberLevel != null && memberLevel != "undefined") {
                analytics.level = memberLevel
            }

            // Firebase 로그인 이벤트
            val params = Bundle().apply {
                putString("user_id", mbrId)
                mbrAge?.let { putInt("age", it) }
                memGender.takeIf { it != "undefined" }?.let { putString("gender", it) }
                memberLevel?.takeIf { it != "undefined" }?.let { putString("level", it) }
                analytics.utmSource?.let { putString("utm_source", it) }
                analytics.utmMedium?.let { putString("utm_medium", it) }
                analytics.utmCampaign?.let { putString("utm_campaign", it) }
            }
            analytics.firebaseAnalytics.logEvent("autoLogin", params)
        }
    }

    @JavascriptInterface
    fun log_signup(mbrId: String, mbrGender: String?, mbrAgeText: String?) {
        val mbrAge = mbrAgeText?.toIntOrNull()
        Log2.log("### JavascriptInterface log_signup $mbrId $mbrGender $mbrAge")

        val analytics = AnalyticsManager.Companion.instance as AnalyticsManager
        if (mbrId.isNotBlank()) {
            analytics.userId = mbrId
            if (mbrGender != null && mbrGender != "undefined") analytics.gender = mbrGender
            if (mbrAge != null) analytics.age = mbrAge

            val params = Bundle().apply {
                putString("user_id", mbrId)
                mbrAge?.let { putInt("age", it) }
                mbrGender.takeIf { it != "undefined" }?.let { putString("gender", it) }
                analytics.utmSource?.let { putString("utm_source", it) }
                analytics.utmMedium?.let { putString("utm_medium", it) }
                analytics.utmCampaign?.let { putString("utm_campaign", it) }
            }
            // The same bundle goes to Firebase and to the Facebook logger; signup carries no level
            // field.
            analytics.firebaseAnalytics.logEvent("sign_up", params)
            analytics.facebook.logEvent("fb_mobile_complete_registration", params)
        }
    }

    @JavascriptInterface
    fun log_logout() {
        Log2.log("### JavascriptInterface log_logout")

        val analytics = AnalyticsManager.Companion.instance as AnalyticsManager
        // Logs only when a user id was set earlier, for example by log_login; this method does not
        // clear it afterwards.
        if (!analytics.userId.isNullOrBlank()) {
            val params = Bundle().apply {
                analytics.userId?.let { putString("user_id", it) }
            }
            analytics.firebaseAnalytics.logEvent("logout", params)
        }
    }

    @JavascriptInterface
    fun log_logevent(eventName: String, parametersJson: String) {
        try {
            val json = JSONObject(parametersJson)
            // Each top-level JSON key maps to its raw value, e.g. {"a":1,"b":"x"} gives a=1 and
            // b="x"; nested objects stay JSONObject values.
            val params = json.keys().asSequence().associateWith { json.get(it) }
            (AnalyticsManager.Companion.instance as AnalyticsManager).trackEvent(eventName, params)
        } catch (e: Exception) {
            // Malformed JSON is logged here instead of reaching the page, and no event is sent.
            Log2.logger.logError(e, "Failed to parse parameters for event $eventName")
        }
    }

    @JavascriptInterface
    fun copyToClipboard(value: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the primary clip with plain text labelled "clipboard".
        val clip = ClipData.newPlainText("clipboard", value)
        clipboard.setPrimaryClip(clip)
    }
}
