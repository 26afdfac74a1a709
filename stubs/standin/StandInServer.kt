// Stand-in for the app's servers, which can't be had here: the backend's sign-up (POST /users)
// and the CEP service (GET /cep/{cep}), on one HTTP server on this machine. It looks CEPs up in
// stubs/data/ceps.json and answers the rates of stubs/data/rates.json.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** [askTokenCheck]: whether new accounts must check their token (checkTokenPopup.active). */
class StandInServer(port: Int, private val askTokenCheck: Boolean = false) {
    private val gson = Gson()
    private val ceps = JsonParser.parseString(File("stubs/data/ceps.json").readText()).asJsonObject
    private val rates = JsonParser.parseString(File("stubs/data/rates.json").readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The registrations it has taken, as received. */
    val users = CopyOnWriteArrayList<JsonObject>()

    /** How many CEP lookups it has answered. */
    val cepLookups = AtomicInteger()

    init {
        server.createContext("/cep/") { exchange ->
            cepLookups.incrementAndGet()
            val address = ceps.get(exchange.requestURI.path.removePrefix("/cep/"))
            if (address == null) respond(exchange, 404, message("CEP não encontrado"))
            else respond(exchange, 200, address)
        }
        server.createContext("/users") { exchange ->
            val user = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            val text = { name: String -> user.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty() }
            val error = when {
                !text("cep").matches(Regex("[0-9]{8}")) -> "CEP inválido"
                listOf("street", "neighborhood", "city").any { text(it).isBlank() } -> "Preencha rua, bairro e cidade"
                !text("state").matches(Regex("[A-Za-z]{2}")) -> "Estado inválido: use a sigla de duas letras"
                else -> null
            }
            if (error != null) {
                respond(exchange, 422, message(error))
            } else {
                users.add(user)
                val login = JsonObject()
                login.addProperty("token", UUID.randomUUID().toString())
                login.add("checkTokenPopup", JsonObject().apply { addProperty("active", askTokenCheck) })
                val data = JsonObject().apply { add("user", login); add("rates", rates) }
                respond(exchange, 200, JsonObject().apply { add("data", data) })
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun respond(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
