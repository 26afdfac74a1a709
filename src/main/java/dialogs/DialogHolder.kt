/*
 * Keeps the built dialog so DialogUtils can ask later whether it is showing.
 */
package dialogs

import androidx.appcompat.app.AlertDialog

/** A dialog made by DialogUtils, shown when its screen asks. */
class DialogHolder(val dialog: AlertDialog) {
    fun show() = dialog.show()
}
