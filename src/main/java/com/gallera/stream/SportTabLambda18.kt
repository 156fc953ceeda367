/*
 * A click handler that toggles one league in a persisted set. With classId 0 it flips the league
 * name in SportLeagues.off and writes that set to the "gallera_sportleagues" preferences as a
 * "|"-joined string. With any other classId it flips the league path in SportHubFavs.leagues and
 * saves the set through SportHubFavs.
 */
package com.gallera.stream

import android.content.Context

class SportTabLambda18(
    private val context: Context,
    private val league: SportData.League,
    private val classId: Byte
) : () -> Unit {
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                SportLeagues.init(this.context)
                // Toggle whether the league is switched off and persist the list
                val off = SportLeagues.off
                val name = this.league.name
                // remove returns false when the name is absent, so one call either removes or
                // adds. For example, off holding "A" becomes empty on a click for league "A", and
                // the next click adds "A" back.
                if (!off.remove(name)) {
                    off.add(name)
                }
                val sharedPreferences = this.context.applicationContext
                    .getSharedPreferences("gallera_sportleagues", Context.MODE_PRIVATE)
                sharedPreferences.edit()
                    .putString("off", off.joinToString("|"))
                    .apply()
            }
            else -> {
                val path = this.league.path
                SportHubFavs.init(this.context)
                // Toggle the league among the favourite leagues
                val leagues = SportHubFavs.leagues
                if (!leagues.remove(path)) {
                    leagues.add(path)
                }
                SportHubFavs.save(this.context)
            }
        }
    }
}
