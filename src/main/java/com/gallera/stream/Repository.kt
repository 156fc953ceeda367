package com.gallera.stream

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Accès au panel pour le jeton de l'appareil. */
class Repository(private val ctx: Context) {
    /**
     * Asks the panel for a new device token after a 403. The answer is a signed configuration: it
     * goes through PanelSync.open, which checks the signature and the device id and stores a valid
     * token. Blocking; Net runs it on a daemon thread. Returns true when a verified answer came.
     */
    fun refreshToken(): Boolean {
        val app = ctx.applicationContext
        val id = ZapyId.get(app)
        return runCatching {
            val body = JSONObject().put("id", id).put("v", PanelSync.version(app)).put("m", PanelSync.model()).toString()
            val req = okhttp3.Request.Builder().url("$PANEL_API/token")
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            Net.withTimeouts(8, 15).newCall(req).execute().use { r ->
                r.isSuccessful && PanelSync.open(app, id, r.body?.string().orEmpty()) != null
            }
        }.onFailure { Diag.append("ERROR", "Panel : nouveau jeton impossible (${it.javaClass.simpleName})", "") }
            .getOrDefault(false)
    }
}
