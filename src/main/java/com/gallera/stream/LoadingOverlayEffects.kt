/*
 * Two private suspend helpers: one animates a float value to 1f, and the other copies a text
 * field's selection to the clipboard, optionally collapsing it.
 */
package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.internal.toClipEntry
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.getSelectedText

private suspend fun Animatable<Float, AnimationVector1D>.animateLoadingFill(animate: Boolean) {
    // With animate false the tween has zero length, so the value jumps to 1f instead of animating
    // over 700 ms.
    animateTo(1f, tween(durationMillis = if (animate) 700 else 0))
}

// Copies the selected text to the clipboard; with [cut] set, the selection is first collapsed to its end.
private suspend fun TextFieldSelectionManager.copySelection(cut: Boolean) {
    var text: AnnotatedString? = null
    // Only a non-empty selection in a field without password masking is copied; otherwise text
    // stays null and the clipboard is left alone.
    if (!value.selection.start.compareTo(value.selection.end).let { it == 0 } && visualTransformation !is PasswordVisualTransformation) {
        text = value.getSelectedText()
        if (cut) {
            // maxOf covers reversed selections: with start 8 and end 3, the caret goes to 8.
            val end = maxOf(value.selection.start, value.selection.end)
            val newValue = createTextFieldValue(
                annotatedString = value.annotatedString,
                selection = TextRange(end, end)
            )
            onValueChange(newValue)
            handleState = HandleState.None
        }
    }
    text?.let {
        clipboard?.setClipEntry(it.toClipEntry())
    }
}
