package com.gallera.stream

import android.os.SystemClock
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.OkHttpClient
import okhttp3.Request

object EpgNet {
    val client: OkHttpClient = Net.withTimeouts(8, 12)

    // Une requête XMLTV à la fois sur toute l'appli.
    val gate = Semaphore(1)

    // Jusqu'à quand (elapsedRealtime) un hôte est en cooldown.
    val blockedUntil = ConcurrentHashMap<String, Long>()

    // Suspend, annule l'appel réseau si la coroutine est abandonnée ; null en cas d'échec.
    suspend fun fetch(url: String): String? = gate.withPermit {
        // A URL that cannot be parsed returns null without using the network.
        val req = try { Request.Builder().url(url).build() } catch (e: Exception) { return@withPermit null }
        val host = req.url.host
        val action = req.url.queryParameter("action")
        // Hôte en cooldown : la requête n'est pas envoyée.
        val blocked = (blockedUntil[host] ?: 0L) - SystemClock.elapsedRealtime()
        if (blocked > 0) { Diag.network(host, req.url.encodedPath, action, null, 0L, "cooldown ${blocked / 1000}s"); return@withPermit null }
        val call = client.newCall(req)
        val t = SystemClock.elapsedRealtime()
        try {
            // The result comes from the Head callback, which resumes the continuation.
            suspendCancellableCoroutine { cont ->
                cont.invokeOnCancellation { call.cancel() }
                call.enqueue(EpgNetCall(cont, host, req, action, t))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Diag.network(host, req.url.encodedPath, action, 0, SystemClock.elapsedRealtime() - t, e.javaClass.simpleName)
            null
        }
    }
}
