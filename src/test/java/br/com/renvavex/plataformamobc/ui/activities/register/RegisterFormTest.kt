package br.com.renvavex.plataformamobc.ui.activities.register

import android.view.View
import androidx.core.content.ContextCompat
import br.com.renvavex.plataformamobc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterFormTest {
    private val activity = Robolectric.buildActivity(RegisterAddressActivity::class.java).setup().get()
    private val binding = activity.binding

    @Test
    fun screenOpensWithButtonDisabledAndBackgroundTinted() {
        assertTrue(activity.findViewById<View>(2131361933) === binding.btCreateAccount)
        assertFalse(binding.btCreateAccount.isEnabled)
        assertEquals(activity.getString(R.string.create_account), binding.btCreateAccount.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.yellow), binding.ivBackground.imageTintList!!.defaultColor)
    }
}
