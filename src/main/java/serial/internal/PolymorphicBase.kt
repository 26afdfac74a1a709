package serial.internal

import serial.core.ValueSerializer
import serial.encoding.ValueEncoder
import kotlin.reflect.KClass

/** A base class with the serializers of its registered subclasses. */
class PolymorphicBase<T : Any>(val baseClass: KClass<T>, private val serializers: Map<KClass<out T>, ValueSerializer<out T>>) {
    /** The serializer registered for the class of [value], or null. */
    @Suppress("UNCHECKED_CAST")
    fun findSerializerOrNull(encoder: ValueEncoder, value: T) = serializers[value::class] as ValueSerializer<T>?
}
