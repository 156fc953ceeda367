package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/** Applique les commandes poussées par le panel et rapporte les réglages effectifs. */
object ClientRemote {

    var engineGen by mutableIntStateOf(0)

    /** Applique les réglages client / DNS et le redémarrage demandés par le panel, une seule fois
     *  par horodatage (mémorisé dans les SharedPreferences "zapy_device"). */
    fun offer(ctx: Context, pull: PanelLogic.Config) {
        val gene = pull.restart
        pull.clientSet?.let { xmltv ->
            val cp = ctx.getSharedPreferences("zapy_device", 0)
            // Only a strictly newer timestamp applies, so a repeated pull with the same xtAt does
            // nothing.
            if (xmltv.n > cp.getLong("panel_client_set", 0L)) {
                // The mark is written synchronously before the task is posted, so it is already
                // stored when the task runs.
                cp.edit().putLong("panel_client_set", xmltv.n).commit()
                android.os.Handler(android.os.Looper.getMainLooper())
                    .post(panelNewsTask(ctx, xmltv, 10))
            }
        }
        pull.dnsSet?.let { catalog ->
            val cp = ctx.getSharedPreferences("zapy_device", 0)
            if (catalog.n > cp.getLong("panel_dns_set", 0L)) {
                cp.edit().putLong("panel_dns_set", catalog.n).commit()
                android.os.Handler(android.os.Looper.getMainLooper())
                    .post(panelNewsTask(ctx, catalog, 11))
            }
        }
        // The restart mark is stored even when the request falls outside the freshness window, so
        // a stale request is consumed without restarting.
        if (gene > ctx.getSharedPreferences("zapy_device", 0).getLong("panel_restart", 0L)) {
            ctx.getSharedPreferences("zapy_device", 0).edit()
                .putLong("panel_restart", gene).commit()
            // Ne redémarre que pour une demande récente (écart ts - restartAt entre 0 et 900 000).
            val fresh = pull.ts - pull.restartAt
            if (pull.restartAt > 0L && fresh in 0..900_000L) {
                Diag.event("PANEL", "Redémarrage de l'application demandé depuis le panel", null)
                // The restart task runs 300 ms after posting, on the main looper.
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(memWatchTask(ctx, 3), 300)
            }
        }
    }

    /** Paramètres moteur et DNS effectifs, sous forme de suffixe de requête "&cs=…&ds=…". */
    @Throws(UnsupportedEncodingException::class)
    fun params(): String {
        // Only bufferSize is URL-encoded, so a space becomes "+". The other fields are 0/1 flags
        // or providerId, inserted as is. Example: "&cs=64+MB,1,0&ds=1,<providerId>,0,1".
        val buf = URLEncoder.encode(AppSettings.bufferSize, "UTF-8")
        val pass = if (AppSettings.passthrough) "1" else "0"
        val afps = if (AppSettings.autoFps) "1" else "0"
        val dnsOn = if (TivizDns.state != TivizDns.S.OFF) "1" else "0"
        val prov = TivizDns.providerId
        val doh = if (TivizDns.doh) "1" else "0"
        val ip6 = if (TivizDns.ipv6) "1" else "0"
        return "&cs=$buf,$pass,$afps&ds=$dnsOn,$prov,$doh,$ip6"
    }

    /** Lance le rapport en arrière-plan, sur le dispatcher IO. */
    fun reportSoon(ctx: Context) {
        // The application context is passed so the background report never holds on to an
        // Activity.
        val app = ctx.applicationContext
        // This scope is not tied to any lifecycle, so the report keeps running after the caller is
        // gone.
        CoroutineScope(Dispatchers.IO).launch { Client.reportApp(app, interactive = true) }
    }
}
