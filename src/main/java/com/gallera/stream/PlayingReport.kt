package com.gallera.stream

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Reports what's playing to the panel. The run is dropped if a newer
 *  selection has bumped [PanelSync.playingSeq] in the meantime. Every error
 *  is swallowed. */
class PlayingReport(
    private val seq: Int,
    private val context: Context,
    private val title: String?,
    private val kind: String,
    private val playlist: String?,
    private val elapsed: Long
) : Runnable {
    /**
     * execute() blocks until the panel answers, so this must run off Android's main thread.
     */
    override fun run() {
        if (seq != PanelSync.playingSeq) return          // a newer selection superseded this one
        try {
            // Null title and playlist become empty strings, so every key is always sent.
            val body = JSONObject()
                .put("id", ZapyId.get(context))
                .put("title", title ?: "")
                .put("kind", kind)
                .put("playlist", playlist ?: "")
                .put("elapsed", elapsed)
                .toString()
            // Dedicated client with its own timeouts for the panel endpoint.
            val leniency = Net.withTimeouts(8, 10)
            val req = Request.Builder()
                .url("https://sync.example/api/v1/playing")
                .method("POST", body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            // The response is never inspected; close() releases its connection without reading the
            // body.
            leniency.newCall(req).execute().close()
        } catch (e: Throwable) {
            // ignored
        }
    }
}
