// Stand-in for Baidu's OAuth server (openapi.baidu.com), which can't be had here. It keeps the app's clients from
// stubs/data/baidunetdisk.json, issues device codes, grants a code at its second poll (the first answers
// authorization_pending, standing in for the user's scan), grants the browser sign-in at once, issues and refreshes
// tokens for the right client secret, and tells whoever asks (the netdisk SDK) whether an access token is live.
package standin.baidunetdisk

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.OAuthServer
import standin.StandInServer
import standin.query
import standin.redirect
import standin.reply

class BaiduOAuthStandIn(dataFile: File = File(StandInServer.dir, "data/baidunetdisk.json")) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("openapi.baidu.com")
    }

    private class Data(val clients: Map<String, String>, val accessTokenSeconds: Long, val deviceCodeSeconds: Int, val intervalSeconds: Int)
    private class DeviceCode(val client: String, var polls: Int = 0)

    private val gson = Gson()
    private val data = dataFile.reader().use { gson.fromJson(it, Data::class.java) }
    private val oauth = OAuthServer(emptyMap(), data.accessTokenSeconds)
    private val deviceCodes = ConcurrentHashMap<String, DeviceCode>()

    override fun handle(exchange: HttpExchange) {
        val q = exchange.query
        val client = q["client_id"].orEmpty()
        when (exchange.requestURI.path) {
            "/oauth/2.0/device/code" -> if (client !in data.clients) error(exchange, "invalid_client") else {
                val code = UUID.randomUUID().toString().replace("-", "")
                deviceCodes[code] = DeviceCode(client)
                json(exchange, 200, mapOf("device_code" to code, "user_code" to code.take(8),
                    "verification_url" to "https://openapi.baidu.com/device", "qrcode_url" to "https://openapi.baidu.com/device/qrcode/$code",
                    "expires_in" to data.deviceCodeSeconds, "interval" to data.intervalSeconds))
            }
            "/oauth/2.0/token" -> when {
                data.clients[client] != q["client_secret"] -> error(exchange, "invalid_client")
                q["grant_type"] == "device_token" -> {
                    val code = deviceCodes[q["code"].orEmpty()]?.takeIf { it.client == client } ?: return error(exchange, "invalid_grant")
                    if (++code.polls < 2) return error(exchange, "authorization_pending")
                    deviceCodes.remove(q["code"])
                    json(exchange, 200, tokens(client))
                }
                q["grant_type"] == "refresh_token" && oauth.clientOf(q["refresh_token"].orEmpty()) == client -> json(exchange, 200, tokens(client))
                else -> error(exchange, "invalid_grant")
            }
            // the browser sign-in (implicit grant) grants at once, standing in for the user's consent; for "oob" the
            // token goes in the fragment of the success page's URL
            "/oauth/2.0/authorize" -> if (q["response_type"] != "token" || client !in data.clients) error(exchange, "invalid_request") else {
                val fragment = tokens(client).entries.joinToString("&") { (key, value) -> "$key=" + URLEncoder.encode("$value", "UTF-8") }
                exchange.redirect((q["redirect_uri"].takeIf { it != "oob" } ?: "https://openapi.baidu.com/oauth/2.0/login_success") + "#$fragment")
            }
            "/oauth/2.0/login_success" -> exchange.reply(200, "<html><body>Signed in</body></html>", "text/html")
            "/rest/2.0/passport/users/getInfo" -> if (oauth.live(q["access_token"].orEmpty())) json(exchange, 200, mapOf("uid" to 1, "baidu_name" to "stand-in"))
                else json(exchange, 401, mapOf("error_code" to 110, "error_msg" to "Access token invalid or no longer valid"))
            else -> json(exchange, 404, mapOf("error" to "not_found"))
        }
    }

    private fun tokens(client: String) = oauth.issue(client, refresh = true) +
        mapOf("session_secret" to UUID.randomUUID().toString(), "session_key" to UUID.randomUUID().toString(), "scope" to "basic netdisk")

    private fun error(exchange: HttpExchange, error: String) = json(exchange, 400, mapOf("error" to error))

    private fun json(exchange: HttpExchange, status: Int, body: Any) = exchange.reply(status, gson.toJson(body))
}
