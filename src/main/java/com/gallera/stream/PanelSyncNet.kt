package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

// Échanges réseau de PanelSync : configuration signée, flux d'événements, envois en arrière-plan.

/** Panel API host: Net.base adds the device token only for this host. */
internal const val PANEL_API = "https://api.streamhost.example/api/v1"

/** Same gate as every send, listen and sync: the embedded verification key is present. */
val PanelSync.enabled: Boolean get() = getEnabled()

/** Query part naming this device for the panel: id, version, model, client and VPN state. */
internal fun deviceQuery(app: Context, id: String): String =
    "id=${URLEncoder.encode(id, "UTF-8")}" +
        "&v=${URLEncoder.encode(PanelSync.version(app), "UTF-8")}" +
        "&m=${URLEncoder.encode(PanelSync.model(), "UTF-8")}" +
        runCatching { ClientRemote.params() }.getOrDefault("") + PanelSync.vpnParams()

/**
 * Fetches this device's configuration. Only an answer that PanelSync.open verifies (signature and
 * device id) comes back; anything else, a network error included, gives null.
 */
fun fetchConfig(app: Context): PanelLogic.Config? {
    PanelSync.init(app)
    val id = ZapyId.get(app)
    return runCatching {
        val req = Request.Builder().url("$PANEL_API/config?${deviceQuery(app, id)}").build()
        Net.withTimeouts(10, 20).newCall(req).execute().use { r ->
            if (!r.isSuccessful) {
                Diag.event("PANEL", "configuration : HTTP ${r.code}", null)
                null
            } else PanelSync.open(app, id, r.body?.string().orEmpty())
        }
    }.onFailure { Diag.event("PANEL", "configuration injoignable (${it.javaClass.simpleName})", null) }
        .getOrNull()
}

/**
 * One server-sent-event stream from the panel. Each event (any "data:" line but a ping) triggers a
 * sync. Returns when the stream ends or fails; listen() then reconnects after a pause.
 */
suspend fun streamEvents(app: Context) {
    val id = ZapyId.get(app)
    val req = Request.Builder().url("$PANEL_API/events?${deviceQuery(app, id)}")
        .header("Accept", "text/event-stream")
        .apply { if (Mem.value.isNotEmpty()) header("X-Tiviz-Token", Mem.value) }
        .build()
    // No read timeout: the panel may stay silent between events.
    val call = PanelSync.eventClient.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build().newCall(req)
    PanelSync.streamCall = call
    try {
        call.execute().use { r ->
            if (!r.isSuccessful) {
                Diag.event("PANEL", "flux SSE refusé (HTTP ${r.code})", null)
                return
            }
            val source = r.body?.source() ?: return
            while (true) {
                val line = source.readUtf8Line() ?: break
                if (!line.startsWith("data:")) continue
                val data = line.removePrefix("data:").trim()
                if (data.isEmpty() || data == "ping") continue
                Diag.event("PANEL", "événement reçu du panel", null)
                PanelSync.troubleScope.launch { runCatching { PanelSync.sync(app) } }
            }
        }
    } catch (e: Exception) {
        Diag.event("PANEL", "flux SSE coupé (${e.javaClass.simpleName})", null)
    } finally {
        if (PanelSync.streamCall === call) PanelSync.streamCall = null
    }
}

/**
 * Regular sync next to the event stream: every 10 minutes, plus the cloud backup when it is due.
 * An empty box first takes back its backup from the panel, then restarts to read it.
 */
suspend fun CoroutineScope.syncLoop(app: Context) {
    if (runCatching { PanelBackup.restoreIfNeeded(app) }.getOrDefault(false)) {
        withContext(Dispatchers.Main) { memWatchTask(app, 3).run() }
        return
    }
    while (isActive) {
        delay(10 * 60_000L)
        runCatching { PanelSync.sync(app) }
        runCatching { PanelBackup.upload(app) }
    }
}

/** Asks the panel for a fresh configuration after a server problem. */
fun requestConfiguration(context: Context) {
    val app = context.applicationContext
    PanelSync.troubleScope.launch { runCatching { PanelSync.sync(app) } }
}

suspend fun failoverJob(url: String, app: Context) = panelFailover(url, app)

suspend fun loginRequest(id: String, server: String, user: String, pass: String, ctx: Context): Pair<Int, PanelLogic.Config?> =
    loginRegister(id, server, user, pass, ctx)

/** host is the failure kind ("flux", "playlist"), kind its reason and detail its code. */
fun sendFailure(id: String, user: String, list: String, host: String?, kind: String?, detail: String, tunnel: String, ctx: Context) =
    reportFail(id, user, list, host.orEmpty(), kind.orEmpty(), detail, tunnel, ctx)

fun sendPlaying(seq: Int, ctx: Context, title: String?, kind: String, playlist: String?, elapsed: Long) =
    PlayingReport(seq, ctx, title, kind, playlist, elapsed).run()

suspend fun sendVpn(id: String, on: Boolean, profile: String?) = reportVpnWithRetry(id, on, profile.orEmpty())

/**
 * Diagnostic asked for by the panel (once per request id): the connection statistics and the
 * event journal, sent back under that id.
 */
fun runDiagnostic(@Suppress("UNUSED_PARAMETER") sp: SharedPreferences, app: Context, req: String) {
    val text = runCatching { PanelReports.statsText(app) }.getOrElse { "Rapport impossible : ${it.javaClass.simpleName}" }
    val ok = runCatching {
        val body = JSONObject().put("id", ZapyId.get(app)).put("req", req)
            .put("v", PanelSync.version(app)).put("m", PanelSync.model()).put("report", text).toString()
        val request = Request.Builder().url("https://panel.example/api/v1/diag")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        Net.withTimeouts(8, 20).newCall(request).execute().use { it.isSuccessful }
    }.getOrDefault(false)
    // diag_done was written before this ran, so a failed send is not repeated for the same request.
    Diag.event("PANEL", if (ok) "diagnostic envoyé au panel" else "diagnostic : envoi impossible", null)
}

/**
 * Failover: the playlist at index moves to a spare domain's URL. The playlist on screen is
 * reloaded (its data kept when only the host changed), the others through reloadExtras.
 */
suspend fun switchTo(index: Int, context: Context, url: String) {
    if (index !in PlaylistStore.lists.indices) return
    val old = PlaylistStore.lists[index].url
    if (!PlaylistStore.update(context, index, PlaylistStore.lists[index].name, url)) return
    if (old != url) {
        PanelSync.urlChangeNotice += 1L
        if (index == PlaylistStore.active) PanelSync.activeUrlChangeNotice += 1L
    }
    if (index == PlaylistStore.active) {
        PlaylistStore.mjob?.cancel()
        PlaylistStore.awaitIdle()
        val ok = PlaylistStore.load(context, PlaylistStore.lists[index].url, false, PlaylistStore.keepsData(old, url))
        Diag.event("PANEL", if (ok) "playlist rechargée sur le domaine de secours" else "rechargement sur le domaine de secours échoué", null)
    } else PlaylistStore.reloadExtras(context)
}
