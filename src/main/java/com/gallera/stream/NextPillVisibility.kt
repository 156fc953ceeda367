/*
 * Works out the pill's visibility afresh on each call from captured flags and the current state
 * values.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/** True while the next-item pill should be shown. */
internal class NextPillVisibility(
    private val enabled: Boolean,
    private val playReq: MutableState<PlayReq>,
    private val startTime: MutableLongState,
    private val nowTime: MutableLongState,
    private val dismissed: MutableState<Boolean>,
) : () -> Boolean {
    /**
     * With startTime 100_000 and nowTime 75_000, the gap of 25_000 is under 30_000, so the pill
     * shows. A negative gap also passes.
     */
    override fun invoke(): Boolean =
        enabled && !playReq.value.live && startTime.longValue > 0 &&
            startTime.longValue - nowTime.longValue < 30_000L && !dismissed.value
}
