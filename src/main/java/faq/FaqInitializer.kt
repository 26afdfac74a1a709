/*
 * Process-wide holder; each initialize replaces the stored factory, and null clears it.
 */
package faq

import factory.ProfileFactory

/** Keeps the factory that the FAQ screens are built from. */
object FaqInitializer {
    private var factory: ProfileFactory? = null

    fun initialize(factory: ProfileFactory?) {
        this.factory = factory
    }
}
