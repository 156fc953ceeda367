/*
 * Wraps SkipIcon in a color-taking composable, choosing the Forward or Replay icon by forward and
 * passing stepS unchanged.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun SkipIconLambda(stepS: String, forward: Boolean): @Composable (Color) -> Unit {
    return { c: Color ->
        if (forward) SkipIcon(PIcon.Forward, stepS, c) else SkipIcon(
            PIcon.Replay,
            stepS,
            c
        )
    }
}
