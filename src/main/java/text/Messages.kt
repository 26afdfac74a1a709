/*
 * Concatenates the prefix and then the value, so a null value appears as "null".
 */
package text

object Messages {
    fun withPrefix(value: Any?, prefix: String) = prefix + value
}
