/*
 * Nested answer data; every field has a default, so a key the JSON lacks reads as null, or false
 * for active.
 */
package br.com.renvavex.plataformamobc.data.models.response

/** The backend's answer to a sign-up or login. */
class LoginResponse(val data: Data? = null) {
    class Data(val user: User? = null, val rates: List<Any>? = null)

    class User(val token: String? = null, val checkTokenPopup: CheckTokenPopup? = null)

    class CheckTokenPopup(val active: Boolean = false)
}
