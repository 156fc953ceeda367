/*
 * Gives one class two focus behaviours, picked by classId. Any value other than 0 installs an
 * enter handler on FocusProperties. That handler builds a classId 0 instance, which launches
 * settingsHubBlock5(state, 1) in scope and returns the first requester in slot.offers.
 */
package com.gallera.stream

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsHubLambda0(private val scope: CoroutineScope, private val slot: FirstFocusSlot, private val state: ScrollState, private val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(target: Any?): Any? = when (classId.toInt()) {
        // The launch only schedules the coroutine, so the requester is returned at once. An empty
        // offers list or a null first entry falls back to FocusRequester.Default.
        0 -> { val direction = target as FocusDirection; scope.launch(block = settingsHubBlock5(state, 1)); slot.offers.firstOrNull() as FocusRequester? ?: FocusRequester.Default }
        else -> { val p = target as FocusProperties; p.enter = { direction -> SettingsHubLambda0(scope, slot, state, 0).invoke(direction) as FocusRequester }; Unit }
    }
}
