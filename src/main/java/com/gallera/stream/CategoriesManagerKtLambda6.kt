/*
 * Calls categoriesManagerScreenSetAll with the captured list, context and state, passing true for
 * variant 0 and false for any other variant.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState

/** Enables (variant 0) or disables (any other variant) all categories of the list. */
internal class CategoriesManagerKtLambda6(
    variant: Byte,
    context: Context,
    state: MutableState<Boolean>,
    list: List<String>
) : () -> Unit {
    /**
     * These values are fixed at construction, so every call acts on the same list and state.
     */
    private var variant = variant
    private var context = context
    private var state = state
    private var list = list

    override fun invoke() {
        if (this.variant.toInt() != 0) {
            categoriesManagerScreenSetAll(list, context, state, false)
        } else {
            categoriesManagerScreenSetAll(list, context, state, true)
        }
    }
}
