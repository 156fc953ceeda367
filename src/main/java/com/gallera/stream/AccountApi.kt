/*
 * Pulls the Xtream server base, username and password out of a get.php playlist URL, and holds one
 * shared Ktor client on the OkHttp engine that is built on first use.
 */
package com.gallera.stream

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

object AccountApi {
    class Info(
        val base: String,
        val user: String,
        val pass: String,
        val status: String,
        val exp: Long,
        val trial: Boolean,
        val active: Int,
        val max: Int,
    )

    // base + user + pass ur en Xtream-liveurl .../get.php?username=..&password=..&type=..
    private val XTREAM = Regex("""^(https?://[^/]+)/get\.php\?.*?username=([^&]+).*?password=([^&]+)""")
    fun credsOf(url: String?): Triple<String, String, String>? {
        val m = XTREAM.find(url ?: return null) ?: return null
        val u = try { URLDecoder.decode(m.groupValues[2], "UTF-8") } catch (e: IllegalArgumentException) { m.groupValues[2] }
        val pw = try { URLDecoder.decode(m.groupValues[3], "UTF-8") } catch (e: IllegalArgumentException) { m.groupValues[3] }
        return Triple(m.groupValues[1], u, pw)
    }

    /**
     * The client retries failed connections, and uses a 25-second connect timeout and a 40-second
     * read timeout.
     */
    internal val client by lazy { HttpClient(OkHttp) { engine { config { retryOnConnectionFailure(true).connectTimeout(25, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS) } } } }
}
