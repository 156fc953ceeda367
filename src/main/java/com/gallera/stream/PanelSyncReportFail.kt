/*
 * Sends a single JSON failure report to the panel's connfail endpoint and catches every Throwable,
 * so a failure to report never reaches the caller.
 */
package com.gallera.stream

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Reporta al panel que un servidor falló. Best-effort, una sola vez.
 */
fun reportFail(id: String, user: String, pl: String, kind: String, reason: String, code: String, tunnel: String, ctx: Context) {
    try {

        // Reason is cut to 200 characters and code to 160, so long error texts keep the body
        // bounded.
        val body = JSONObject().put("id", id).put("user", user).put("pl", pl)
            .put("kind", kind).put("reason", reason.take(200))
            .put("code", code.take(160)).put("tun", tunnel)
            .put("v", PanelSync.version(ctx)).put("m", PanelSync.model()).toString()
        val req = okhttp3.Request.Builder().url("https://panel.example/api/v1/connfail")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        // The response is closed unread to release its connection; its status is ignored.
        Net.withTimeouts(8, 10).newCall(req).execute().close()
    } catch (_: Throwable) { /* nunca rompe la app */ }
}
