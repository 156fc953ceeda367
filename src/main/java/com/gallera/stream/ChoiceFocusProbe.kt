package com.gallera.stream

import androidx.compose.ui.focus.FocusState

/** Reports [index] to the request's probe callback when the element gains focus. */
internal class ChoiceFocusProbe(private val request: ChoiceRequest, private val index: Int) : Function1<FocusState, Unit> {
    override fun invoke(focus: FocusState) {
        // Losing focus is ignored, and nothing happens when onProbe is null.
        if (focus.isFocused) request.onProbe?.invoke(index)
    }
}
