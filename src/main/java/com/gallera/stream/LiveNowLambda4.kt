package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class LiveNowLambda4(
    private val item: Item,
    private val selItem: Modifier,
    i: Int,
    private val kind: Byte,
) : Function2<Any?, Any?, Unit> {
    /**
     * p1 must be the Composer and p2 is ignored. Kind 0 passes other change flags than the rest,
     * and every kind above 2 renders LiveNowPanel.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        when (kind.toInt()) {
            0 -> LiveBackdrop(item, selItem, composer, updateChangedFlags(49))
            1 -> BillboardBackdrop(item, selItem, composer, updateChangedFlags(1))
            2 -> BillboardInfo(item, selItem, composer, updateChangedFlags(1))
            else -> LiveNowPanel(item, selItem, composer, updateChangedFlags(1))
        }
    }
}
