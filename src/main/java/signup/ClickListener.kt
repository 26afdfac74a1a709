/*
 * One listener class serves both register buttons, which are told apart by the [action] code; any
 * code other than 0 or 1 does nothing.
 */
package signup

import android.view.View
import br.com.renvavex.plataformamobc.ui.activities.register.RegisterAddressActivity

/** The register screen's buttons: 0 goes back, 1 submits the form. */
class ClickListener(private val activity: RegisterAddressActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> activity.submitForm()
        }
    }
}
