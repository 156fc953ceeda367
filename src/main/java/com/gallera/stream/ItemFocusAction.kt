/*
 * Writes an item into a shared focus state and sets a marker state, in one of three ways fixed by
 * a byte tag at construction.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState

// classId 0: Fokus und ID setzen; 1: Fokus setzen und Flag an; sonst nur bei Fokuswechsel.
class ItemFocusAction(
    private val ch: Item,
    private val focusTarget: MutableState<Item?>,
    private val glideId: MutableState<Any?>,
    private val classId: Byte
) : Function0<Unit> {
    override fun invoke() {
        if (classId.toInt() == 0) {
                focusTarget.value = ch
                glideId.value = ch.id
            } else
        if (classId.toInt() == 1) {
                focusTarget.value = ch
                glideId.value = true
            } else {
                val cur = focusTarget.value
                // Compared by id, so an item with the same id that is already focused leaves both
                // states untouched.
                if (cur?.id != ch.id) {
                    focusTarget.value = ch
                    glideId.value = true
                }
            }
    }
}
