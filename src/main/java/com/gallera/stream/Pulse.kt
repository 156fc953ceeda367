package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Press feedback for a card: `pulse()` shrinks it at once and springs it back
 * to full size. Does nothing while `Look.motion` is 0.
 */
class Pulse(private val anim: Animatable<Float, AnimationVector1D>, private val scope: CoroutineScope) {
    val scale: Float get() = anim.value
    fun fire() = pulse()
    fun pulse() {
        // motion 0 = animations off: leave the card as it is
        if (Look.getMotion() == 0) return
        scope.launch {
            anim.snapTo(0.93f) // press
            anim.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 1500f))
        }
    }
}
