package com.gallera.stream

import android.content.Context
import android.content.Intent

// Tâches que ClientRemote.offer poste sur le fil principal.

/**
 * Kind 10 applies the player settings pushed by the panel (PanelLogic.ClientSet), kind 11 its DNS
 * settings (PanelLogic.DnsSet). Fields sent as null keep the current value.
 */
fun panelNewsTask(ctx: Context, set: Any, kind: Int): Runnable = Runnable {
    val app = ctx.applicationContext
    if (kind == 10) {
        val cs = set as PanelLogic.ClientSet
        cs.buffer?.let { AppSettings.setBufferSize(app, it) }
        cs.passthrough?.let {
            AppSettings.passthrough = it
            AppSettings.prefs(app).edit().putBoolean("cb_passthrough", it).apply()
        }
        cs.autoFps?.let {
            AppSettings.autoFps = it
            AppSettings.prefs(app).edit().putBoolean("auto_fps", it).apply()
        }
        // The player rebuilds its engine with the new settings.
        ClientRemote.engineGen++
        Diag.event("PANEL", "Réglages du lecteur appliqués depuis le panel", null)
        ClientRemote.reportSoon(app)
    } else {
        val ds = set as PanelLogic.DnsSet
        DnsLock.set(app, ds.provider, ds.doh, ds.ipv6)
        if (ds.on) DnsLock.connect(app) else if (TivizDns.state != TivizDns.S.OFF) TivizDns.disconnect(app)
        Diag.event("PANEL", "Réglages DNS appliqués depuis le panel", null)
    }
}

/** Kind 3: restart of the application asked for by the panel, through RestartActivity. */
fun memWatchTask(ctx: Context, @Suppress("UNUSED_PARAMETER") kind: Int): Runnable = Runnable {
    val app = ctx.applicationContext
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return@Runnable
    launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    app.startActivity(
        Intent(app, RestartActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("next", launch).putExtra("pid", android.os.Process.myPid())
    )
}
