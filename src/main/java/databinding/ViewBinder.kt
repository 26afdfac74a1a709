/*
 * Wraps an existing view without looking up any of its children.
 */
package databinding

import android.view.View

/** The binding of a nested view. */
class ViewBinder(val root: View) {
    companion object {
        fun bind(view: View) = ViewBinder(view)
    }
}
