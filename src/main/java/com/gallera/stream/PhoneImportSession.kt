package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread

// Lebenszyklus des Handy-Imports auf dem Einrichtungsbildschirm: starten, binden, beenden.

private val phoneMain = Handler(Looper.getMainLooper())
private val phoneScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/**
 * Starts the server off the main thread; [onShow] then gets true on the main thread when it
 * listens (the card shows this TV's address), false when no port could be bound.
 */
fun PhoneImport.begin(onShow: (Boolean) -> Unit) {
    thread(isDaemon = true, name = "phone-import") {
        val ok = start()
        phoneMain.post { onShow(ok) }
    }
}

/** Stops listening; a close failure is ignored. */
fun PhoneImport.end() {
    runCatching { server?.close() }
    server = null
}

/**
 * Hands the screen's state to the server: the panel's servers for the login form (none: the
 * M3U / Xtream forms), the login from the phone, and the playlist the phone sends, which is
 * loaded as a new playlist; [onClose] leaves the screen once it shows.
 */
fun PhoneImport.bind(providers: List<PanelSync.Provider>, ctx: Context, prefs: SharedPreferences, onClose: () -> Unit) {
    val app = ctx.applicationContext
    val list = providers.toList()
    servers = if (list.isEmpty()) null else { { list.map { it.id to it.name } } }
    onLogin = { sid, user, pass ->
        val p = list.firstOrNull { it.id == sid }
        if (p == null) "Anmeldung fehlgeschlagen. Bitte erneut versuchen."
        // The request thread waits for the login, so the phone gets its result.
        else runBlocking { ServerImport.addServer(p, user, pass, app, prefs, onClose) }
    }
    onInput = { input -> loadFromPhone(app, input.url, onClose) }
}

/** Loads a playlist the phone sent as a new playlist; [onShown] runs once its library shows. */
fun loadFromPhone(ctx: Context, url: String, onShown: () -> Unit) {
    val app = ctx.applicationContext
    phoneScope.launch {
        if (PlaylistStore.load(app, url, true) && PlaylistStore.error == null) onShown()
    }
}
