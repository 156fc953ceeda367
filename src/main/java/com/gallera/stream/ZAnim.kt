/*
 * Builds the shared Compose enter and exit transitions. The horizontal variants slide by a width
 * the caller passes in, and the vertical ones slide by a fixed 16dp. Every builder checks animate
 * first, so a motion setting of 0 yields None transitions. The composable builders read
 * LocalDensity to turn Dp into pixels. exitSpec is a plain function that supplies the tween both
 * exit builders share.
 */
package com.gallera.stream

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

// One animation vocabulary for every screen. Enters slide and fade in over
// 250ms / 150ms; exits slide and fade out over 150ms.
object ZAnim {
    // Enter curve decelerates, exit curve accelerates.
    val enterEasing = CubicBezierEasing(0.0f, 0.0f, 0.0f, 1.0f)
    val exitEasing = CubicBezierEasing(0.30f, 0.0f, 1.0f, 1.0f)

    // When motion is off every transition is replaced by an instant switch.
    val animate: Boolean get() = Look.getMotion() != 0

    @Composable
    fun enterX(width: Dp): EnterTransition {
        // Returning None here gives an instant switch and skips the density lookup.
        // Look.getMotion() is read on each call, so a changed setting applies to the next
        // transition built.
        if (!animate) return EnterTransition.None
        // For example, 300.dp at density 2.0 gives 600px, so the content starts one full width to
        // the right of its resting place.
        val widthPx = LocalDensity.current.run { width.roundToPx() }
        return slideIn(
            tween(if (animate) 250 else 0, easing = enterEasing),
            initialOffset = { IntOffset(widthPx, 0) },
        ) + fadeIn(tween(if (animate) 150 else 0, easing = enterEasing))
    }

    @Composable
    fun enterY(): EnterTransition {
        if (!animate) return EnterTransition.None
        // Vertical enters start 16dp below rest, which is 48px at density 3.0.
        val px = LocalDensity.current.run { 16.dp.roundToPx() }
        return slideIn(
            tween(if (animate) 250 else 0, easing = enterEasing),
            initialOffset = { IntOffset(0, px) },
        ) + fadeIn(tween(if (animate) 150 else 0, easing = enterEasing))
    }

    /**
     * It is generic so the same tween fits slideOut's IntOffset spec and fadeOut's Float spec, and
     * it is not composable, so it can be called outside composition.
     */
    fun <T> exitSpec(): TweenSpec<T> = tween(if (animate) 150 else 0, easing = exitEasing)

    @Composable
    fun exitX(width: Dp): ExitTransition {
        if (!animate) return ExitTransition.None
        val widthPx = LocalDensity.current.run { width.roundToPx() }
        // A positive widthPx moves the content out to the right, mirroring enterX's entry from the
        // right.
        return slideOut(exitSpec(), targetOffset = { IntOffset(widthPx, 0) }) +
            fadeOut(exitSpec())
    }

    @Composable
    fun exitY(): ExitTransition {
        if (!animate) return ExitTransition.None
        val px = LocalDensity.current.run { 16.dp.roundToPx() }
        return slideOut(exitSpec(), targetOffset = { IntOffset(0, px) }) +
            fadeOut(exitSpec())
    }
}
