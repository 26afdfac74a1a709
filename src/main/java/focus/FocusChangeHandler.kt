/*
 * Register it on [field] itself: it tints that field whichever view reports the focus change.
 */
package focus

import android.content.res.ColorStateList
import android.view.View
import android.widget.EditText

/** Tints [field] with the colour [code] while it has focus, and clears the tint when it loses it. */
class FocusChangeHandler(private val field: EditText, private val code: Int, val variant: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Null removes the tint list rather than restoring any earlier tint.
        field.backgroundTintList = if (hasFocus) ColorStateList.valueOf(code) else null
    }
}
