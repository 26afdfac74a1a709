/*
 * Keeps only ASCII digits, so any other character, even a non-ASCII digit, is dropped.
 */
package formatting

object StringUtils {
    /** The digits of [text], e.g. "12345-678" gives "12345678". */
    fun normalize(text: String) = text.filter { it in '0'..'9' }
}
