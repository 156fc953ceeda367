package com.gallera.stream

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/**
 * Horizontal drag step: id 0 adds each step to the tracked distance, other ids keep only the latest step.
 * The pointer change is consumed in every case.
 */
class `TouchNavKt$touchSwipe$1$1$$ExternalSyntheticLambda3`(
    @JvmField val `f$0`: Ref.FloatRef,
    b: Byte,
) : (PointerInputChange, Float) -> Unit {
    @JvmField val `$r8$classId`: Byte = b

    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        val ref = `f$0`
        when (`$r8$classId`.toInt()) {
            0 -> {
                // Steps add up, so the end check compares the whole swipe distance with the
                // threshold.
                ref.element += dragAmount
                change.consume()
            }
            // Ids 1 and other act the same: the change is consumed and only the latest step is
            // kept.
            1 -> {
                change.consume()
                ref.element = dragAmount
            }
            else -> {
                change.consume()
                ref.element = dragAmount
            }
        }
    }
}
