/*
 * Raises switchNow for AppSettings.hideSec seconds when left is positive and auto is off, then
 * clears it.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun sleepTimerSwitch(left: MutableIntState, auto: MutableState<Boolean>, switchNow: MutableState<Boolean>) {
    // A left of zero or less, or auto on, clears the flag without waiting.
    if (left.intValue <= 0 || auto.value) { switchNow.value = false; return }
    switchNow.value = true
    try {
        delay(AppSettings.hideSec * 1000L)
    } finally {
        // Se oculta también si la corrutina se cancela.
        switchNow.value = false
    }
}
