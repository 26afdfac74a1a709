/*
 * Holds a variant, a flag and an optional handler that is set later.
 */
package options

import handlers.OptionHandler

class Options(val variant: Int, val flag: Boolean) {
    var handler: OptionHandler? = null
}
