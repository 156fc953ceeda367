/*
 * Wraps a zero-argument function as a () -> Any chosen by classId: id 1 returns its numeric result
 * as a Float clamped to 0..1, and any other id calls it and returns Unit.
 */
package com.gallera.stream

class LiveTabKtExternalSyntheticLambda8(
    private val function: () -> Any?,
    private val classId: Byte
) : () -> Any {
    override fun invoke(): Any {
        val b = classId
        val unit = Unit
        val function = this.function
        when (b.toInt()) {
            1 -> {
                val fraction = (function() as Number).toFloat()
                // For example, 1.4 becomes 1.0 and -0.2 becomes 0.0.
                val coerced = fraction.coerceIn(0.0f, 1.0f)
                return coerced
            }
            0 -> {
                function()
                return unit
            }
            2 -> {
                function()
                return unit
            }
            else -> {
                function()
                return unit

            }
        }
    }
}
