/*
 * A connectivity check plus the two fallback ErrorMessages that the presenters and DialogUtils
 * show, built from string resources.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import br.com.renvavex.plataformamobc.R
import br.com.renvavex.plataformamobc.data.models.ErrorMessage

object NetworkChecks {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False when there is no active network at all, and when one exists but is not yet
        // connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun noConnectionError(context: Context) =
        ErrorMessage(context.getString(R.string.no_connection_title), context.getString(R.string.no_connection_message))

    fun unknownError(context: Context) =
        ErrorMessage(context.getString(R.string.error_title), context.getString(R.string.unknown_error))
}
