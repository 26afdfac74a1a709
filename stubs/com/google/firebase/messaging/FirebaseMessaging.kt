// Stand-in for the Firebase Cloud Messaging client, whose tokens come from Google's servers, which
// can't be had here: just what the app calls. It hands out this installation's push token (random,
// made once) as a completed Task of the real play-services-tasks library.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val installationToken = UUID.randomUUID().toString()

    /** The request for this installation's token; its listeners run on the main thread. */
    val token: Task<String>
        get() = Tasks.forResult(installationToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        // Works without a FirebaseApp, unlike Firebase, where an uninitialized default app throws.
        fun getInstance() = shared
    }
}
