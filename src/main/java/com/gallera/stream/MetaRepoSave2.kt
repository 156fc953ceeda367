package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.detectDownAndDragGesturesWithObserver
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputScope
import java.io.File
import java.util.HashMap
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Écrit la méta en JSON dans le cache disque, fichier nommé par le hash de la clé. */
internal fun saveMeta(meta: Meta, ctx: Context, key: String) {
    try {
        val json = JSONObject()
        json.put("ts", System.currentTimeMillis())
        json.put("tmdbId", meta.tmdbId);       json.put("isTv", meta.isTv)
        json.put("poster", meta.poster);       json.put("backdrop", meta.backdrop)
        json.put("overview", meta.overview);   json.put("rating", meta.rating)
        // Lists are stored flattened. Genres are joined with '|', and genre ids and countries with
        // ','. An element that contains its own separator will not split back into the same list.
        json.put("year", meta.year);           json.put("genres", meta.genres.joinToString("|"))
        json.put("runtime", meta.runtime);     json.put("trailer", meta.trailerKey)
        json.put("imdbId", meta.imdbId);       json.put("imdbRating", meta.imdbRating)
        json.put("rt", meta.rtRating);         json.put("ext", meta.extended)
        json.put("gids", meta.genreIds.joinToString(","))
        json.put("lang", meta.lang);           json.put("votes", meta.votes)
        json.put("countries", meta.countries.joinToString(","))
        json.put("ui", meta.uiLang);           json.put("chk", meta.checked)
        json.put("v", 2)
        json.put("cast", meta.cast);           json.put("dir", meta.director)
        json.put("pv", meta.provV)
        // The file name is the key's hashCode, so two keys with the same hash share one file and
        // the last write wins. Any failure is swallowed, which leaves the previous file or no
        // file.
        File(MetaRepo.dir(ctx), key.hashCode().toString()).writeText(json.toString())
    } catch (_: Exception) { }
}

internal fun CoroutineScope.runCursorHandle(pid: PointerInputScope, observer: TextDragObserver): Job {
    // Both detectors start UNDISPATCHED, so each runs in the caller's frame until its first
    // suspension and is listening before this returns.
    launch(start = CoroutineStart.UNDISPATCHED) {
        pid.detectDownAndDragGesturesWithObserver(observer)
    }
    // Only the tap job is returned. Cancelling it leaves the drag detector running until the scope
    // itself is cancelled.
    return launch(start = CoroutineStart.UNDISPATCHED) { pid.detectTapGestures(onTap = { observer.onUp() }) }
}

/** Entrées correspondant aux titres ; l'entrée d'origine (ref.from) est
 *  placée en tête si elle n'y figure pas déjà. */
internal fun matchFromList(all: List<Item>, meta: PersonInfo, ref: PersonRef): List<Item> {
    val byTitle = EpgDatabase.matches(80, all, meta.titles)
    val pendingFrom = ref.from
        ?.let { from -> all.firstOrNull { it.id == from } }
    return when {
        pendingFrom == null -> byTitle
        // The origin entry is added only when the title matches lack it, so it never appears
        // twice.
        byTitle.any { it.id == pendingFrom.id } -> byTitle
        else -> listOf(pendingFrom) + byTitle
    }
}

/** Demande le focus si l'état l'autorise ; les erreurs sont ignorées. */
internal fun focusIfEnabled(enabled: MutableState<Boolean>, requester: FocusRequester) {
    if (enabled.value) {
        runCatching { requester.requestFocus() }
    }
}

internal fun firstIntoState(
    filtered: List<Item>,
    selected: MutableState<Item?>,
    onSelected: (Item) -> Unit
) {
    val first = filtered.firstOrNull()
    selected.value = first
    // The callback runs only for a non-empty list. An empty list just sets the selection to null.
    selected.value?.let(onSelected)
}

/** Similaires dans la liste donnée, sans l'entrée courante. */
internal fun similarWithout(all: List<Item>, meta: Credits, current: Item): List<Item> {
    return EpgDatabase.matches(30, all, meta.similar)
        .filter { it.id != current.id }
}

/** Réinitialise l'assignation EPG de l'entrée ; les erreurs sont ignorées. */
internal fun Context.resetAssign(item: Item) { runCatching { EpgAssign.reset(this, item) } }

/** Similaires hors direct : chaînes de la playlist filtrées par les similaires TMDB de l'entrée, sans l'entrée elle-même ni les ids déjà présents. */
internal fun similarOnLive(meta: Credits, current: Item, already: Set<String>): List<Item> {
    return EpgDatabase.matches(40, PlaylistStore.getChannels(), meta.similar)
        .filter { it.id != current.id && it.id !in already && it.kind != Kind.LIVE }
}

/**
 * A write error comes back as a failed Result instead of being thrown.
 */
internal fun writeFileText(file: File, text: String): Result<Unit> =
    runCatching { file.writeText(text) }

/** Retire la playlist du panel ; un échec est consigné dans Diag. */
internal fun unregisterFromPanel(id: String, credentials: Triple<*, *, *>) {
    runCatching {
        val body = JSONObject().put("id", id).put("user", credentials.second)
            .put("pass", credentials.third).toString()
        val request = Request.Builder()
            .url("https://service.example/api/v1/unregister")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // use closes the response. Any HTTP code is logged as an event, and only exceptions reach
        // the error branch.
        Net.withTimeouts(8L, 10L).newCall(request).execute().use { response ->
            Diag.event("PANEL", "playlist retirée du panel (HTTP ${response.code})", null)
        }
    }.exceptionOrNull()?.let { e ->
        Diag.append("ERROR", "Panel : retrait de la playlist impossible (${e.javaClass.simpleName})", "")
    }
}

internal fun logGuide(tvChannels: List<*>, epgItems: List<*>, ctx: Context) {
    Diag.event("GUIDE", "Ouverture du guide · chaînes transmises=${tvChannels.size} · " +
        "bibliothèque=${epgItems.size} · playlists=${PlaylistStore.lists.size} · " +
        "playlist active=${PlaylistStore.active} · ${PlayTrace.mem(ctx)}", null)
}

/** Consomme la demande d'ouverture du guide (AppNav) ; en direct, bascule les deux états. */
private fun openGuideIfRequested(
    playReq: PlayReq,
    toHide: MutableState<Boolean>,
    toShow: MutableState<Boolean>
) {
    if (AppNav.openGuide) {
        // The flag is cleared before the live check, so a non-live request consumes it without
        // changing either state.
        AppNav.openGuide = false
        if (playReq.live) {
            toHide.value = false
            toShow.value = true
        }
    }
}

internal fun putQr(context: Context, id: String, t: Trailer.Found) {
    TrailerMemory.put(context, id, t)
}

private fun refreshVod(map: HashMap<String, Triple<Int, Int, VodCat>>, cat: VCat?, name: String) {
    // The lookup uses the category name, or name when cat is null. Without an entry, nothing
    // happens.
    val (start, count, catzor) = map[cat?.name ?: name] ?: return
    val key = VodIndex.cacheKey(start, catzor)
    // On ne construit l'index que s'il n'est pas déjà en cache, ou s'il n'y est que partiel.
    if (VodIndex.cached(start, catzor) == null || key in VodIndex.partial) {
        // add returns false when the key is already loading, so at most one build per key is
        // started.
        if (VodIndex.loading.add(key)) {
            val file = VodIndex.files[count]
            if (file == null) {
                // No file for this count: the key is released so a later call can try again.
                VodIndex.loading.remove(key)
            } else {
                // Construction de l'index sur un thread démon dédié.
                val thread = Thread { VodIndex.build(catzor, file, key, start) }
                thread.name = "vod-index"
                // As a daemon, the build thread does not keep the JVM alive.
                thread.isDaemon = true
                thread.start()
            }
        }
    }
}

/** Resélectionne la première entrée si l'index est négatif ou si la sélection n'est plus dans la liste. */
internal fun keepSelectionValid(
    selected: MutableState<Item?>,
    episodes: State<List<Item>>,
    shown: MutableIntState
) {
    // When the list is empty, the selection becomes null.
    if (shown.intValue >= 0 && selected.value in episodes.value) return
    selected.value = episodes.value.firstOrNull()
}

/** Recherche sur disque : séries ou films selon le type, liste vide en cas d'erreur. */
private fun searchOrEmpty(query: String, source: Kind): List<Item> = runCatching {
    // searchOnDisk returns a pair. SERIES takes the second element, and every other kind takes the
    // first.
    PlaylistStore.searchOnDisk(query).let { if (source == Kind.SERIES) it.second else it.first }
}.getOrDefault(emptyList())

/** Recherche dans l'index déjà construit, avec la saisie courante. */
private fun findInIndex(index: SearchIndex, source: MutableState<String>, catzor: Kind): List<Item> =
    VodSearchCache.find(index, source.value, catzor)

private fun dropAndTrim(context: Context, dropped: HashSet<String>) {
    // Only dropKeys is guarded, so both trims still run if it fails.
    runCatching { Xmltv.dropKeys(context, dropped) }
    Epg.trim()
    EpgFull.trim()
}

/** Supprime la source donnée de la base EPG ; les erreurs sont ignorées. */
private fun dropOne(context: Context, name: String) {
    runCatching { EpgDb.drop(context, listOf(name)) }
}
