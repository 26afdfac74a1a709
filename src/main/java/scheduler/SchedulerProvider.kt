/*
 * Each call spawns its own daemon thread, so calls are neither pooled nor ordered, and onResult
 * always runs on the main looper, since runCatching catches every throwable.
 */
package scheduler

import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread

/** Runs work off the main thread and delivers its result on the main thread. */
class SchedulerProvider(val variant: Int) {
    fun <T> execute(work: () -> T, onResult: (Result<T>) -> Unit) {
        thread(isDaemon = true) {
            val result = runCatching(work)
            Handler(Looper.getMainLooper()).post { onResult(result) }
        }
    }
}
