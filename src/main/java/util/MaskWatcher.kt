/*
 * Rewrites its own field after every edit, then publishes fullness through [filled] and refreshes
 * the form.
 */
package util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import formatting.StringUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lays the digits typed into [field] into [mask] ('#' takes a digit; digits past the mask are
 * dropped), sets [filled] exactly when every '#' holds one, then refreshes the form.
 */
class MaskWatcher(
    context: Context,
    private val field: EditText,
    private val formWatcher: FormWatcher,
    private val mask: String,
    private val filled: AtomicBoolean,
) : TextWatcher {
    /**
     * True while this watcher rewrites the text; s.replace fires afterTextChanged again, and this
     * flag stops that nested call.
     */
    private var updating = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (updating) {
            return
        }
        val digits = StringUtils.normalize(s.toString())
        val masked = StringBuilder()
        var used = 0
        for (symbol in mask) {
            // Stops at the first mask symbol past the typed digits, so no separator trails: mask
            // "#####-###" with digits "12345" gives "12345", not "12345-".
            if (used == digits.length) {
                break
            }
            masked.append(if (symbol == '#') digits[used++] else symbol)
        }
        if (masked.toString() != s.toString()) {
            updating = true
            s.replace(0, s.length, masked)
            field.setSelection(s.length)
            updating = false
        }
        // Full only when every '#' got a digit; e.g. mask "####-####" with "1234-5678" gives used
        // 8 and true.
        filled.set(used == mask.count { it == '#' })
        formWatcher.updateSubmitButton()
    }
}
