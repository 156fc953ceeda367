/*
 * Holds the arguments for one of two composable calls and makes that call again when given a
 * composer. Kind 0 calls USelectRow, and any other kind calls CinemaView. Each secondary
 * constructor fixes the kind and places its parameters into shared untyped fields. invoke casts
 * them back in the matching order, so what a field means depends on kind.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

class UltraUiLambda12 private constructor(
    private val kind: Byte,
    private val first: Any?,
    private val second: Any?,
    private val items: List<*>,
    private val index: Int,
    private val third: Any?,
    private val rows: List<*>,
    private val onFirst: Function1<*, *>?,
    private val action: Function<*>,
    private val onSecond: Function1<*, *>?,
    private val extra: Int,
) : (Any?, Any?) -> Unit {

    /**
     * Builds kind 0. label goes into first, value into second, note into third, and the Function2
     * into action, while changed is kept as extra.
     */
    constructor(
        label: String,
        value: String,
        items: List<*>,
        index: Int,
        note: String,
        rows: List<*>,
        onFirst: Function1<*, *>?,
        action: Function2<*, *, *>,
        onSecond: Function1<*, *>?,
        changed: Int,
    ) : this(
        kind = 0.toByte(),
        first = label,
        second = value,
        items = items,
        index = index,
        third = note,
        rows = rows,
        onFirst = onFirst,
        action = action,
        onSecond = onSecond,
        extra = changed,
    )

    /**
     * Builds kind 1. sections goes into items, state into first, listState into second, and
     * focusRequester into third. The changed parameter is accepted but not stored, and extra is
     * passed through to CinemaView as its own argument.
     */
    constructor(
        sections: List<*>,
        state: BrowseState,
        listState: LazyListState,
        index: Int,
        focusRequester: FocusRequester,
        rows: List<*>,
        onRow: Function4<*, *, *, *, *>,
        onFirst: Function1<*, *>?,
        onSecond: Function1<*, *>?,
        extra: Int,
        changed: Int,
    ) : this(
        kind = 1.toByte(),
        first = state,
        second = listState,
        items = sections,
        index = index,
        third = focusRequester,
        rows = rows,
        onFirst = onFirst,
        action = onRow,
        onSecond = onSecond,
        extra = extra,
    )

    /**
     * Casts to String, BrowseState, LazyListState or FocusRequester throw ClassCastException if a
     * field does not fit the kind. The casts to generic list and function types are unchecked and
     * fail only where an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // p1 must be the composer; p2 is ignored.
        val c = p1 as GapComposer
        when (kind) {
            0.toByte() -> {
                // Sets the lowest bit of the stored flags before passing them through
                // updateChangedFlags.
                val flags = updateChangedFlags(extra or 1)
                USelectRow(
                    first as String,
                    second as String,
                    items as List<String>,
                    index,
                    third as String,
                    rows as List<String>,
                    onFirst as Function1<String, Unit>?,
                    action as Function2<String, Boolean, Unit>,
                    onSecond as Function1<Boolean, Unit>?,
                    c,
                    flags,
                )
            }
            else -> {
                // Kind 1 uses a fixed constant here instead of any stored value.
                val flags = updateChangedFlags(24577)
                CinemaView(
                    items as List<CinemaSection>,
                    first as BrowseState,
                    second as LazyListState,
                    index,
                    third as FocusRequester,
                    rows as List<RowSpec>,
                    action as Function4<Int, RowSpec, Boolean, Boolean, Unit>,
                    onFirst as Function1<SearchKind, Unit>?,
                    onSecond as Function1<BrowseSel, Unit>?,
                    extra,
                    c,
                    flags,
                )
            }
        }
    }
}
