/*
 * Runs one action on two states, chosen by kind, and returns Unit except for kind 18. Bytes
 * outside 0 to 18, negatives included, take the else branch.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState

// Shared body of lambdas working on two states; kind selects the action to run.
class LiveTabLambda20(val source: MutableState<Any?>, val target: MutableState<Any?>, val kind: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind.toInt()) {
            0, 1 -> {
                // The pending number is cleared before use; 7 becomes "L:7", while null leaves
                // target unchanged.
                val value = source.value as Int?
                source.value = null
                if (value != null) {
                    target.value = "L:$value"
                }
            }
            2, 17 -> {
                source.value = false
                target.value = true
            }
            in 3..16 -> PlayerScreenKt.`PlayerScreen$closePanel`(source, target)
            // Returns true if source is false or target holds text, e.g. true with null gives
            // false.
            18 -> return !(source.value as Boolean) || (target.value as String?) != null
            else -> {
                source.value = emptySet<Any?>()
                target.value = false
            }
        }
        return Unit
    }
}
