/*
 * Renders one logo tile of the hub overview. It casts the element at idx to the type that classId
 * expects, and passes its name, logo and saved flag to LogoTile. League tiles look up their logo
 * in SportData.leagueLogos by path, while team favourites carry their own logo and short label.
 * Taps go to HubLeagueClick or TeamFavOpener with a per-branch integer. The items must match
 * classId, or the cast throws ClassCastException.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable

/** One tile of the hub overview rows; [classId] picks the row kind (leagues or favourite teams). */
class HubOverviewItem(
    private val classId: Byte,
    private val items: java.util.ArrayList<Any?>,
    private val hub: HubCtx,
) {
    @Composable
    operator fun invoke(idx: Int) = when (classId.toInt()) {
        // Branches 0 and 3 differ only in the integer passed to HubLeagueClick (0 versus 2), and
        // both read the saved flag from the current favourite league paths.
        0 -> {
            val other = items[idx] as SportData.League; LogoTile(other.name, SportData.leagueLogos[other.path], other.name,
                isSaved = SportHubFavs.leagues.contains(other.path),
                onOpen = HubLeagueClick(hub, other, 0))
        }
        1 -> {
            // Team favourites are always shown as saved; this branch passes 1 to TeamFavOpener,
            // while the else branch passes 0.
            val tf = items[idx] as SportHubFavs.TeamFav; val export = tf; LogoTile(tf.name, export.logo, export.short_, isSaved = true, onOpen = TeamFavOpener(export, hub, 1))
}
        2 -> {
            // Unlike branches 0 and 3, this branch marks the league as saved without checking
            // SportHubFavs.
            val other = items[idx] as SportData.League; LogoTile(other.name, SportData.leagueLogos[other.path], other.name, isSaved = true, onOpen = HubLeagueClick(hub, other, 1))
        }
        3 -> {
            val other = items[idx] as SportData.League; LogoTile(other.name, SportData.leagueLogos[other.path], other.name,
                isSaved = SportHubFavs.leagues.contains(other.path),
                onOpen = HubLeagueClick(hub, other, 2))
        }
        else -> { val tf = items[idx] as SportHubFavs.TeamFav; val export = tf; LogoTile(tf.name, export.logo, export.short_, isSaved = true, onOpen = TeamFavOpener(export, hub, 0))
}
    }
}
