/*
 * A single callback with no arguments, for the step after sign-up.
 */
package contract

/** Where the register screen goes once the user is signed up. */
interface RegisterNavigation {
    fun goToMain()
}
