/*
 * Loaders for produceState. The two meta loaders publish cached metadata at once, then after 700
 * ms swap in extended metadata. The credits loader publishes the item with at most 20 connected
 * names, and only when four or more are found.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<Meta?>.loadMeta(ctx: Context, item: Item?) {
    if (item == null) return
    value = MetaRepo.cached(item)
    // Пауза перед запросом полных метаданных.
    delay(700)
    // The elvis covers the whole try, so both a throw and a null result keep the cached value.
    value = try { MetaRepo.extended(ctx, item) } catch (_: Throwable) { null } ?: value
}

internal suspend fun ProduceStateScope<Meta?>.loadMetaFallback(ctx: Context, item: Item?) {
    if (item == null) return
    value = MetaRepo.cached(item)
    delay(700)
    value = try { MetaRepo.extended(ctx, item) } catch (_: Throwable) { null } ?: value
}

internal suspend fun ProduceStateScope<Pair<Item, List<MetaPerson>>?>.loadCredits(
    ctx: Context,
    item: Item?,
) {
    if (item == null) return
    val meta = MetaRepo.extended(ctx, item)
    if (meta == null || meta.tmdbId <= 0) return
    val credits = CreditsRepo.credits(ctx, meta) ?: return
    val liked = History.ids.map { ItemKeyLogic.rawId(it) }.toSet()
    val connectedNames = withContext(Dispatchers.Default) {
        credits.saveMetaCredits(item, liked)
    }
    if (connectedNames.size >= 4) {
        value = item to connectedNames.take(20)
    }
}
