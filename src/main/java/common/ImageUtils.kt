/*
 * Tints an image with one colour for every view state, through ImageViewCompat.
 */
package common

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

object ImageUtils {
    fun setTint(imageView: ImageView, color: Int) = ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
}
