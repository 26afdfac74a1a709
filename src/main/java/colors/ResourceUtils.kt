/*
 * Resolves a colour resource id to its colour value through ContextCompat.
 */
package colors

import android.content.Context
import androidx.core.content.ContextCompat

object ResourceUtils {
    fun getColor(context: Context, id: Int) = ContextCompat.getColor(context, id)
}
