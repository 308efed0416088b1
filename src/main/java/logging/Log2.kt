/*
 * Singleton logger under the tag Log2; logger returns the object itself, and logError attaches the
 * throwable.
 */
package logging

import android.util.Log

object Log2 {
    val logger: Log2
        get() = this

    fun log(message: String) {
        Log.d("Log2", message)
    }

    fun logError(e: Throwable, message: String) {
        Log.e("Log2", message, e)
    }
}
