/*
 * Moves intState to current + 1, capped at count - 1. For example, current 4 with count 5 stays at
 * 4, and current 0 with count 0 gives -1.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class SettingsHubLambda31(private val current: Int, private val count: Int, private val intState: ParcelableSnapshotMutableIntState) : Function0<Any?> {
    override fun invoke(): Any? {
        val target = current + 1
        val max = count - 1
        val value2 = if (target > max) max else target
        intState.intValue = value2
        return Unit
    }
}
