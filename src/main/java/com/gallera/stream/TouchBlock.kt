package com.gallera.stream

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.foundation.gestures.awaitFirstDown

// Swallows the first down of each gesture.
suspend fun AwaitPointerEventScope.touchBlock() {
    // Resumes on the first unconsumed down and ignores everything after it.
    awaitFirstDown()
}
