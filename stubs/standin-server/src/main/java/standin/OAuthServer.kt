// Stand-in servers' OAuth 2 part (see stubs/standin-server/pom.xml): authorization codes with PKCE, access and
// refresh tokens, shared by the stand-ins of services that sign in this way.
package standin

import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Grants at once on the authorize page (standing in for the user's consent) when the client and redirect URI are
 * registered, then exchanges the code for tokens only with the matching PKCE verifier (S256).
 */
class OAuthServer(private val clients: Map<String, String>, private val accessTokenSeconds: Long) {
    private class Grant(val client: String, val redirectUri: String, val challenge: String)

    private val codes = ConcurrentHashMap<String, Grant>()
    private val accessTokens = ConcurrentHashMap<String, Long>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    /** The authorize page: redirects to the client's redirect URI with a code, or answers 400. */
    fun authorize(exchange: HttpExchange) {
        val q = exchange.query
        val client = q["client_id"].orEmpty()
        val redirectUri = q["redirect_uri"].orEmpty()
        if (clients[client] != redirectUri || q["code_challenge_method"] != "S256" || q["code_challenge"].isNullOrEmpty()) {
            return exchange.reply(400, "{\"error\":\"invalid_request\"}")
        }
        val code = UUID.randomUUID().toString()
        codes[code] = Grant(client, redirectUri, q.getValue("code_challenge"))
        exchange.redirect("$redirectUri?code=$code&state=${q["state"].orEmpty()}")
    }

    /** The token endpoint (form POST): a token reply with [extra] fields, or null for a refused grant. */
    fun token(form: Map<String, String>, extra: Map<String, Any> = emptyMap()): Map<String, Any>? = when (form["grant_type"]) {
        "authorization_code" -> {
            val grant = codes.remove(form["code"].orEmpty())
            val verifier = form["code_verifier"].orEmpty()
            if (grant == null || grant.client != form["client_id"] || grant.redirectUri != form["redirect_uri"] || challengeOf(verifier) != grant.challenge) null
            else issue(grant.client, refresh = true)
        }
        "refresh_token" -> refreshTokens[form["refresh_token"].orEmpty()]?.takeIf { it == form["client_id"] }?.let { issue(it, refresh = false) }
        else -> null
    }?.plus(extra)

    /** Whether the request carries a live bearer token. */
    fun authorized(exchange: HttpExchange): Boolean =
        live(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ").orEmpty())

    /** Whether [token] is an access token this server issued that has not expired. */
    fun live(token: String): Boolean = (accessTokens[token] ?: 0) > System.currentTimeMillis()

    /** The client a live [refreshToken] was issued to, or null. */
    fun clientOf(refreshToken: String): String? = refreshTokens[refreshToken]

    /** Ends [refreshToken]; whether it was live. */
    fun revoke(refreshToken: String): Boolean = refreshTokens.remove(refreshToken) != null

    /** New tokens for [client]: an access token and, with [refresh], a refresh token. */
    fun issue(client: String, refresh: Boolean): Map<String, Any> {
        val access = UUID.randomUUID().toString()
        accessTokens[access] = System.currentTimeMillis() + accessTokenSeconds * 1000
        val reply = mutableMapOf<String, Any>("access_token" to access, "expires_in" to accessTokenSeconds, "token_type" to "bearer")
        if (refresh) reply["refresh_token"] = UUID.randomUUID().toString().also { refreshTokens[it] = client }
        return reply
    }

    private fun challengeOf(verifier: String) = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))
}
