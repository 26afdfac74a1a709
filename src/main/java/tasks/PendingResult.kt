package tasks

import com.google.android.gms.tasks.TaskCompletionSource

/** A result that is completed once and then holds its value: play-services-tasks' own. */
typealias PendingResult<T> = TaskCompletionSource<T>
