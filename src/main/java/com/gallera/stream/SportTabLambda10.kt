/*
 * Supplies two lazy-list item bodies chosen by classId. With 0 it shows one muted status line for
 * the calendar, and picks the text by a fixed order of checks: live results off, then no
 * remembered teams, then a finished load (failed or with games), and otherwise still loading. Any
 * other classId shows an error panel with a retry button when loadFailed is set, and a loading
 * indicator otherwise. Both bodies read loadFailed and calendarGames through Compose state, so a
 * change to either recomposes the item.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

class SportTabLambda10(
    private val loadFailed: MutableState<Boolean>,
    private val calendarGames: MutableState<*>,
    private val classId: Byte
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The cast assumes calendarGames holds a List; any other value throws
                    // ClassCastException.
                    val games = calendarGames.value as List<*>
                    val s: String = if (!General.sportLive) {
                        "Live-Ergebnisse sind aus. Schalte sie oben ein, dann erscheint der Kalender."
                    } else if (SportFavs.keys.isEmpty()) {
                        "Du hast noch keine Teams gemerkt. Unter \u201eMeine Teams\u201c kannst du Teams merken."
                    } else if (loadFailed.value || games.isNotEmpty()) {
                        // This is reached when loading failed or games exist. A failed load with
                        // no games reads as "none of your teams plays" and not as an error, while
                        // any non-empty list shows the heading.
                        if (games.isEmpty()) {
                            "In den n\u00e4chsten 7 Tagen spielt keines deiner Teams."
                        } else {
                            "Spiele deiner Teams in den n\u00e4chsten 7 Tagen"
                        }
                    } else {
                        "Kalender wird geladen \u2026"
                    }
                    J.Text_IbK3jfQ(
                        s, Modifier.padding(horizontal = J.dpx(4)),
                        Muted, J.spx(15), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false,
                        composer, 384, 0, 262128
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (loadFailed.value) {
                        // The error and loading branches sit in separate replace groups with
                        // distinct keys, so switching between them replaces the group's slots
                        // instead of reusing them.
                        composer.startReplaceGroup(-622846075)
                        var onRetry = composer.rememberedValue()
                        // The retry handler is built once from calendarGames and reused while this
                        // item stays composed.
                        if (onRetry === Composer.Empty) {
                            onRetry = SidebarLambda4(calendarGames, 11.toByte())
                            composer.updateRememberedValue(onRetry)
                        }
                        @Suppress("UNCHECKED_CAST")
                        HubEmpty(
                            AIcon.Warning, "Keine Details verf\u00fcgbar.",
                            "ESPN hat f\u00fcr dieses Team gerade keine Daten geliefert.", "Erneut versuchen",
                            null, onRetry as () -> Unit, composer, 200118, 16
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-622840716)
                        HubLoading("Lade Details \u2026", composer, 6, 0)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
