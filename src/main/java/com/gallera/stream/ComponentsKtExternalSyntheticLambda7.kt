/*
 * Runs the pulse feedback and then the captured action.
 */
package com.gallera.stream

/** Plays the pulse feedback, then runs the action. */
class `ComponentsKt$$ExternalSyntheticLambda7`(
    @JvmField val pulse: Pulse,
    @JvmField val action: () -> Unit,
    @JvmField val variant: Byte,
) : () -> Any? {

    override fun invoke(): Any? {
        // Every variant does the same two steps in the same order, so the pulse always starts
        // before the action runs.
        when (variant.toInt()) {
            0 -> {
                pulse.pulse()
                action.invoke()
            }
            1 -> {
                pulse.pulse()
                action.invoke()
            }
            else -> {
                pulse.pulse()
                action.invoke()
            }
        }
        return Unit
    }
}
