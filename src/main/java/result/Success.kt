/*
 * The successful ending, with no value attached to it.
 */
package result

class Success : Outcome()
