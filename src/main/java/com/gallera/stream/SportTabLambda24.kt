/*
 * A click handler over two int states. With classId 0 it sets selectedTab to -1 and pageIndex to
 * 0; any other classId passes both states to goCol.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState

class SportTabLambda24(
    private val selectedTab: MutableIntState,
    private val pageIndex: MutableIntState,
    private val classId: Byte
) : () -> Unit {
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                selectedTab.intValue = -1
                pageIndex.intValue = 0
            }
            else -> {
                // The other class delegates to goCol with 1.
                goCol(
                    selectedTab,
                    pageIndex,
                    1
                )
            }
        }
    }
}
