// Stand-in server host for the music services' servers, which can't be had here (see stubs/standin-server/pom.xml).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.conscrypt.Conscrypt

/**
 * HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, each request handed to the service registered for its Host.
 * The folder stubs/ is the system property `standin.dir`: its network/standin-server.p12 is the key store, its
 * data/ the services' stores.
 */
object StandInServer {
    private const val PASSWORD = "changeit"
    private val services = ConcurrentHashMap<String, HttpHandler>()
    private var servers: List<HttpServer> = emptyList()
    private var executor: ExecutorService? = null

    val dir: File get() = File(System.getProperty("standin.dir") ?: error("standin.dir is not set"))

    /** Serves [handler] for each of [hosts]; a later registration replaces an earlier one. */
    fun register(handler: HttpHandler, vararg hosts: String) {
        hosts.forEach { services[it] = handler }
    }

    /** The handler registered for [host], or null. */
    operator fun get(host: String): HttpHandler? = services[host]

    @Synchronized
    fun start() {
        if (servers.isNotEmpty()) return
        val keyStore = KeyStore.getInstance("PKCS12")
        File(dir, "network/standin-server.p12").inputStream().use { keyStore.load(it, PASSWORD.toCharArray()) }
        // An unregistered Conscrypt provider: under Robolectric the JDK's own TLS fails once Conscrypt is installed first.
        val conscrypt = Conscrypt.newProvider()
        val keys = KeyManagerFactory.getInstance("PKIX", conscrypt).apply { init(keyStore, PASSWORD.toCharArray()) }
        val tls = SSLContext.getInstance("TLS", conscrypt).apply { init(keys.keyManagers, null, null) }
        val loopback = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))
        val pool = Executors.newCachedThreadPool().also { executor = it }
        val https = HttpsServer.create(InetSocketAddress(loopback, 443), 0).apply { httpsConfigurator = HttpsConfigurator(tls) }
        val http = HttpServer.create(InetSocketAddress(loopback, 80), 0)
        servers = listOf(https, http).onEach {
            it.createContext("/") { exchange -> dispatch(exchange) }
            it.executor = pool
            it.start()
        }
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.stop(0) }
        servers = emptyList()
        executor?.shutdownNow()
        executor = null
    }

    private fun dispatch(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host")?.substringBefore(':')
        try {
            val handler = services[host]
            if (handler == null) exchange.reply(404, "{\"error\":\"no stand-in for $host\"}") else handler.handle(exchange)
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { exchange.reply(500, "{\"error\":\"${e.message}\"}") }
        } finally {
            exchange.close()
        }
    }
}
