package com.gallera.stream

import androidx.compose.runtime.Composable

// Re-runs GuideHeader with the arguments it was first called with.
class PlayerGuideLambda14(
    private val height: Float,
    private val color: Long,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are fixed at construction, so every recomposition draws the same header.
        com.gallera.stream.GuideHeader(height, color, content)
    }
}
