/*
 * Applies a captured text to shared state, choosing the action from the kind byte. Kind 0 stores
 * the state's current value under the text in CatMemory.query, and kind 2 starts a search and
 * requests content focus.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.runtime.MutableState

class VodTiviLambda45(
    val text: String,
    val state: MutableState<Any?>,
    val kind: Byte,
) : Function0<Unit> {
    override fun invoke() {
        when (kind.toInt()) {
            0 -> {
                // The state must hold a String here, otherwise the cast throws.
                CatMemory.query.put(text, state.value as String)
            }
            1 -> {
                state.value = text
            }
            2 -> {
                SearchState.query = text
                state.value = true
                // requestFocus throws IllegalStateException when the requester is not attached,
                // and runCatching swallows that so the search still starts.
                runCatching { ContentFocus.req.requestFocus() }
            }
            else -> {
                state.value = text
            }
        }
    }

    constructor(text: String, scope: FlowRowScopeInstance, state: MutableState<Any?>) : this(text, state, 2)
}
