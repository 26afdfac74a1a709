/*
 * The failed ending, carrying the throwable that ended the work.
 */
package result

class Failure(val error: Throwable) : Outcome()
