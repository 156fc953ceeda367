/*
 * Sets FocusProperties.enter for classId 0 to a handler that builds a classId 1 instance. That
 * instance ignores the direction and returns the list entry at the index held in state. The index
 * must lie inside list, and a null entry yields null.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class SettingsHubLambda133(private val list: List<Any?>, private val state: ParcelableSnapshotMutableIntState, private val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(target: Any?): Any? = when (classId.toInt()) {
        0 -> { val p = target as FocusProperties; p.enter = { direction -> SettingsHubLambda133(list, state, 1).invoke(direction) as FocusRequester }; Unit }
        else -> { val direction = target as FocusDirection; list[state.intValue] as FocusRequester? }
    }
}
