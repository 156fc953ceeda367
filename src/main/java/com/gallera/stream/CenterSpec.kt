package com.gallera.stream

import android.content.res.Resources
import android.os.SystemClock
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.BringIntoViewSpec

// While the D-pad key is repeating (last repeat less than 220 ms ago), scroll
// linearly over the repeat interval (see [StreamUtils.lastRepeat] /
// [StreamUtils.interval]), clamped to 30..120 ms; otherwise ease over
// [restingMillis].
private fun repeatAwareSpec(restingMillis: Int): AnimationSpec<Float> =
    if (SystemClock.uptimeMillis() - StreamUtils.lastRepeat < 220) {
        // Linear timing over the repeat interval lets each scroll end about when the next repeat
        // arrives.
        tween(StreamUtils.interval.toInt().coerceIn(30, 120), easing = LinearEasing)
    } else {
        tween(durationMillis = restingMillis, easing = FastOutSlowInEasing)
    }

/** Centers the target in the container. */
val CenterSpec: BringIntoViewSpec = object : BringIntoViewSpec {
    // Example: offset 300, size 100, container 500 gives 300 - 200 = 100, leaving the target at
    // 200..300.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
        offset - (containerSize - size) / 2f

    override val scrollAnimationSpec: AnimationSpec<Float>
        get() = repeatAwareSpec(180)
}

/** Aligns the target's leading edge 10 dp inside the container's start. */
val LeadingEdgeSpec: BringIntoViewSpec = object : BringIntoViewSpec {
    // Example: at density 2 the inset is 20 px, so a target at offset 100 scrolls by 80.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float =
        offset - Resources.getSystem().displayMetrics.density * 10f

    override val scrollAnimationSpec: AnimationSpec<Float>
        get() = repeatAwareSpec(200)
}

/**
 * Scrolls only when the target sticks out on one side, and then leaves a
 * 90 px margin on that side. A target that already fits, or that starts
 * before the container and also ends past it, is left where it is.
 */
val MarginSpec: BringIntoViewSpec = object : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val end = offset + size
        return when {
            // Example with container 500: offset -30 scrolls by -120, and offset 450 with size 100
            // (end 550) scrolls by 90 + 50 = 140.
            offset >= 0f && end <= containerSize -> 0f
            offset < 0f && end > containerSize -> 0f
            offset < 0f -> offset - 90f
            else -> 90f + (end - containerSize)
        }
    }

    override val scrollAnimationSpec: AnimationSpec<Float>
        get() = repeatAwareSpec(280)
}

/** Never scrolls to bring a child into view. */
val NoScrollSpec: BringIntoViewSpec = object : BringIntoViewSpec {
    // Only the distance is fixed at zero; the animation spec keeps the interface default.
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = 0f
}
