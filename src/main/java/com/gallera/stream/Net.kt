/*
 * Builds the shared HTTP client: each request gets a sanitised User-Agent unless one is already
 * set, and HTTPS calls to the panel host carry the token held in Mem.value. A panel 403 on a
 * /api/v1/ path other than the token endpoint starts a background token refresh, throttled through
 * Mem.lastRecover.
 */
package com.gallera.stream

import android.os.Build
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object Net {
    /**
     * Computed once on first use; each empty part becomes "?" so the brackets and separators
     * always stay in place.
     */
    val UA: String by lazy {
        userAgentClean("1.1.96").let { v ->
            userAgentClean("1.11.1").let { p ->
                userAgentClean(Build.VERSION.RELEASE).let { a ->
                    userAgentClean(Build.MODEL).let { m -> "Tiviz-${v.ifEmpty { "?" }}/ExoPlayer-${p.ifEmpty { "?" }} (${a.ifEmpty { "?" }} ; ${m.ifEmpty { "?" }})" }
                }
            }
        }
    }

    // Remplace les caractères interdits par des espaces, réduit les blancs et coupe à 60 caractères.
    private fun userAgentClean(s: String?): String { 
        val intermediate = (s ?: "").map { ch ->
            val needs = ch < ' ' || ch.code >= 127 || ch == '(' || ch == ')' || ch == ';' || ch == '/'
            if (needs) ' ' else ch
        }.joinToString("")
        val collapsed = Pattern.compile("\\s+").matcher(intermediate).replaceAll(" ")
        return collapsed.trim().take(60) }

    val base: OkHttpClient = OkHttpClient.Builder()
        .dns(TivizDns)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val withUa = if (chain.request().header("User-Agent") == null)
                chain.request().newBuilder().header("User-Agent", UA).build() else chain.request()
            chain.proceed(withUa)
        }
        .addInterceptor { chain ->
            val req = chain.request()
            val tok = Mem.value
            val isPanel = req.url.host == "api.streamhost.example" && req.url.isHttps
            val call = if (tok.isNotEmpty() && isPanel)
                req.newBuilder().header("X-Tiviz-Token", tok).build() else req
            // The response is returned unchanged even on a 403; the refresh only benefits later
            // calls.
            val resp = chain.proceed(call)
            // 403 sur l'API du panel : demander un nouveau jeton en arrière-plan, au plus une fois par minute.
            if (isPanel && resp.code == 403 && req.url.encodedPath.startsWith("/api/v1/") && req.url.encodedPath != "/api/v1/token") {
                val now = System.currentTimeMillis()
                if (now - Mem.lastRecover >= 60_000) {
                    Mem.lastRecover = now
                    // Without an app context nothing is logged or refreshed, yet the throttle
                    // timestamp has already been consumed.
                    PlaylistStore.appCtx?.let { c ->
                        Diag.append("ERROR", "Panel : demande refusée (${req.url.encodedPath}) : nouveau jeton demandé", "")
                        Thread { Repository(c).refreshToken() }.apply { isDaemon = true }.start()
                    }
                }
            }
            resp
        }
        .build()

    /**
     * Overrides only the two timeouts; DNS and both interceptors are shared with base.
     */
    fun withTimeouts(connectSec: Long, readSec: Long): OkHttpClient = base.newBuilder()
        .connectTimeout(connectSec, TimeUnit.SECONDS)
        .readTimeout(readSec, TimeUnit.SECONDS)
        .build()
}
