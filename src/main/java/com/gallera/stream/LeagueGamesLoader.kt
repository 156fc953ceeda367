/*
 * Returns one league's games for the day dayOffset days from today, with the date taken in
 * General.zone().
 */
package com.gallera.stream

class LeagueGamesLoader(private val target: SportData.League, private val dayOffset: Int) {
	suspend operator fun invoke(): List<SportData.Game> {
		val events = SportData.fetch(
			target,
			SportData.ymd(dayOffset, General.zone()),
			// Today's games re-poll more often than other dates.
			if (dayOffset == 0) 40_000L else 300_000L,
		)
		return events
	}
}
