/*
 * A Dialog subclass that adds nothing to the platform Dialog.
 */
package loading

import android.app.Dialog
import android.content.Context

class LoadingDialog(context: Context) : Dialog(context)
