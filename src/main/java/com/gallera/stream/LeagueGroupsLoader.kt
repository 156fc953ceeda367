package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope

/**
 * Loads league data into a produced state. [classId] selects the source:
 * 0 standings (cleared first, skipped without a league), 1 leaders, 2 and 3 standings, anything else the table.
 */
class LeagueGroupsLoader(private val cur: SportData.League?, private val classId: Byte) : suspend (ProduceStateScope<Any?>) -> Unit {
  override suspend fun invoke(scope: ProduceStateScope<Any?>) {
    when (classId.toInt()) {
        0 -> {
            // Cleared before fetching so the previous league's standings don't linger during
            // loading; without a league it stays null.
            scope.value = null
            if (cur == null) {
                return
            }
            scope.value = SportStandings.fetch(cur)
        }
        // Unlike case 0, these pass cur on without a null check.
        1 -> scope.value = SportLeaders.fetch(cur)
        2 -> scope.value = SportStandings.fetch(cur)
        3 -> scope.value = SportStandings.fetch(cur)
        else -> scope.value = SportTable.fetch(cur)
    }
  }
}
