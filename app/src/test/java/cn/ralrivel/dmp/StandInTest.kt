package cn.ralrivel.dmp

import com.sun.net.httpserver.HttpHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.AfterClass
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.StandIns

/** Tests against the stand-in servers, reached through the app's own URLs (hosts file and trust store in stubs/). */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    protected val app get() = RuntimeEnvironment.getApplication() as DmpApplication

    /** What the user's browser or phone does: opens [url], following no redirect. */
    protected fun browse(url: String): Response =
        OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url).build()).execute()

    /**
     * The next request for [path] on [host] is cut off by the network: its reply breaks off after the headers. [meanwhile]
     * runs before that reply starts; later requests reach the stand-in again.
     */
    protected fun cutOffNext(host: String, path: String, meanwhile: () -> Unit) {
        val standIn = StandInServer[host]!!
        StandInServer.register(HttpHandler { exchange ->
            if (exchange.requestURI.path != path) return@HttpHandler standIn.handle(exchange)
            StandInServer.register(standIn, host)
            meanwhile()
            exchange.sendResponseHeaders(200, 64)
        }, host)
    }

    /** Each test meets stand-ins with fresh stores; the server itself starts once per class. */
    @Before
    fun startStandIns() = StandIns.start()

    companion object {
        @JvmStatic @AfterClass fun stopStandIns() = StandIns.stop()
    }
}
