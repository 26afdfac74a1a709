/*
 * Builds error dialogs without showing them and remembers the newest one for each Context; callers
 * show the returned holder.
 */
package util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import br.com.renvavex.plataformamobc.R
import br.com.renvavex.plataformamobc.data.models.ErrorMessage
import dialogs.DialogHolder
import java.util.WeakHashMap

object DialogUtils {
    /** The last dialog made for each screen. */
    private val dialogs = WeakHashMap<Context, DialogHolder>()

    fun createErrorDialog(context: Context, error: ErrorMessage): DialogHolder {
        val dialog = AlertDialog.Builder(context)
            .setTitle(error.title)
            .setMessage(error.message)
            .setPositiveButton(R.string.ok, null)
            .create()
        // Replaces any earlier holder for this context, so isDialogShown only checks the newest
        // dialog.
        return DialogHolder(dialog).also { dialogs[context] = it }
    }

    /** The dialog a screen shows when it resumes: the no-connection error while offline, else none. */
    fun createDialog(activity: Activity): DialogHolder? =
        if (NetworkChecks.isConnected(activity)) null
        else createErrorDialog(activity, NetworkChecks.noConnectionError(activity))

    /**
     * False when no dialog was made for this activity, or when it was made but is not showing yet
     * or is already dismissed.
     */
    fun isDialogShown(activity: Activity) = dialogs[activity]?.dialog?.isShowing == true
}
