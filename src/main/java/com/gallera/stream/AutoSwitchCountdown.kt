/*
 * When auto mode is on, counts left down to zero once per second, then clears auto and runs the
 * stored switchNow action.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun autoSwitchCountdown(auto: MutableState<Boolean>, left: MutableIntState, switchNow: MutableState<() -> Unit>) {
    if (!auto.value) return
    while (left.intValue > 0) { delay(1000); left.intValue-- }
    auto.value = false
    switchNow.value()
}
