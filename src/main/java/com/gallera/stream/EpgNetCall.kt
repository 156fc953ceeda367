package com.gallera.stream

import android.os.SystemClock
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume

/**
 * Réponse d'une requête d'EpgNet.fetch : reprend [cont] avec le corps (null en cas d'échec) et
 * note la requête dans le journal réseau. Un hôte qui répond 429 ou 5xx passe une minute en
 * cooldown.
 */
class EpgNetCall(
    private val cont: CancellableContinuation<String?>,
    private val host: String,
    private val req: Request,
    private val action: String?,
    private val t0: Long,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Diag.network(host, req.url.encodedPath, action, 0, SystemClock.elapsedRealtime() - t0, e.javaClass.simpleName)
        if (cont.isActive) cont.resume(null)
    }

    override fun onResponse(call: Call, response: Response) {
        val body = try {
            response.use { r -> if (r.isSuccessful) r.body?.string() else null }
        } catch (e: IOException) {
            onFailure(call, e)
            return
        }
        val code = response.code
        if (code == 429 || code in 500..599) EpgNet.blockedUntil[host] = SystemClock.elapsedRealtime() + 60_000L
        Diag.network(host, req.url.encodedPath, action, code, SystemClock.elapsedRealtime() - t0,
            if (body != null) "${body.length} o" else "")
        if (cont.isActive) cont.resume(body)
    }
}
