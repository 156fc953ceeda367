/*
 * Loads current events under the key "<path>|now"; leagues of kind 0 always get an empty list.
 */
package com.gallera.stream

class SportLeagueNowLoad(private val league: SportData.League) {
	suspend operator fun invoke(): List<SportData.Game> {
		// Only this league's current events.
		if (league.kind == 0) return emptyList()
		return SportData.load(league, "${league.path}|now", null, 40_000L)
	}
}
