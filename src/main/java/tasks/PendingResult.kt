package tasks

/** A result that is completed once and then holds its value. */
class PendingResult<T> {
    private var isComplete = false
    private var value: T? = null

    fun complete(value: T) {
        check(!isComplete) { "The result is already complete" }
        this.value = value
        isComplete = true
    }
}
