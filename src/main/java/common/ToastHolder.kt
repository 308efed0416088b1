/*
 * Holds one app-wide Toast reference, which stays null until something assigns it.
 */
package common

import android.widget.Toast

object ToastHolder {
    var backToast: Toast? = null
}
