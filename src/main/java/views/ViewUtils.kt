/*
 * Searches a view's children for an id, and shows DialogFragments on an activity.
 */
package views

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object ViewUtils {
    /** The first view with [id] under the children of [rootView], in their order, or null. */
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        // The root itself is never matched, even when it carries [id].
        if (rootView !is ViewGroup) {
            return null
        }
        for (index in 0 until rootView.childCount) {
            val view = rootView.getChildAt(index).findViewById<T>(id)
            if (view != null) {
                return view
            }
        }
        return null
    }

    /**
     * The tag is the dialog's simple class name, so two dialogs of one class share a tag.
     */
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment) =
        dialog.show(activity.supportFragmentManager, dialog.javaClass.simpleName)
}
