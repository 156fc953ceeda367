package com.gallera.stream

import android.content.Context
import okhttp3.Request

/** Rapport des réglages effectifs de l'appareil (moteur, DNS, VPN) au panel. */
object Client {
    @Volatile private var lastQuery = ""
    @Volatile private var lastAt = 0L

    /**
     * Sends the current settings (ClientRemote.params and the VPN state) with the device's id.
     * An automatic report of unchanged settings is skipped for an hour; interactive = true (a
     * setting was just changed) always sends. Returns true when the panel accepted it.
     */
    fun reportApp(ctx: Context, interactive: Boolean = false): Boolean {
        if (!PanelSync.enabled) return false
        val app = ctx.applicationContext
        val query = deviceQuery(app, ZapyId.get(app))
        val now = System.currentTimeMillis()
        if (!interactive && query == lastQuery && now - lastAt < 3_600_000L) return false
        val ok = runCatching {
            Net.withTimeouts(8, 10).newCall(Request.Builder().url("$PANEL_API/client?$query").build())
                .execute().use { it.isSuccessful }
        }.getOrDefault(false)
        if (ok) { lastQuery = query; lastAt = now }
        return ok
    }
}
