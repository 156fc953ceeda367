/*
 * Clears a shared Boolean, then launches NameDialogAction with the requester on the given scope.
 * Kind 0 passes 2 and any other kind passes 3; apart from that the two paths are the same.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BrowseFocusLambda(
    @JvmField val scope: CoroutineScope,
    @JvmField val state: MutableState<Boolean>,
    @JvmField val requester: FocusRequester,
    @JvmField val kind: Byte
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind.toInt()) {
            0 -> {
                // The flag is already false before the launched block starts.
                state.value = false
                scope.launch(block = NameDialogAction(requester, null, 2) as suspend CoroutineScope.() -> Unit)
            }
            else -> {
                state.value = false
                scope.launch(block = NameDialogAction(requester, null, 3) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
