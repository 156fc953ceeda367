package com.gallera.stream

/**
 * Pages stacked over the sport hub's tabs (HubNav): HubCtx and the tabs open them, SportHub draws
 * them in stack order. HubPage.java and HubPage$Match/League/Team/Player/Watch.java are the
 * compiled rendering of these classes.
 */
abstract class HubPage {
    /** Match center of one game. */
    class Match(@JvmField val g: SportData.Game) : HubPage()

    /** League page: table, schedule, results, leaders. */
    class League(@JvmField val l: SportData.League) : HubPage()

    /** Team page of a team within a league. */
    class Team(@JvmField val l: SportData.League, @JvmField val t: SportData.Team) : HubPage()

    /** Player page, identified by the player's id within a league. */
    class Player(@JvmField val l: SportData.League, @JvmField val id: String, @JvmField val name: String) : HubPage()

    /** Where to watch a game, opened when no channel of the playlist shows it. */
    class Watch(@JvmField val g: SportData.Game) : HubPage()
}
