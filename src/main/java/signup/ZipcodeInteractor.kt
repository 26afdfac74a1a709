/*
 * A blocking GET of "cep/<digits>" that Gson parses; a key missing from the answer leaves that
 * field an empty string.
 */
package signup

import android.content.Context
import api.ApiClient
import com.google.gson.Gson

/** Asks the CEP service for the address of a CEP. */
class ZipcodeInteractor {
    class Address(val street: String = "", val neighborhood: String = "", val city: String = "", val state: String = "")

    fun find(context: Context, cep: String): Address = Gson().fromJson(ApiClient.request(context, "cep/$cep"), Address::class.java)
}
