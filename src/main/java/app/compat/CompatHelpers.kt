/*
 * Small shared helpers: the app's private preferences file, a Task that is already done, and a
 * plain "%s" filler that does no format parsing.
 */
package app.compat

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Tasks

object CompatHelpers {
    /** The app's own SharedPreferences. */
    fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun <T> completedResult(value: T) = Tasks.forResult(value)

    /** Puts each argument in place of the next "%s" of [template]. */
    fun formatMessage(template: String, vararg args: Any?): String {
        val builder = StringBuilder()
        var start = 0
        for (arg in args) {
            val at = template.indexOf("%s", start)
            // Once no "%s" is left, further arguments are dropped; with fewer arguments, the
            // remaining "%s" stay as text, e.g. ("%s/%s", 1) gives "1/%s".
            if (at < 0) {
                break
            }
            builder.append(template, start, at).append(arg)
            start = at + 2
        }
        return builder.append(template, start, template.length).toString()
    }
}
