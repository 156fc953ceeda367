/*
 * Wraps a fixed condition and two callbacks into a no-argument function that runs only one of them
 * each time it is invoked.
 */
package com.gallera.stream

class BranchCallback(
    private val condition: Boolean,
    private val onTrue: () -> Unit,
    private val onFalse: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (condition) onTrue() else onFalse()
    }
}
