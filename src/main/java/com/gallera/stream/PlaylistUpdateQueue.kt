/*
 * Runs manual playlist or guide updates one at a time and publishes their state to Compose: the
 * running key, a progress text, a FIFO list of waiting keys and each key's last result. run marks
 * the key current, launches the work on the main scope, records the outcome, then removes the head
 * of waiting and runs it. run does not itself check whether an update is already in progress.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Une SEULE mise à jour manuelle (playlist ou guide) à la fois : les suivantes
 * attendent dans `waiting` et sont lancées l'une après l'autre.
 */
object PlaylistUpdateQueue {
    val waiting = SnapshotStateList<String>()
    var current by mutableStateOf<String?>(null); private set
    /**
     * results holds success plus finish time in milliseconds per key; SupervisorJob keeps one
     * failed update from cancelling the scope.
     */
    var progress by mutableStateOf(""); val results = SnapshotStateMap<String, Pair<Boolean, Long>>(); val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * kind must not contain '|' because run splits at the first one; "epg|a|b" gives kind "epg",
     * url "a|b".
     */
    fun key(kind: String, url: String) = "$kind|$url"
    fun run(context: Context, key: String) {
        current = key; progress = ""
        val kind = key.substringBefore('|'); val url = key.substringAfter('|')
        scope.launch {
            // Any thrown exception counts as failure through getOrDefault(false).
            val ok = runCatching {
                when (kind) {
                    // On attend la fin de la mise à jour générale du guide avant de télécharger celui-ci.
                    "epg" -> { while (com.gallera.stream.Xmltv.syncing) { progress = "En attente de la mise à jour générale du guide…"; delay(1000) }; withContext(com.gallera.stream.EpgLow.dispatcher) { com.gallera.stream.Epg.download(context, url) { progress = it } } }
                    else -> { val i = PlaylistStore.lists.indexOfFirst { it.url == url }; i >= 0 && PlaylistStore.manualAllowed(url) && PlaylistStore.refreshOne(context, i) }
                }
            }.getOrDefault(false)
            // A later run of the same key overwrites its earlier result.
            results[key] = ok to System.currentTimeMillis()
            Diag.event("PLAYLIST", "${if (kind == "epg") "Guide" else "Playlist"} mis(e) à jour depuis Mon compte · ${if (ok) "réussi" else "échec"} · encore en attente : ${waiting.size}", null)
            current = null; progress = ""
            val next = waiting.firstOrNull()
            // run returns at once after launching, so the chain continues until waiting is empty.
            if (next != null) { waiting.removeAt(0); run(context, next) }
        }
    }
}
