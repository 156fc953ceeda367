package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Load (or reuse) the cached home data for a profile.
internal suspend fun loadHomeData(
    all: List<Channel>, order: Map<String, Int>, wantGallera: Boolean,
    ver: Int, trend: Set<String>,
    scope: ProduceStateScope<HomeData>,
) {
    // Same profile already built? Reuse it — no rebuild.
    EpgDb.get(all, order, wantGallera, ver, trend)?.let { scope.value = it; return }
    // Build off the main thread.
    val home = withContext(Dispatchers.Default) {
        buildHome(all, wantGallera, trend)
    }

    // Cache the finished home for this profile (reused on the next visit).
    synchronized(EpgDb) {
        // Key fields and data are written together under the EpgDb lock, so anyone locking EpgDb
        // sees a matching set.
        EpgDb.all = all; EpgDb.order = order; EpgDb.want = wantGallera; EpgDb.ver = ver
        EpgDb.trend = trend; EpgDb.data = home
    }
    // Published only after caching, so the next visit with the same inputs reuses this result.
    scope.value = home
}
