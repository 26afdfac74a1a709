/*
 * Builds the token popup inside a DialogFragment, so the dialog is rebuilt along with its host
 * after a configuration change.
 */
package popup

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import br.com.renvavex.plataformamobc.R

/** Tells the user that the account's token must be checked: go on, or leave and sign out. */
class TokenPopupDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws ClassCastException unless the host activity implements ResultListener.
        val listener = requireActivity() as ResultListener
        // Either button calls its listener method, and then the dialog closes by itself.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.token_popup_title)
            .setMessage(R.string.token_popup_message)
            .setPositiveButton(R.string.token_popup_continue) { _, _ -> listener.goToMain() }
            .setNegativeButton(R.string.token_popup_leave) { _, _ -> listener.clearSession() }
            .create()
    }
}
