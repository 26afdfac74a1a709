package result

/** How a piece of work ended. */
sealed class Outcome
