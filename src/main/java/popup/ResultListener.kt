/*
 * TokenPopupDialog casts its host activity to this, so that activity must implement it.
 */
package popup

/** Takes the user's answer to the token popup. */
interface ResultListener {
    fun goToMain()

    fun clearSession()
}
