/*
 * Application that publishes itself at onCreate, so static pref and getPrefs reach one preference
 * store that is built lazily on first use.
 */
package com.torsalio.aos

import android.app.Application
import storage.PreferenceStore

class QuinoaApp : Application() {
    val preferences: PreferenceStore by lazy { PreferenceStore(this) }

    override fun onCreate() {
        super.onCreate()
        // Static access before this runs throws, because appContext is lateinit.
        appContext = this
    }

    companion object {
        lateinit var appContext: QuinoaApp

        val pref: PreferenceStore
            get() = appContext.preferences

        fun getPrefs(): PreferenceStore = pref
    }
}
