package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/** Go to column 3 if there are rows, otherwise close when shown as an overlay. */
internal class FocusColumnAction(
    private val rows: List<Item>,
    private val overlay: Boolean,
    private val onClose: () -> Unit,
    private val col: ParcelableSnapshotMutableIntState,
    private val focusTick: ParcelableSnapshotMutableIntState,
) : () -> Unit {
    override fun invoke() {
        // With no rows, nothing moves unless shown as an overlay, where it closes instead.
        if (rows.isNotEmpty()) goCol(col, focusTick, 3) else if (overlay) onClose()
    }
}
