package faq

import factory.ProfileFactory

/** Keeps the factory that the FAQ screens are built from. */
object FaqInitializer {
    var factory: ProfileFactory? = null
        private set

    fun initialize(factory: ProfileFactory?) {
        this.factory = factory
    }
}
