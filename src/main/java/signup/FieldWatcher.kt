/*
 * One instance per form field, chosen by [field]; after each edit it updates that field's validity
 * flag on the activity and always refreshes the submit button.
 */
package signup

import android.text.Editable
import android.text.TextWatcher
import br.com.renvavex.plataformamobc.ui.activities.register.RegisterAddressActivity
import formatting.StringUtils

/**
 * Marks the register form's [field] valid or not after each change, then refreshes the button:
 * 0 street, 2 neighborhood, 3 city, 4 state (filled), 5 CEP (eight digits, which it also looks
 * up); 1, the number, only refreshes.
 */
class FieldWatcher(private val activity: RegisterAddressActivity, private val field: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        when (field) {
            0 -> activity.streetValid = text.isNotBlank()
            2 -> activity.neighborhoodValid = text.isNotBlank()
            3 -> activity.cityValid = text.isNotBlank()
            4 -> activity.stateValid = text.isNotBlank()
            5 -> {
                // Only digits count, so "12345-678" and "12345678" both have eight and are
                // searched as "12345678".
                val cep = StringUtils.normalize(text)
                activity.cepValid = cep.length == 8
                if (activity.cepValid) {
                    // Runs on each edit that leaves eight digits; ZipcodePresenter's cache and
                    // pending check keep repeats from reaching the server.
                    activity.zipcodePresenter.search(cep)
                }
            }
        }
        activity.updateSubmitButton()
    }
}
