/*
 * Sends one blocking HTTP request to the app's server and returns the answer body as text, which
 * the interactors then parse with Gson; they run it through SchedulerProvider, off the main
 * thread.
 */
package api

import android.content.Context
import br.com.renvavex.plataformamobc.R
import br.com.renvavex.plataformamobc.data.models.ErrorMessage
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** A module that AppModule builds; [variant] selects its configuration. */
class ApiClient(val variant: Int) {
    companion object {
        /**
         * Calls [path] on the server that R.string.server_url names: a GET, or a JSON POST of [body].
         * An error answer with a message is thrown as that ErrorMessage.
         */
        fun request(context: Context, path: String, body: String? = null): String {
            val connection = URL(context.getString(R.string.server_url) + path).openConnection() as HttpURLConnection
            try {
                // A null body keeps the default GET; any other body, even an empty one, makes a
                // POST.
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val status = connection.responseCode
                // Any status of 400 or more fails: the error body's JSON "message" becomes an
                // ErrorMessage, and a missing body or field becomes an IOException such as "HTTP
                // 404".
                if (status >= 400) {
                    val message = connection.errorStream?.reader()?.readText()
                        ?.let { JsonParser.parseString(it).asJsonObject.get("message")?.asString }
                        ?: throw IOException("HTTP $status")
                    throw ErrorMessage(context.getString(R.string.error_title), message)
                }
                return connection.inputStream.reader().readText()
            } finally {
                // Runs on the normal return and on every throw alike.
                connection.disconnect()
            }
        }
    }
}
