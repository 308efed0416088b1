/*
 * Holds Firebase and Facebook event loggers, mutable user and campaign fields, and a settable
 * static instance; trackEvent sends events to Firebase only.
 */
package unnamed

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsManager(val firebaseAnalytics: FirebaseAnalytics, val facebook: AppEventsLogger) {
    var userId: String? = null
    var gender: String? = null
    var age: Int? = null
    var level: String? = null
    var utmSource: String? = null
    var utmMedium: String? = null
    var utmCampaign: String? = null

    fun trackEvent(name: String, params: Map<String, Any?>) {
        val bundle = Bundle()
        for ((key, value) in params) {
            // Int, Long, Double and Boolean keep their types; anything else becomes text, so a
            // Float 1.5f is put as "1.5", and null is put as a null string.
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value?.toString())
            }
        }
        firebaseAnalytics.logEvent(name, bundle)
    }

    companion object {
        var instance: AnalyticsManager? = null
    }
}
