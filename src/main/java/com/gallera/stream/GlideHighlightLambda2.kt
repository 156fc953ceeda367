/*
 * Runs one of three single-argument callbacks chosen by `$classId`, with `$state` and `$angle`
 * taking a different role in each. Case 0 sets a graphics layer's alpha from an animatable and
 * scales it uniformly, anchored at the left-centre. Case 1 is a frame callback: it records the
 * first frame time, scales elapsed nanoseconds and forwards them to the transition. The other case
 * decides whether a drag is handled, latching its decision in a shared `Ref.BooleanRef`.
 */
package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.gestures.DraggableGestureConnection
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import kotlin.jvm.internal.Ref

@Suppress("ktlint")
class GlideHighlightLambda2(
    private val `$state`: Any,
    private val `$angle`: Float,
    private val `$classId`: Byte,
) : (Any?) -> Any? {

    /**
     * This constructor always selects the drag-decision case.
     */
    constructor(`$angle`: Float, `$state`: Ref.BooleanRef) : this(`$state`, `$angle`, 2)

    override fun invoke(p1: Any?): Any? {
        val unit = Unit

        when (`$classId`.toInt()) {
            0 -> {
                val alpha = `$angle`
                val value = `$state` as Animatable<Float, AnimationVector1D>
                val fade = p1 as ReusableGraphicsLayerScope

                fade.alpha = value.value

                fade.scaleX = alpha
                fade.scaleY = alpha

                // The pivot is the left edge at vertical centre, so growth extends rightward.
                fade.transformOrigin = TransformOrigin(0f, 0.5f) // scale from left

                return unit
            }
            1 -> {
                val `$duration` = `$angle`

                val anim = `$state` as TransitionInstance

                val nanos = p1 as Long

                if (!anim.isSeeking) {
                    // `Long.MIN_VALUE` marks a transition that has not started yet, so the first
                    // frame becomes time zero.
                    if (anim.startTimeNanos == Long.MIN_VALUE) {
                        anim.startTimeNanos = nanos
                        (anim.transitionState.values as ParcelableSnapshotMutableState<Boolean>).value = true
                    }
                    var playTime = nanos - anim.startTimeNanos
                    // A non-zero `$duration` divides elapsed time: 1000 ns with 2f becomes 500.
                    // With zero, the raw time is kept, and `onFrame` is told so through its second
                    // argument.
                    if (`$duration` != 0f) {
                        val scaledPlayTime = playTime / `$duration`.toDouble()
                        if (scaledPlayTime.isNaN()) {
                            throw IllegalArgumentException("Cannot round NaN value.")
                        }
                        playTime = Math.round(scaledPlayTime)
                    }

                    // Only a transition without a parent stores its own play time.
                    if (anim.parentTransition == null) {
                        anim._playTimeNanos = playTime
                    }
                    anim.onFrame(playTime, `$duration` == 0f)
                }
                return unit
            }
            else -> {
                val `$searchingHorizontal` = `$state` as Ref.BooleanRef
                val threshold = `$angle`

                val connection = p1 as DraggableGestureConnection

                val isWaiting = connection.getGestureState() == "waiting"

                val orientation = connection.getOrientation()

                // Horizontal drags are allowed up to an angle threshold of 30; vertical ones are
                // allowed above 30 up to 90.
                val isOrientationAllowed = when (orientation) {
                    Orientation.Horizontal -> threshold <= 30f
                    Orientation.Vertical -> threshold > 30f &&
                        threshold <= 90f
                    else -> false
                }

                // Once true, the ref stays true for later calls, because it is ORed with its
                // previous value.
                val conditionMet = `$searchingHorizontal`.element || (isWaiting && isOrientationAllowed)
                `$searchingHorizontal`.element = conditionMet

                // The result is inverted: a threshold of 45 with a waiting vertical drag latches
                // true and returns false.
                return !conditionMet
            }
        }
    }
}
