/*
 * Carries only the variant number it was built with.
 */
package handlers

class OptionHandler(val variant: Int)
