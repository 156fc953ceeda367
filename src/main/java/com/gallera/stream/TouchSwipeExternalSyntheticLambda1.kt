package com.gallera.stream

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * End of a horizontal swipe: a drag past the threshold to the right runs the callback held in [`f$2`],
 * one past it to the left the callback held in [`f$3`]; the distance is reset either way.
 */
class `TouchNavKt$touchSwipe$1$1$$ExternalSyntheticLambda1`(
    @JvmField val `f$0`: Ref.FloatRef,
    @JvmField val `f$1`: Float,
    @JvmField val `f$2`: MutableState<*>,
    @JvmField val `f$3`: MutableState<*>,
) : () -> Unit {

    override fun invoke() {
        val ref = `f$0`
        val element = ref.element
        val threshold = `f$1`
        // The comparisons are strict, so a drag of exactly the threshold runs neither callback.
        // The states are read only now, so the latest callbacks run.
        if (element > threshold) {
            (`f$2`.value as Function0<*>).invoke()
        } else if (element < -threshold) {
            (`f$3`.value as Function0<*>).invoke()
        }
        // The distance is reset even when no callback ran, so every swipe starts from zero.
        ref.element = 0.0f
    }
}
