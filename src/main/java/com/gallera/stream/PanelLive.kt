/*
 * Streams live playback stats to a remote panel. offer starts or cancels a background loop keyed
 * by the request URL, and that loop calls send every 2 s. The loop stops when req changes, when
 * send returns false, after 15 failures in a row, or after 30 minutes. send reads the shared
 * volatile title and rows from the IO dispatcher, while active is Compose state that is true while
 * a loop owns req.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Télémétrie en direct vers le panel quand il le demande. On POST toutes les 2 s
 * ce que le lecteur voit. Coupe d'elle-même si le panel arrête, après 15 échecs
 * consécutifs, ou après 30 min.
 */
object PanelLive {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile var job: Job? = null
    @Volatile var req: String = ""
    /** Dernier snapshot + titre de la lecture en cours. */
    @Volatile var rows: List<Pair<String, String>> = emptyList()
    @Volatile var title: String? = null

    /** True tant que le panel observe la lecture en direct. */
    var active by mutableStateOf(false)
        private set

    fun offer(context: Context, reqUrl: String) {
        // Offering the same URL again does nothing, so a running loop is not restarted, while an
        // empty URL cancels the loop and clears active.
        if (reqUrl == req) return
        req = reqUrl
        job?.cancel()
        if (reqUrl.isEmpty()) {
            active = false
            return
        }
        val ctx = context.applicationContext
        active = true
        Diag.event("PANEL", "Stats en direct demandées par le panel", null)
        job = scope.launch {
            var fails = 0
            try {
                val deadline = System.currentTimeMillis() + 30 * 60_000L
                while (reqUrl == req && System.currentTimeMillis() < deadline) {
                    val r = runCatching { send(ctx, reqUrl) }.getOrNull()
                    if (r == false) break
                    // An exception or any other non-2xx code gives null and counts as a failure,
                    // and a true result resets the count, so 14 failures followed by a success
                    // start counting again from 0.
                    if (r == null && ++fails >= 15) break else if (r != null) fails = 0
                    delay(2000)
                }
            } finally {
                // State is cleared only if no newer offer has replaced req, so a cancelled old
                // loop cannot reset the new loop's active flag.
                if (reqUrl == req) {
                    active = false
                    req = ""
                }
                Diag.event("PANEL", "Stats en direct arrêtées", null)
            }
        }
    }

    /** POST des stats ; true=continuer, false=le panel demande l'arrêt (go absent/faux, 409/403), null=échec. */
    fun send(context: Context, reqUrl: String): Boolean? {
        val playing = title
        val arr = JSONArray()
        // Rows are sent only while a title is set; otherwise the array is empty and playing is
        // false.
        playing?.let { rows.forEach { (k, v) -> arr.put(JSONArray().put(k).put(v)) } }
        val payload = JSONObject().put("id", ZapyId.get(context)).put("req", reqUrl)
            .put("title", playing ?: "").put("playing", playing != null).put("rows", arr)
            .put("app", "1.1.96")
            .put("mem", PlayTrace.mem(context)).toString()
        val request = Request.Builder().url("https://panel.example/api/v1/live")
            .post(payload.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        Net.withTimeouts(5, 5).newCall(request).execute().use {
            return when {
                // A 2xx reply continues only if its JSON holds go=true, so a missing body, missing
                // key or unparsable JSON stops the loop.
                it.isSuccessful -> runCatching { JSONObject(it.body?.string() ?: "{}").optBoolean("go", false) }.getOrDefault(false)
                it.code == 409 || it.code == 403 -> false
                else -> null
            }
        }
    }
}
