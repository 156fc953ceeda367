/*
 * Click handler that picks a category by raising the selection lock and then storing c as the menu
 * category, in that order, whatever the variant byte holds.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState

class VodBrowseCatSelect(private val c: VCat, private val selLockDelegate: MutableState<Boolean>, private val menuCatDelegate: MutableState<VCat?>, private val variant: Byte) : Function0<Unit> {
    override fun invoke() {
        when (this.variant.toInt()) {
            0 -> {
                this.selLockDelegate.value = true
                this.menuCatDelegate.value = this.c
            }
            else -> {
                this.selLockDelegate.value = true
                this.menuCatDelegate.value = this.c
            }
        }
    }
}
