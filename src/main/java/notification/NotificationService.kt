/*
 * Writes session values into the "session" preferences file, one string key each, with lists and
 * the login answer stored as Gson JSON; every setter goes through put.
 */
package notification

import android.content.Context
import br.com.renvavex.plataformamobc.data.models.response.LoginResponse
import com.google.gson.Gson

/** The app's stored session: credentials and cached lists, in SharedPreferences (objects as JSON). */
class NotificationService(context: Context) {
    private val preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Takes a non-null token, so this setter can only set the key, never clear it.
     */
    fun setAccessToken(token: String) = put("access_token", token)

    fun setSessionId(sessionId: String?) = put("session_id", sessionId)

    fun setLoginResponse(response: LoginResponse?) = put("login_response", response?.let(gson::toJson))

    fun setVehicles(vehicles: List<Any>) = put("vehicles", gson.toJson(vehicles))

    fun setRoutes(routes: List<Any>) = put("routes", gson.toJson(routes))

    fun setRates(rates: List<Any>) = put("rates", gson.toJson(rates))

    /** A null value removes the key. */
    private fun put(key: String, value: String?) {
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        // apply updates the in-memory values at once and writes the file in the background,
        // without reporting a failure.
        editor.apply()
    }
}
