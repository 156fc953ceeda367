/*
 * Records which row index gained focus, or passes a flag on to a callback. classId decides what
 * cur is: 0 an int state, 1 a BrowseState, otherwise an optional (Int) -> Unit.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.focus.FocusStateImpl

// Слушатель фокуса/флага: при получении фокуса сохраняет индекс i в состоянии,
// а в последнем варианте при true передаёт i в колбэк.
internal class TrackFocusListener(
    private val classId: Byte,
    private val i: Int,
    private val cur: Any?
) : Function1<Any?, Unit> {

    constructor(i: Int, cur: ParcelableSnapshotMutableIntState) : this(0, i, cur)

    /**
     * Losing focus or a false flag leaves cur unchanged, so the stored index keeps the last
     * focused item.
     */
    override fun invoke(it: Any?) {
        when (classId.toInt()) {
            0 -> if ((it as FocusStateImpl).hasFocus) (cur as ParcelableSnapshotMutableIntState).intValue = i
            1 -> if ((it as FocusStateImpl).hasFocus) (cur as BrowseState).focused = i
            else -> if (it as Boolean) {
                (cur as ((Int) -> Unit)?)?.invoke(i)
            }
        }
    }
}
