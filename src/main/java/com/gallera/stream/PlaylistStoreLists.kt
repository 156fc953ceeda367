package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Bearbeiten der Playlist-Liste: ändern, löschen, aktivieren. Die Daten einer Playlist (Rohdaten,
// Zwischenspeicher, VOD-Index, ausgelagerte Folgen, Kategorienordnung, Katalog) hängen am
// Schlüssel ihrer URL und werden mit ihr verschoben oder gelöscht.

/**
 * Ändert Name und URL der Playlist [i]. Leerer Name: der Host. Eine URL, die schon eine andere
 * Playlist trägt, wird abgelehnt. Wechselt nur die Domain, ziehen die Daten mit (hostVer zählt
 * mit); sonst werden die alten Daten gelöscht. Liefert true, wenn sich etwas geändert hat.
 */
fun PlaylistStore.update(ctx: Context, i: Int, name: String, url: String): Boolean {
    val app = ctx.applicationContext
    ensure(app)
    val old = lists.getOrNull(i) ?: return false
    val u = url.trim()
    if (u.isEmpty()) return false
    if (lists.toList().withIndex().any { (j, p) -> j != i && p.url == u }) return false
    val n = name.trim().ifEmpty { hostOf(u) }
    if (old.name == n && old.url == u) return false
    val uid = uidOfIndex(i)
    lists[i] = PL(n, u)
    if (old.url != u) {
        // Favourites, my list and history keep their keys (uid@id) under the new address.
        if (uid != null) keepUid(u, uid)
        extraCache.remove(key(old.url))
        if (keepsData(old.url, u)) {
            moveData(app, old.url, u)
            hostVer++
        } else {
            dropData(app, old.url)
        }
    }
    persist(app)
    multiVer++
    return true
}

/** [update] aus dem Bearbeitungsdialog, der keinen Context weiterreicht. */
fun PlaylistStore.edit(i: Int, name: String, url: String): Boolean {
    val app = appCtx ?: return false
    return update(app, i, name, url)
}

/**
 * Löscht die Playlist [i] samt ihren Daten. Die aktive rückt wie beim Entfernen durch das Panel
 * nach; die übrigen Bibliotheken werden neu geladen (ihre Indizes verschieben sich). Bleibt keine
 * Playlist, wird die Bibliothek geleert.
 */
fun PlaylistStore.remove(ctx: Context, i: Int) {
    val app = ctx.applicationContext
    ensure(app)
    val p = lists.getOrNull(i) ?: return
    val current = i == active
    lists.removeAt(i)
    extraCache.clear()
    active = when {
        lists.isEmpty() -> 0
        i < active -> active - 1
        current -> i.coerceAtMost(lists.size - 1)
        else -> active.coerceAtMost(lists.size - 1)
    }
    persist(app)
    if (lists.isEmpty()) setItems(emptyList(), null)
    multiVer++
    dropData(app, p.url)
}

/** Aktiviert die Playlist [i] (aus dem Speicher, sonst wird sie geladen). */
fun PlaylistStore.activate(ctx: Context, i: Int, scope: CoroutineScope, pl: PL) {
    HomeScreenPlaylistActions(ctx, i, scope, pl).invoke()
}

/**
 * Löscht die Playlist [i]; ohne Playlist folgt [onAdd], war sie aktiv, wird die neue aktive mit
 * der Sprachauswahl geladen.
 */
fun PlaylistStore.delete(ctx: Context, i: Int, isActive: Boolean, onAdd: () -> Unit, scope: CoroutineScope) {
    SettingsHubLambda69(isActive, ctx, i, onAdd, scope).invoke()
}

/** Nach dem Bearbeitungsdialog: eine gespeicherte Änderung lädt alle Playlists neu. */
fun PlaylistStore.applyEdit(ctx: Context, scope: CoroutineScope, edited: Boolean) {
    if (!edited) return
    val app = ctx.applicationContext
    val urls = lists.map { it.url }.toSet()
    scope.launch { refreshSome(app, urls) }
}

// Nur die Domain hat sich geändert: Zwischenspeicher, gzip-Kopie und Kategorienordnung ziehen
// unter den neuen Schlüssel um, der Katalog ebenso. Der VOD-Index entsteht neu.
private fun PlaylistStore.moveData(app: Context, oldUrl: String, newUrl: String) {
    val oldK = key(oldUrl)
    val newK = key(newUrl)
    if (oldK == newK) return
    for ((from, to) in listOf(cacheFile(app, oldUrl) to cacheFile(app, newUrl), gzFile(app, oldUrl) to gzFile(app, newUrl),
            EpgDb.file(app, oldUrl) to EpgDb.file(app, newUrl))) {
        if (from.exists()) {
            to.delete()
            from.renameTo(to)
        }
    }
    dropRaw(app, oldUrl)
    app.filesDir.listFiles(VodIndexFileFilter(0, oldK, "/"))?.forEach { it.delete() }
    VodIndex.files.remove(oldK)
    VodIndex.titleCache.remove(oldK)
    rscope.launch(Dispatchers.IO) { ChangeKeyTask(app, newK, newUrl.trim(), oldK).invoke() }
}

// Löscht alle Daten der Playlist [url]. Ausgelagerte Folgen bleiben liegen, solange angezeigte
// Titel sie lesen; der Aufräumbereich „Titel-Infos“ erfasst sie.
private fun PlaylistStore.dropData(app: Context, url: String) {
    val k = key(url)
    dropRaw(app, url)
    for (f in listOf(cacheFile(app, url), gzFile(app, url), EpgDb.file(app, url))) {
        f.delete()
        tmp(f).delete()
    }
    app.filesDir.listFiles(VodIndexFileFilter(0, k, "/"))?.forEach { it.delete() }
    if (shownUrl != url.trim()) app.filesDir.listFiles(VodIndexFileFilter(1, k, null))?.forEach { it.delete() }
    VodIndex.files.remove(k)
    VodIndex.titleCache.remove(k)
    app.getSharedPreferences("gallera_playlists", Context.MODE_PRIVATE).edit().remove("counts_$k").apply()
    rscope.launch(Dispatchers.IO) { HeaderLambda1(1, app, k).invoke() }
}
