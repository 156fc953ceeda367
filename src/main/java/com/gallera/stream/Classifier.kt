/*
 * Enriches items with metadata in two passes: the first fetches basic metadata for items that are
 * neither cached nor known misses, and the second fills countries for cached entries whose country
 * list is empty. Compose state fields expose the phase, the progress and a version counter to
 * observers. restart cancels and awaits the previous job before launching a new run. Each pass
 * handles chunks of 24 concurrently, saves the index periodically and stops early if memory stays
 * tight.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Classifier {

    /**
     * SupervisorJob keeps one failed run from cancelling the scope for later restarts.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    var running by mutableStateOf(false)
    var phase by mutableStateOf("Metadaten")
        private set
    var progress by mutableIntStateOf(0)
        private set
    var total by mutableIntStateOf(0)
        private set

    /**
     * Used heap is total minus free, compared with 70% of max; a 512 MB max gives a limit near 358
     * MB.
     */
    fun lowMemory(): Boolean {
        val rt = Runtime.getRuntime()
        return rt.totalMemory() - rt.freeMemory() > rt.maxMemory() * 0.7
    }

    var version by mutableIntStateOf(0)

    var job: Job? = null

    suspend fun run(ctx: Context, items: List<Item>) {
        // This returns before the try, so the finally save is skipped here.
        if (!MetaRepo.enabled() || items.size > 60000) return
        running = true
        try {
            withContext(Dispatchers.IO) { MetaRepo.loadIndex(ctx) }

            phase = "Metadaten"
            // For example, 100 items with 70 cached or missed give a progress of 70 of 100.
            val left = items.filter { MetaRepo.cached(it) == null && it.mk !in MetaRepo.misses }
            total = items.size
            progress = items.size - left.size
            version = version + 1
            var n = 0
            // Erster Durchlauf: Basis-Metadaten.
            for (chunk in left.chunked(24)) {
                // Caches are cleared first, and the run aborts only if usage still exceeds the
                // limit; finally still saves.
                if (lowMemory()) {
                    synchronized(MetaRepo.mem) { MetaRepo.mem.clear() }
                    MetaRepo.seasons.clear()
                    // Speicher bleibt knapp: Lauf abbrechen.
                    if (lowMemory()) {
                        version = version + 1
                        return
                    }
                }
                // Waits for all calls in the chunk; one failure cancels its siblings and
                // propagates out of run.
                coroutineScope { chunk.map { async { MetaRepo.basic(ctx, it) } }.awaitAll() }
                progress += chunk.size
                n++
                if (n % 4 == 0) version = version + 1
                // Saves every 4800 items here and every 2400 in the second pass.
                if (n % 200 == 0) MetaRepo.saveIndex(ctx)
            }

            version = version + 1
            MetaRepo.saveIndex(ctx)
            // Zweiter Durchlauf: nur Einträge ohne Länderangabe,
            // Länder nachladen.
            phase = "Länder"
            // Items without a cache entry are excluded, since null == true is false.
            val needCountry = items.filter { MetaRepo.cached(it)?.countries?.isEmpty() == true }
            total = needCountry.size
            progress = 0
            var n2 = 0
            for (chunk in needCountry.chunked(24)) {
                if (lowMemory()) {
                    synchronized(MetaRepo.mem) { MetaRepo.mem.clear() }
                    MetaRepo.seasons.clear()
                    if (lowMemory()) {
                        version = version + 1
                        return
                    }
                }
                coroutineScope { chunk.map { async { MetaRepo.fillCountry(ctx, it) } }.awaitAll() }
                progress += chunk.size
                n2++
                if (n2 % 4 == 0) version = version + 1
                if (n2 % 100 == 0) MetaRepo.saveIndex(ctx)
            }
            version = version + 1
        } finally {
            running = false
            // NonCancellable lets the save finish even when restart cancels this run.
            withContext(NonCancellable) { MetaRepo.saveIndex(ctx) }
        }
    }

    fun restart(app: Context, all: List<Item>) {
        val old = job
        job = scope.launch {
            // Waiting for the old run keeps two runs from updating the shared progress fields at
            // once.
            old?.cancelAndJoin()
            if (!MetaRepo.enabled() || all.isEmpty()) return@launch
            // Serien zuerst anreichern, dann Filme.
            val ordered = all.filter { it.kind == Kind.SERIES } + all.filter { it.kind == Kind.MOVIE }
            run(app, ordered)
        }
    }
}
