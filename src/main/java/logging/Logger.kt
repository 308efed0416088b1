/*
 * Debug logger; with no arguments the format is logged verbatim, so percent signs need no
 * escaping.
 */
package logging

import android.util.Log

object Logger {
    fun d(format: String, vararg args: Any?) {
        Log.d("Logger", if (args.isEmpty()) format else String.format(format, *args))
    }
}
