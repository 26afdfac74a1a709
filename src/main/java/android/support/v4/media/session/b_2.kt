package android.support.v4.media.session

import android.view.View

/** Shows a view enabled, at full opacity, or disabled, dimmed. The name is the one the code calls. */
object b_2 {
    fun d(view: View, enabled: Boolean) {
        view.alpha = if (enabled) 1f else 0.5f
    }
}
