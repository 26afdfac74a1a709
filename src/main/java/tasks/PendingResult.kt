package tasks

/** A result that is completed once and then holds its value. */
class PendingResult<T> {
    var isComplete = false
        private set
    var value: T? = null
        private set

    fun complete(value: T) {
        check(!isComplete) { "The result is already complete" }
        this.value = value
        isComplete = true
    }
}
