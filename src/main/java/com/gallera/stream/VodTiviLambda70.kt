/*
 * A no-argument callback that sets a nullable state to null and adds one to a counter state, for
 * example 4 becomes 5. The tag byte picks the order: 0, 1 and 2 clear first, and every other tag
 * increments first.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class VodTiviLambda70(
    private val focusedItemTitle: MutableState<Any?>,
    private val importProgress: MutableIntState,
    private val importFromAccount: Byte
) : Function0<Unit> {
    /**
     * Takes the two states in the reverse order of the primary constructor and always supplies tag
     * 3.
     */
    constructor(importProgress: MutableIntState, focusedItemTitle: MutableState<Any?>) :
        this(focusedItemTitle, importProgress, 3)

    override fun invoke() {
        when (importFromAccount.toInt()) {
            0, 1, 2 -> {
                focusedItemTitle.value = null
                importProgress.intValue = importProgress.intValue + 1
            }
            // This variant bumps the counter before clearing the value
            else -> {
                importProgress.intValue = importProgress.intValue + 1
                focusedItemTitle.value = null
            }
        }
    }
}
