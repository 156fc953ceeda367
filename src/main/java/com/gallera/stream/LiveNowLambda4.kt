/*
 * Chooses by kind which of four Live Now composables draws item, and passes each of them the
 * stored selItem modifier unchanged.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class LiveNowLambda4(
    private val item: Item,
    private val selItem: Modifier,
    i: Int,
    private val kind: Byte,
) {
    /**
     * Every kind above 2 renders LiveNowPanel.
     */
    @Composable
    operator fun invoke() {
        when (kind.toInt()) {
            0 -> LiveBackdrop(item, selItem)
            1 -> BillboardBackdrop(item, selItem)
            2 -> BillboardInfo(item, selItem)
            else -> LiveNowPanel(item, selItem)
        }
    }
}
