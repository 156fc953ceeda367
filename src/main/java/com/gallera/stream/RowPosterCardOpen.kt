/*
 * Decides, after a delay, whether to set open, and can also set mode for the reader of these
 * states.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

// Если ready и карточку можно открыть, после задержки (1500 мс для широкой, иначе 1300 мс) выставляет open;
// при overlay == 3 режим выбирается по pos[0]. Иначе сбрасывает open.
internal suspend fun openAfterDelay(
    canOpen: Boolean,
    wide: Boolean,
    overlay: Int,
    pos: FloatArray,
    ready: MutableState<Boolean>,
    mode: MutableIntState,
    open: MutableState<Boolean>
) {
    if (!ready.value || !canOpen) {
        open.value = false
    } else {
        // If the calling coroutine is cancelled during the delay, open is never set.
        kotlinx.coroutines.delay(if (wide) 1500L else 1300L)
        if (overlay == 3) {
            // pos must hold at least one value. For example, 0.2 gives 1, 0.8 gives 2 and 0.5
            // gives 3.
            mode.intValue = if (pos[0] < 0.36f) 1 else if (pos[0] > 0.64f) 2 else 3
        }
        open.value = true
    }
}
