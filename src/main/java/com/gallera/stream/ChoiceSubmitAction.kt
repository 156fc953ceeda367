/*
 * Forwards a choice request to an external submit handler. It packs the name, items, start index,
 * colors and the three callbacks into a ChoiceRequest.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

private data class ChoiceSubmitAction(
    private val name: String,
    private val items: List<String>,
    private val start: Int,
    private val colors: List<Color>?,
    private val onPick: (Int) -> Unit,
    private val onProbe: (Int) -> Unit,
    private val onAction: (Int, String) -> Unit,
    private val onSubmit: ((ChoiceRequest) -> Unit)?,
    private val busy: MutableState<Boolean>,
    private val failed: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // onSubmit is a val, so this null check smart-casts it and the next line can call it
        // directly.
        if (onSubmit != null) {
            onSubmit(ChoiceRequest(start, name, items, colors, onPick, onProbe, onAction))
        } else {
            // Without an external handler both states are switched on locally
            busy.value = true
            failed.value = true
        }
    }
}
