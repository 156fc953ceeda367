package com.gallera.stream

/**
 * Snapshot of the hub overview, built by buildOverview off the main thread: all games, the live
 * ones (favourites first), the upcoming and final lists, the featured game, the keys of games a
 * channel of the playlist shows, the popular leagues, the leagues of the news row and the games
 * per sport. HubOverviewModel.java is the compiled rendering.
 */
class HubOverviewModel(
    @JvmField val games: ArrayList<SportData.Game>,
    @JvmField val liveMine: ArrayList<SportData.Game>,
    @JvmField val upcoming: List<SportData.Game>,
    @JvmField val finals: List<SportData.Game>,
    @JvmField val top: SportData.Game?,
    @JvmField val withCh: Set<String>,
    @JvmField val popular: ArrayList<SportData.League>,
    @JvmField val newsLeagues: ArrayList<SportData.League>,
    @JvmField val counts: Map<String, Int>,
)
