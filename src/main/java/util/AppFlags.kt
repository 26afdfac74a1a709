/*
 * A process-wide mutable flag and one Intent extra key; the flag is in memory and resets with the
 * process.
 */
package util

object AppFlags {
    /** Set once a sign-up or login has stored an access token. */
    var loggedIn = false

    /** Tells a screen that it was opened from the register screen. */
    const val EXTRA_FROM_REGISTER = "from_register"
}
