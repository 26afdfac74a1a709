package serial.core

/** Writes values of [T]. */
interface ValueSerializer<T>
