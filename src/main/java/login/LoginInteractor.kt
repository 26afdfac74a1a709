/*
 * Posts the request as JSON to the "users" path and parses the answer; the call blocks, and
 * ApiClient's errors pass straight through.
 */
package login

import android.content.Context
import api.ApiClient
import br.com.renvavex.plataformamobc.data.models.response.LoginResponse
import com.google.gson.Gson
import request.AddUserRequest

/** Registers a user on the backend. */
class LoginInteractor {
    fun register(context: Context, request: AddUserRequest): LoginResponse =
        Gson().fromJson(ApiClient.request(context, "users", Gson().toJson(request)), LoginResponse::class.java)
}
