/*
 * Small helpers, mostly suspending, that set or clear Compose state holders now or after a fixed
 * delay. Cancelling the calling coroutine drops any pending change.
 */
package com.gallera.stream

import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal suspend fun refreshBillboardFocus(bbItem: MutableState<Item?>) {
    // The 450 ms wait applies only when an item is already shown, so the first focus lands at
    // once.
    if (bbItem.value != null) delay(450)
    bbItem.value = Billboard.focused
}

// Relâche l'appui en cours.
internal fun clearBillboardPress(bbItem: MutableState<PressInteraction.Press?>) { if (bbItem.value != null) bbItem.value = null }

internal suspend fun stampBillboardEvery10s(bbItem: MutableState<Long>) {
    // Never returns, so only cancelling the coroutine stops the 10 s timestamp loop.
    while (true) { bbItem.value = System.currentTimeMillis(); delay(10_000) }
}

// Signale l'indisponibilité pendant 8 s.
internal suspend fun flashUnavailable(bbItem: MutableState<Boolean>) {
    // Leaves the flag untouched when the screen is available.
    if (!ScreenAwake.unavailable) return
    bbItem.value = true
    delay(8000)
    bbItem.value = false
}

internal suspend fun resetAfterHideDelay(bbItem: MutableState<Boolean>) {
    // hideSec is in seconds, so 5 becomes 5000 ms.
    delay(AppSettings.hideSec * 1000L)
    bbItem.value = false
}

internal suspend fun resetAfter30s(bbItem: MutableState<Boolean>) { delay(30_000); bbItem.value = false }

internal suspend fun resetAfter3min(bbItem: MutableState<Boolean>) { delay(180_000); bbItem.value = false }

// Suspend jusqu'à ce que l'état repasse à faux.
internal suspend fun awaitFlowValue(bbItem: MutableState<Boolean>) { snapshotFlow { bbItem.value }.first { !it } }

// Efface le message après 6 s.
internal suspend fun clearStringAfter6s(bbItem: MutableState<String?>) {
    if (bbItem.value == null) return
    delay(6000)
    bbItem.value = null
}

/**
 * Only a flag that is already true starts the 4 s timer.
 */
internal suspend fun clearSettingsAfter4s(bbItem: MutableState<Boolean>) { if (!bbItem.value) return; delay(4000); bbItem.value = false }
