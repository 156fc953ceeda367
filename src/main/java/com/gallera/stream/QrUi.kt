package com.gallera.stream

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Fernbedienung vom Handy: Server starten, Overlay mit QR-Code und Code, Schließen / Beenden.

/** Closes the overlay; the server keeps answering the phone. */
fun onStopRemote() {
    RemoteUi.show = false
    RemoteUi.manage = false
}

/** Closes the overlay and stops the server; a close failure is ignored. */
fun onStopAll() {
    val h = RemoteHub.server
    if (h != null) { runCatching { h.server?.close() }; h.server = null }
    RemoteHub.server = null
    RemoteHub.active = false
    onStopRemote()
}

/**
 * The running remote server, else a new one wired to [RemoteHub.handle] (/r and the api paths) and to the
 * channel editor (/m, /msave); a playlist sent with /send is loaded. Null when no port could be bound.
 */
fun startRemote(ctx: Context): PhoneImport? {
    RemoteHub.server?.takeIf { it.server != null }?.let { return it }
    val app = ctx.applicationContext
    RemoteHub.appCtx = app
    val pi = PhoneImport { }
    pi.api = { path, map -> RemoteHub.handle(path, map) }
    pi.onManage = { json -> saveManaged(app, json) }
    pi.onInput = { input -> loadFromPhone(app, input.url) {} }
    if (!pi.start()) return null
    RemoteHub.server = pi
    RemoteHub.active = true
    return pi
}

/**
 * Applies what /msave sends, {"lg":[..],"lc":[..],"vg":[[t,g],..]}: the hidden live groups, the
 * hidden channel ids and the hidden movie (t "M") and series (t "S") genres replace the current
 * ones. False for a body that is not such an object.
 */
fun saveManaged(ctx: Context, json: String): Boolean {
    val o = runCatching { JSONObject(json) }.getOrNull() ?: return false
    val lg = o.optJSONArray("lg") ?: return false
    val lc = o.optJSONArray("lc") ?: return false
    val vg = o.optJSONArray("vg") ?: return false
    val groups = (0 until lg.length()).map { lg.optString(it) }.filter { it.isNotEmpty() }
    val chans = (0 until lc.length()).map { lc.optString(it) }.filter { it.isNotEmpty() }
    val vod = (0 until vg.length()).mapNotNull { i ->
        val p = vg.optJSONArray(i) ?: return@mapNotNull null
        val kind = when (p.optString(0)) { "M" -> Kind.MOVIE; "S" -> Kind.SERIES; else -> return@mapNotNull null }
        VodHidden.key(kind, p.optString(1))
    }.toSet()
    // The lists are read by the UI, so they change on the main thread.
    android.os.Handler(android.os.Looper.getMainLooper()).post {
        LiveEdit.init(ctx); VodHidden.init(ctx)
        LiveEdit.hiddenGroups.clear(); LiveEdit.hiddenGroups.addAll(groups)
        LiveEdit.hiddenCh.clear(); LiveEdit.hiddenCh.addAll(chans)
        LiveEdit.save(ctx)
        VodHidden.setAll(ctx, vod)
    }
    return true
}

/** The remote overlay over the app: QR code, address and code of the phone server. */
@Composable
fun RemoteOverlay(modifier: Modifier) {
    val ctx = LocalContext.current
    val host = remember { Mem.localIp() }
    var phone by remember { mutableStateOf(RemoteHub.server) }
    var tried by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        phone = withContext(Dispatchers.IO) { startRemote(ctx) }
        tried = true
    }
    val focus = remember { FocusRequester() }
    BackHandler { onStopRemote() }
    BoxWithConstraints(modifier.fillMaxSize().background(AppColors.scrim), contentAlignment = Alignment.Center) {
        // Until the server answered, the card shows no error.
        if (tried || phone != null) RemoteUiContent(RemoteUi.manage, host, phone, focus)
    }
    LaunchedEffect(tried) { if (tried) runCatching { focus.requestFocus() } }
}
