/*
 * Decides how far a lazy list scrolls to bring a focused item into view, and how that scroll is
 * animated. Items at least 45 % of the container are handed to SmoothSpec. Smaller items have
 * their leading offset pulled to the container's middle. The list from the lambda is checked so no
 * scroll is asked past either end. The animation is read on every scroll and depends on
 * Look.motion, lastRepeat and interval.
 */
package com.gallera.stream

import android.os.SystemClock
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.lazy.LazyListState
import com.gallera.stream.StreamUtils.interval
import com.gallera.stream.StreamUtils.lastRepeat
import kotlin.math.abs

/**
 * Spec de défilement qui ramène l'élément focalisé au centre :
 * - élément grand (≥ 45 % du conteneur) → même calcul que SmoothSpec ;
 * - sinon → décalage vers le centre, nul si la liste ne peut plus défiler dans ce sens
 *   ou si l'écart est inférieur à 2 px.
 */
internal class PivotSpec(val list: () -> LazyListState) : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        if (size >= containerSize * 0.45f) return SmoothSpec.calculateScrollDistance(offset, size, containerSize)
        val pivot = containerSize * 0.5f
        // The item's start, not its center, is aligned to the middle: with a container of 1000 and
        // an offset of 700, want is 200, a forward scroll of 200.
        val want = offset - pivot
        val lazy = list()
        if (want < 0f && !lazy.canScrollBackward) return 0f
        if (want > 0f && !lazy.canScrollForward) return 0f
        return if (abs(want) < 2f) 0f else want
    }

    // Quasi instantané si le mouvement est coupé, linéaire et court pendant une répétition de touche.
    override val scrollAnimationSpec: AnimationSpec<Float>
        get() = if (Look.getMotion() == 0) tween(durationMillis = 1)
        else if (SystemClock.uptimeMillis() - lastRepeat < 220) tween(
            durationMillis = interval.toInt().coerceIn(30, 120),
            easing = LinearEasing
        )
        else tween(durationMillis = 380, easing = FastOutSlowInEasing)
}
