/*
 * Builds a RegisterPresenter with the variant of the given AlertFactory; a null factory throws.
 */
package factory

import presenters.RegisterPresenter

object PresenterFactory {
    /** A new register presenter, not yet wired to an interactor or a view. */
    fun create(factory: AlertFactory?): RegisterPresenter = RegisterPresenter(factory!!.variant)
}
