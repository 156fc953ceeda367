/*
 * Registers items into a lazy list's content: id 0 adds at most the first 30 games of list, keyed
 * by each game's key, while any other id adds every entry of list. Both paths pass the item count,
 * a key function, a content-type function and a composable item body built from the same list and
 * ctx.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import coil.util.ContinuationCallback

/**
 * Fills a lazy list: up to 30 games (id 0) or all entries of the list (any other id).
 */
class SportHubLambda18(private val list: List<*>, private val ctx: HubCtx, private val id: Byte) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        val content = o as LazyListIntervalContent
        when (id.toInt()) {
            0 -> {
                // take(30) copies at most 30 entries; a shorter list gives all of its entries, and
                // size follows the copy.
                val games = list.take(30)
                // Selector 5 returns Game.key, so keys must be unique across these games, because
                // lazy lists reject duplicate keys.
                val keyOf = SportHubLambda0(5)
                val size = games.size
                val key = ContinuationCallback(keyOf, games, 23)
                val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(games, 2)
                val itemContent = `SportLeagueKt$HubFavorites$lambda$107$lambda$106$$inlined$items$default$4`(games, ctx, 2)
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                return Unit
            }
            else -> {
                val keyOf = `WgVpnKt$$ExternalSyntheticLambda0`(18)
                // Here size is the full length of list, with no cap.
                val size = list.size
                val key = `UiKt$Field$3$1$4$1`(keyOf, list, 27)
                val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(list, 28)
                val itemContent = `SportLeagueKt$HubTeams$lambda$48$lambda$24$lambda$23$$inlined$items$default$4`(list, ctx, list, 10)
                content.items(size, key, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
                return Unit
            }
        }
    }
}
