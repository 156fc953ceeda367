/*
 * Suspend helpers for Compose effects on the settings hub. focusRail takes a pending page request
 * from SettingsNav, shows that page and then focuses its rail entry. The other helpers compute
 * results off the main thread and publish them through a ProduceStateScope. loadBrowse records the
 * facets with their key in BrowseState, and loadCat reads and fills VodCatsCache per tab mode.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun focusRail(pageState: MutableIntState, choiceState: MutableState<Int?>, rail: List<FocusRequester>) {
    val target = SettingsNav.openPage
    if (target < 0) return
    // The request is reset to -1 before any suspension, so each request is handled only once.
    SettingsNav.openPage = -1
    pageState.intValue = target
    choiceState.value = null
    // The 60 ms wait lets the page change apply before focus is requested; runCatching absorbs a
    // failing request, such as a target past the rail's end.
    delay(60)
    runCatching { rail[target].requestFocus() }
}
private suspend fun loadBrowse(
    req: BrowseReq,
    state: BrowseState,
    cacheKey: Int,
    out: ProduceStateScope<Facets?>,
) {
    val f = withContext(Dispatchers.Default) { offerUpdate(req) }
    // The facets are stored together with cacheKey so a later caller can tell which request they
    // belong to.
    state.lastFacets = cacheKey to f
    out.value = f
}
private suspend fun loadLeagueGames(
    mode: Int,
    lg: SportData.League?,
    game: SportData.Game,
    out: ProduceStateScope<List<SportData.Game>?>,
) {
    // Outside mode 3, or with no league, out keeps its current value.
    if (mode != 3 || lg == null) return
    val all = withContext(Dispatchers.IO) { SportData.fetchGames(lg) }
        .filter { it.group == game.group }
    out.value = all.sortedBy { it.start }
}
private suspend fun loadCat(cats: List<Category>, order: Map<String, Int>, mode: Int, out: ProduceStateScope<CatReq?>) {
        // Reuse the cached result for this tab while it is still valid.
        VodCatsCache.get(cats, order, mode)?.let { out.value = it; return }
        val built = withContext(Dispatchers.Default) { buildCat(cats, mode) }
        // Drop the cache when the inputs or the history key changed.
        if (cats !== VodCatsCache.all || order !== VodCatsCache.order || VodCatsCache.hist != VodCatsCache.histKey()) {
            VodCatsCache.byTab.clear()
            VodCatsCache.all = cats
            VodCatsCache.order = order
            VodCatsCache.hist = VodCatsCache.histKey()
        }
        // The result is stored after any reset, so the cache only holds results for the current
        // inputs.
        VodCatsCache.byTab[mode] = built
        out.value = built
    }
