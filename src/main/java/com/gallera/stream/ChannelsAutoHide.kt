package com.gallera.stream

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * Cache le panneau des chaînes après 3 s sans interaction ; le délai
 * repart à chaque changement de `interact`.
 */suspend fun collectChannelsHide(showChannels: MutableState<Boolean>, interact: MutableLongState) {
    // Checked once at the start. If the panel is already hidden, nothing is collected.
    if (!showChannels.value) return
    // collectLatest cancels the pending 3 s wait on each interact change, which restarts the
    // countdown.
    snapshotFlow { interact.longValue }
        .collectLatest { hideChannelsAfterIdle(showChannels, interact) }
}

suspend fun hideChannelsAfterIdle(showChannels: MutableState<Boolean>, interact: MutableLongState) {
    // An interact value of zero or less never hides the panel.
    if (interact.longValue <= 0L) return
    delay(3000)
    showChannels.value = false
}
