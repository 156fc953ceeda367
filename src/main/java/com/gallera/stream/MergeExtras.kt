/*
 * Loads every playlist other than the active one that has no entry in PlaylistStore.extraCache.
 * Only live items and pinned ids stay in memory, and loading stops once a RAM-dependent item
 * budget is reached. Remaining titles go to an on-disk VOD index. Catch-up restarts for both shown
 * and newly loaded playlists. The load lock and the loading flag are held for the whole loop and
 * released only after the final compose or global-task start.
 */
package com.gallera.stream

import android.content.Context
import androidx.work.Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mergeExtras(app: Context) {
    val lightLoad = ArrayList<Int>()
    for (i in PlaylistStore.lists.indices) {
        // Already-cached playlists are not reloaded, so a second call only picks up new ones.
        if (i != PlaylistStore.active && PlaylistStore.key(PlaylistStore.lists[i].url) !in PlaylistStore.extraCache) lightLoad.add(i)
    }
    // Relance le rattrapage des playlists déjà affichées.
    for (p in PlaylistStore.shownExtras()) {
        Catchup.start(app, p.url, p.items, false)
    }
    // Returning here skips the lock entirely.
    if (lightLoad.isEmpty()) return
    PlaylistStore.loadLock.lock()
    PlaylistStore.setExtraLoading(true)
    var startedUi = false
    try {
    val am = app.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
    // A missing ActivityManager gives 0 MiB.
    val totalRamMb = if (am == null) 0L
        else android.app.ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }.totalMem / 1048576L
    // 32-bit or at most 2048 MiB gives 130000. 3000 MiB on 64-bit gives 220000. An unknown 0 on
    // 64-bit matches neither range, so it gets 400000.
    val extrasBudget = if (!android.os.Process.is64Bit() || totalRamMb in 1..2048) 130_000
        else if (totalRamMb in 1..3584) 220_000
        else 400_000
    // Counts items already in memory. The budget is checked before each playlist, so the last one
    // loaded can push the total past it.
    var liveCount = PlaylistStore.primaryItems.size + PlaylistStore.shownExtras().sumOf { it.items.size }
    val pinned = PlaylistStore.pinnedIds()
    val parkedOnDisk = ArrayList<Int>()
    for (i in lightLoad) {
        if (liveCount >= extrasBudget) break
        val p = PlaylistStore.lists.getOrNull(i) ?: continue
        val rt = Runtime.getRuntime()
        // Above 80% of max heap, one GC is forced and the check repeated. The playlist is skipped
        // with a notice if usage is still high.
        if (rt.totalMemory() - rt.freeMemory() > rt.maxMemory() * 0.8) {
            System.gc()
            val rt2 = Runtime.getRuntime()
            if (rt2.totalMemory() - rt2.freeMemory() > rt2.maxMemory() * 0.8) {
                PlaylistStore.memNotice(app, "Mémoire insuffisante : la playlist « ${p.name} » n'est pas chargée.")
                continue
            }
        }
        val tLoad = System.currentTimeMillis()
        val cached = withContext(Dispatchers.IO) { PlaylistStore.loadExtraLight(app, p.url, pinned, i) }
        Diag.event("PLAYLIST", "Multi-playlist · playlist n°${i + 1} : " +
                (if (cached != null) "copie locale lue" else "pas de copie locale, téléchargement") +
                " en ${System.currentTimeMillis() - tLoad} ms" +
                if (cached != null) " · chaînes=${cached.first.items.size} · films et séries=${cached.second}" else "")
        val key = PlaylistStore.key(p.url)
        val items: List<Item>
        if (cached == null) {
            // A failed download skips this playlist.
            val data = withContext(Dispatchers.IO) { PlaylistStore.loadExtra(i, app, p.url) } ?: continue
            Diag.event("PLAYLIST", "Multi-playlist · playlist n°${i + 1} téléchargée et lue en ${System.currentTimeMillis() - tLoad} ms · titres=${data.items.size}")
            items = data.items.filter { it.kind == Kind.LIVE || it.id in pinned }
            PlaylistStore.extraCache[key] = PlaylistStore.Extra(items, data.epg, data.order, data.url, data.counts,
                data.bytes, data.hidden, items.size == data.items.size)
            if (items.size < data.items.size) {
                parkedOnDisk.add(i)
                val builder = VodIndexBuilder()
                for (it in data.items) builder.add(it)
                // The full item list, not only the filtered one, is written to the index.
                val file = builder.write(app.filesDir, PlaylistStore.key(p.url), PlaylistStore.vodStamp(app, p.url), data.order)
                if (file != null) {
                    VodIndex.files[PlaylistStore.key(p.url)] = file
                    // The title cache entry is dropped after the new index file is registered.
                    VodIndex.titleCache.remove(PlaylistStore.key(p.url))
                }
            }
        } else {
            PlaylistStore.extraCache[key] = cached.first
            items = cached.first.items
            // A positive second value means titles exist only on disk.
            if (cached.second > 0) parkedOnDisk.add(i)
        }
        liveCount += items.size
        Catchup.start(app, p.url, items, false)
        startedUi = true
    }
    if (parkedOnDisk.isNotEmpty()) {
        Diag.event("MEMORY", "Films et séries de ${parkedOnDisk.size} playlist(s) laissés sur le disque · titres en mémoire=$liveCount")
    }
    } finally {
        // Même en cas d'échec, le verrou et l'indicateur de chargement sont libérés.
        PlaylistStore.extrasFinishing = true
        try {
            // Composes only if at least one playlist was loaded. Otherwise it starts global tasks
            // from the raw channels.
            if (startedUi) PlaylistStore.compose(app, true, true)
            else PlaylistStore.startGlobalTasks(app, PlaylistStore.epgUrls, PlaylistStore.getRawChannels(), true, false)
        } finally {
            // The nested finally releases the lock even if compose throws.
            PlaylistStore.extrasFinishing = false
            PlaylistStore.setExtraLoading(false)
            PlaylistStore.loadLock.unlock()
        }
    }
}
