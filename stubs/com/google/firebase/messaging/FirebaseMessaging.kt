// Stand-in for the Firebase Cloud Messaging client, which can't be had here: just what the app
// calls. It hands out this installation's push token (random, made once).
package com.google.firebase.messaging

import android.os.Handler
import android.os.Looper
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val token = UUID.randomUUID().toString()

    /** The request for this installation's token. */
    fun e() = TokenRequest(token)

    class TokenRequest(private val token: String) {
        /** Hands the token to [listener] on the main thread, after this call returns. */
        fun a(listener: OnTokenListener): TokenRequest {
            Handler(Looper.getMainLooper()).post { listener.onToken(token) }
            return this
        }
    }

    fun interface OnTokenListener {
        fun onToken(token: String)
    }

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        fun getInstance() = shared
    }
}
