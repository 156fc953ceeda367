/*
 * Calls VodSortPanel on the captured BoxWithConstraintsScope, passing the Boolean, the Int, the
 * selection callback and the dismiss callback through unchanged.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable

class VodTiviLambda72(
    private val innerPadding: BoxWithConstraintsScope,
    private val rememberedGridColumns: Boolean,
    private val focusedCardBitmap: Int,
    private val loadError: (Int) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        innerPadding.VodSortPanel(
            rememberedGridColumns,
            focusedCardBitmap,
            loadError,
            onDismiss
        )
    }
}
