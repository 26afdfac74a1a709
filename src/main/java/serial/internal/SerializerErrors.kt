/*
 * Throws IllegalArgumentException naming the unregistered subclass and the base class's simple
 * name; the call never returns.
 */
package serial.internal

import kotlin.reflect.KClass

object SerializerErrors {
    fun throwSubtypeNotRegistered(subClassName: String, baseClass: KClass<*>): Nothing =
        throw IllegalArgumentException("Subclass '$subClassName' is not registered under base class '${baseClass.simpleName}'")
}
