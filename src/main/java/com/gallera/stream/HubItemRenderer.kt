/*
 * Draws one lazy-row item, using classId to decide how to cast both the list element and the
 * shared delegate object. Each branch pairs its element type with one delegate type: an article
 * with a state it sets, a sport with a Context, a player favourite with a HubCtx, and a slot with
 * a callback. The item casts throw ClassCastException when the list does not match classId.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Renders one item of a hub lazy row. [classId] selects the kind of list:
 * 0 news articles, 1 sports, 2 favourite players, anything else sport slots.
 */
class HubItemRenderer(private val items: List<Any?>, private val openDelegate: Any?, private val classId: Byte) {
  @Composable
  @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
  operator fun invoke(scope: LazyItemScope, index: Int) {
    when (classId.toInt()) {
        0 -> {
            val article = items[index] as SportNews.Article
            val open = openDelegate as MutableState<SportNews.Article?>
            HubCardBox(
                Modifier.width(320.dp),
                remember(article) { { open.value = article } },
            ) {
                NewsCard(article)
            }
        }
        1 -> {
            val sport = items[index] as SportData.Sport
            val context = openDelegate as Context
            // The tile's highlight follows membership of the sport key in the favourite sports, so
            // a toggle changes it.
            val selected = SportHubFavs.sports.contains(sport.key)
            val title = J.tr(sport.label)
            // Logo of the first league belonging to this sport, if any
            val league = SportData.LEAGUES.firstOrNull { it.sport == sport.key }
            // The logo stays null when no league has this sport or the logo map lacks that
            // league's path.
            val logo = if (league != null) SportData.leagueLogos[league.path] else null
            LogoTile(
                title,
                logo,
                sport.label,
                selected = selected,
                onClick = remember(context, sport) { { SportHubFavs.toggleSport(context, sport.key) } },
            )
        }
        2 -> {
            val fav = items[index] as SportHubFavs.PlayerFav
            val hub = openDelegate as HubCtx
            LogoTile(
                fav.name,
                fav.photo,
                fav.name.take(2),
                selected = true,
                onClick = remember(fav, hub) { HubTabsAction(fav, hub, 7) },
            )
        }
        else -> {
            val slot = items[index] as SportLogic.Slot
            val onSlot = openDelegate as (SportLogic.Slot) -> Unit
            // Keying on both values rebuilds the click lambda when either the callback or the slot
            // changes.
            SportCard(slot, Modifier, remember(onSlot, slot) { { onSlot(slot) } })
        }
    }
  }
}
