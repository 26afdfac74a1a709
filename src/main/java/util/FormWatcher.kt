/*
 * MaskWatcher calls updateSubmitButton after every edit it handles.
 */
package util

/** A form whose submit button follows its fields. */
interface FormWatcher {
    fun updateSubmitButton()
}
