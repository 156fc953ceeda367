/*
 * Animates a highlight toward the bounds of a list row: with no bounds, an inactive state or a
 * negative index, it fades the highlight out over 110 ms and marks it unplaced. Otherwise it
 * either glides the Y and height animatables on a shared spring, each in its own child coroutine
 * on the receiver scope, or snaps them into place. It then fades the highlight in over 90 ms. The
 * `placed` flag carries over between calls to choose between gliding and snapping.
 */
package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.glideHighlightAnimation(
    targetBounds: Pair<Int, Int>?,
    active: Boolean,
    index: Int,
    alphaAnim: Animatable<Float, *>,
    glide: Boolean,
    targetY: Animatable<Float, *>,
    targetHeight: Animatable<Float, *>,
    placed: MutableState<Boolean>
) {
    // Clearing `placed` here makes the next visible call snap rather than glide from stale
    // coordinates.
    if (targetBounds == null || !active || index < 0) {
        alphaAnim.animateTo(
            targetValue = 0f,
            animationSpec = tween(110)
        )
        placed.value = false
        return
    }

    // Gliding needs an earlier placement and enough visible alpha: at alpha 0.03 after a fade-out
    // the highlight jumps instead of sliding in view.
    val shouldGlide = placed.value && glide && alphaAnim.value >= 0.05f

    if (shouldGlide) {
        // Y and height share one spring, so both settle in step.
        val glideSpec = spring<Float>(dampingRatio = 0.78f, stiffness = 420f)

        launch {
            targetY.animateTo(
                targetValue = targetBounds.first.toFloat(),
                animationSpec = glideSpec
            )
        }
        launch {
            targetHeight.animateTo(
                targetValue = targetBounds.second.toFloat(),
                animationSpec = glideSpec
            )
        }
    } else {
        // Snapping sets the start point that later glides animate from.
        targetY.snapTo(targetBounds.first.toFloat())
        targetHeight.snapTo(targetBounds.second.toFloat())
        placed.value = true
    }

    alphaAnim.animateTo(
        targetValue = 1f,
        animationSpec = tween(90)
    )
}
