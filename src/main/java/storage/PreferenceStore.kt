/*
 * Typed wrapper over one private SharedPreferences file: get picks the getter from the default's
 * runtime type, and put picks the putter from the value's type. Writes use apply, so later reads
 * see them at once.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value store over SharedPreferences; a value is read by the type of its default. */
class PreferenceStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("quinoa", Context.MODE_PRIVATE)

    /**
     * Any default other than Boolean, Int, Long, Float or null must be a String; for example, a
     * Double default fails the cast to String?.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(default: T, key: String): T = when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Float -> prefs.getFloat(key, default)
        else -> prefs.getString(key, default as String?)
    } as T

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Other types are stored as their toString text, so a Double 9.5 becomes "9.5"; a null
        // value goes to putString, which removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    companion object {
        @JvmStatic
        fun put(store: PreferenceStore, key: String, value: Any?) = store.put(key, value)
    }
}
