/*
 * Wraps five unrelated no-argument actions in one Function0 class, choosing which to run from the
 * kind byte when it is invoked. The fields first and second are stored untyped and only cast
 * inside the matching branch. The secondary constructors either fix kind (2 for the browse
 * request, 4 for the show-or-run action) or pass it through, and all of them reorder their
 * arguments into the primary field order.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.savedstate.internal.SavedStateRegistryImpl
import androidx.sqlite.db.SimpleSQLiteQuery

class VodTiviLambda34 private constructor(
    val kind: Byte,
    val flag: Boolean,
    val first: Any,
    val second: Any,
) : Function0<Unit> {
    /**
     * The casts are unchecked until this point, so a kind that does not match the stored values
     * fails with ClassCastException only when invoked, not when constructed.
     */
    override fun invoke() {
        when (kind.toInt()) {
            3 -> {
                val col = first as ParcelableSnapshotMutableIntState
                val row = second as ParcelableSnapshotMutableIntState
                // Step one column to the left; column 1 only leaves when the flag allows it
                when (col.intValue) {
                    // Columns 2 to 4 always move one step left, for example column 3 calls goCol
                    // with 2. Column 1 moves to 0 only when flag is set, and any other column
                    // value does nothing.
                    1 -> if (flag) `Guide$goCol`(col, row, 0)
                    2 -> `Guide$goCol`(col, row, 1)
                    3 -> `Guide$goCol`(col, row, 2)
                    4 -> `Guide$goCol`(col, row, 3)
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST") val fn = first as (BrowseReq) -> Unit
                @Suppress("UNCHECKED_CAST") val items = second as List<MediaItem>
                // The flag picks the popular-movies or popular-series title, and the same item
                // list is passed either way.
                fn(BrowseReq(8, if (flag) "Beliebte Filme" else "Beliebte Serien", items))
            }
            1 -> {
                val request = first as SimpleSQLiteQuery
                val key = second as String
                if (flag) {
                    val registry = request.query as SavedStateRegistryImpl
                    // The removal runs under the registry's own lock so it is serialized with
                    // other users of keyToProviders. When flag is false nothing is removed.
                    synchronized(registry.lock) { registry.keyToProviders.remove(key) }
                }
            }
            0 -> {
                @Suppress("UNCHECKED_CAST") val primary = first as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST") val secondary = second as MutableState<Boolean>
                // Exactly one of the two states is set to true, and neither is ever reset here.
                if (flag) primary.value = true else secondary.value = true
            }
            else -> {
                @Suppress("UNCHECKED_CAST") val fn = second as () -> Unit
                @Suppress("UNCHECKED_CAST") val visible = first as MutableState<Boolean>
                // Any kind outside 0 to 3, such as the 4 from the third constructor, lands here:
                // with flag set the action runs, otherwise the visibility state is set to false.
                if (flag) fn() else visible.value = false
            }
        }
    }

    constructor(onBrowse: Function1<BrowseReq, Unit>, flag: Boolean, items: List<MediaItem>) : this(2, flag, onBrowse, items)

    constructor(kind: Byte, first: Any, second: Any, flag: Boolean) : this(kind, flag, first, second)

    /**
     * The order is swapped on purpose: visible is stored as first and action as second, which
     * matches the casts in the else branch.
     */
    constructor(flag: Boolean, action: Function0<Unit>, visible: MutableState<Boolean>) : this(4, flag, visible, action)
}
