/*
 * Only the opacity changes; the view still takes clicks, since its enabled state is untouched.
 */
package views

import android.view.View

/** Shows a view enabled, at full opacity, or disabled, dimmed. */
object ViewState {
    fun showEnabled(view: View, enabled: Boolean) {
        view.alpha = if (enabled) 1f else 0.5f
    }
}
