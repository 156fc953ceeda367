/*
 * Draws one of two fixed entries in a lazy list, chosen by classId: 0 gives the calendar entry
 * with the count of all games, and any other value gives the favourite-teams entry with the count
 * of games that SportFavs.isFavGame accepts. Each branch highlights its row when selectedTab holds
 * that entry's marker value. Each branch also hands HubSportRow a click handler built from
 * selectedTab.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

class SportTabLambda1(
    private val games: State<List<SportData.Game>>,
    private val selectedTab: MutableIntState,
    private val classId: Byte
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                // The body runs unless the change bits show no input changed and the composer
                // allows skipping; in that case the else branch skips the whole group.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val count = games.value.size
                    // -3 marks the calendar entry as the selected one
                    val selected = selectedTab.intValue == -3
                    // The click handler is built once, while the slot still holds Composer.Empty,
                    // and the same instance is reused on every recomposition.
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Empty) {
                        onClick = SportHubLambda30(selectedTab, 11.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    HubSportRow(count, 27654, composer, Modifier, "Kalender", onClick as () -> Unit, selected)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This counts instead of filtering. For example, 5 games of which 2 pass
                    // isFavGame hand a count of 2 to HubSportRow.
                    val count = games.value.count { SportFavs.isFavGame(it) }
                    // -2 marks the favourite teams entry as the selected one
                    val selected = selectedTab.intValue == -2
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Empty) {
                        onClick = SportHubLambda30(selectedTab, 10.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    HubSportRow(count, 27654, composer, Modifier, "Meine Teams", onClick as () -> Unit, selected)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
