package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

// Actions des pages des réglages : stockage, mises à jour, clés API, historiques, réinitialisation.

// ── Stockage ─────────────────────────────────────────────────────────────

/** Size of each cache area of General.AREAS, in that order. */
suspend fun refreshStorageSizes(ctx: Context, sizes: MutableState<List<Long>>) {
    val app = ctx.applicationContext
    sizes.value = withContext(Dispatchers.IO) {
        General.AREAS.map { area -> runCatching { area.files(app).sumOf { General.sizeOf(it) } }.getOrDefault(0L) }
    }
}

private fun dbFiles(ctx: Context, name: String): List<File> {
    val f = ctx.getDatabasePath(name)
    return listOf(f, File(f.path + "-wal"), File(f.path + "-shm"), File(f.path + "-journal"))
}

/** Whole space of the app (its data directory and external files), the guide and the catalogue. */
suspend fun refreshStorageStats(
    ctx: Context,
    used: MutableLongState,
    guide: MutableLongState,
    catalog: MutableLongState,
    titles: MutableLongState,
) {
    val app = ctx.applicationContext
    withContext(Dispatchers.IO) {
        val dataDir = app.filesDir.parentFile
        val own = (if (dataDir != null) General.sizeOf(dataDir) else General.sizeOf(app.filesDir) + General.sizeOf(app.cacheDir)) +
            (app.getExternalFilesDir(null)?.let { General.sizeOf(it) } ?: 0L) +
            (app.externalCacheDir?.let { General.sizeOf(it) } ?: 0L)
        guide.longValue = dbFiles(app, "zapy_epg.db").sumOf { General.sizeOf(it) }
        catalog.longValue = dbFiles(app, "tiviz_catalog.db").sumOf { General.sizeOf(it) }
        titles.longValue = runCatching {
            CatalogDb.db(app).rawQuery("SELECT COUNT(*) FROM item", null).use { c -> if (c.moveToFirst()) c.getLong(0) else 0L }
        }.getOrDefault(0L)
        used.longValue = own
    }
}

/** Empties one cache area, then calls done on the main thread. */
fun clearArea(scope: CoroutineScope, ctx: Context, area: General.Area, done: () -> Unit): Job = scope.launch {
    withContext(Dispatchers.IO) { General.clearArea(ctx.applicationContext, area) }
    Diag.event("STOCKAGE", "Cache vidé : ${area.name}", null)
    done()
}

/** Empties every cache area (titles, cast, images, local playlist copies). */
fun clearAllCache(scope: CoroutineScope, ctx: Context, done: () -> Unit): Job = scope.launch {
    val app = ctx.applicationContext
    withContext(Dispatchers.IO) { General.AREAS.forEach { General.clearArea(app, it) } }
    Diag.event("STOCKAGE", "Tout le cache vidé", null)
    done()
}

/** Deletes the stored programmes of the guide, then downloads the guide again. */
fun clearGuide(scope: CoroutineScope, ctx: Context, done: () -> Unit): Job = scope.launch {
    val app = ctx.applicationContext
    withContext(Dispatchers.IO) {
        runCatching { EpgDb.drop(app, EpgDb.keys(app)) }
        Epg.trim(); EpgFull.trim()
        PlaylistStore.warmEpg(app)
    }
    Diag.event("STOCKAGE", "Guide TV vidé, nouveau téléchargement", null)
    Xmltv.start(app, PlaylistStore.epgUrls, PlaylistStore.getChannels(), true)
    done()
}

/** Rebuilds the catalogue database in the background; the message goes to the « Base » block. */
fun rebuildDatabase(scope: CoroutineScope, ctx: Context, message: MutableState<String?>): Job = scope.launch {
    runCatching { rebuildCatalog(message, ctx) }
        .onFailure { message.value = "Reconstruction impossible (${it.javaClass.simpleName})." }
}

fun clearSearches(ctx: Context, done: () -> Unit) {
    AppSettings.clearSearch(ctx)
    done()
}

fun clearDiagnosticLog(ctx: Context, done: () -> Unit) {
    Diag.clear(ctx)
    done()
}

// ── Langues des contenus ─────────────────────────────────────────────────

/** Saves the hidden languages and reads the playlist again with them. */
fun saveHiddenLanguages(ctx: Context, hidden: Set<String>) {
    LangFilter.set(ctx, hidden)
    PlaylistStore.reloadForLangChange(ctx)
}

// ── À propos ─────────────────────────────────────────────────────────────

/**
 * Update check: one panel sync, then the offer it left (PanelUpdate.offer). An unchanged lastOk
 * means the panel was not reached, which is said instead of « à jour ». Without manual, only an
 * offer is reported.
 */
fun checkUpdates(
    scope: CoroutineScope,
    checking: MutableState<Boolean>,
    message: MutableState<String?>,
    ctx: Context,
    manual: Boolean,
): Job = scope.launch {
    checking.value = true
    val before = PanelSync.lastOk
    withContext(Dispatchers.IO) { runCatching { PanelSync.sync(ctx.applicationContext) } }
    delay(400)
    val offer = PanelUpdate.offer
    when {
        offer != null -> { PanelUpdate.setBanner(true); message.value = "Version ${offer.version} disponible." }
        !manual -> Unit
        PanelSync.lastOk == before -> message.value = "Impossible de joindre le serveur. Vérifiez la connexion et réessayez."
        else -> message.value = "Tiviz est à jour (${appVersion(ctx)})."
    }
    checking.value = false
}

/**
 * Checks the saved API keys (TMDB, OMDb) and puts the verdict in status; whatsNew is set when a
 * key is valid (the app must be restarted for all parts to use it). busy is cleared at the end.
 */
suspend fun checkKeys(
    tmdbKey: MutableState<String>,
    status: MutableState<String>,
    omdbKey: MutableState<String>,
    whatsNew: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    try {
        status.value = "Schlüssel werden geprüft …"
        fun verdict(key: String, check: (String) -> Pair<Boolean, String>): Pair<Boolean, String> =
            if (key.isBlank()) false to "kein Schlüssel"
            else runCatching { check(key) }.getOrElse { false to "Prüfung fehlgeschlagen" }
        val (tOk, tMsg) = withContext(Dispatchers.IO) { verdict(tmdbKey.value) { Metadata.checkTmdb(it) } }
        val (oOk, oMsg) = withContext(Dispatchers.IO) { verdict(omdbKey.value) { Metadata.checkOmdb(it) } }
        status.value = "TMDB: " + (if (tOk) "Schlüssel gültig" else tMsg) + " · OMDb: " + (if (oOk) "Schlüssel gültig" else oMsg)
        whatsNew.value = tOk || oOk
    } finally {
        busy.value = false
    }
}
