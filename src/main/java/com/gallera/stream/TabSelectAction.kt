/*
 * Tab click handler that sets the tab state to index; with classId 0 it also records the index in
 * HubMemory.tab.
 */
package com.gallera.stream

class TabSelectAction(
    private val index: Int,
    private val tabState: androidx.compose.runtime.ParcelableSnapshotMutableIntState,
    private val classId: Byte,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> { tabState.setIntValue(index); HubMemory.tab = index }
            else -> tabState.setIntValue(index)
        }
    }
}
