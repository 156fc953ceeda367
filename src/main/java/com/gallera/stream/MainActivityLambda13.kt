/*
 * Runs one of two callbacks, chosen by classId: branch 0 switches tabs through goTab, and branch 1
 * registers list rows on a lazy list. Each public constructor fixes classId. Each also stores a
 * value of a different type in the shared Any fields flagsOrRequester and scopeOrListState. invoke
 * casts those fields back, so it only works when the branch matches the constructor that set
 * classId.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import coil.util.ContinuationCallback
import kotlinx.coroutines.CoroutineScope

/**
 * Any classId other than 0 falls to the lazy-list branch. Only the two public constructors below
 * can create instances.
 */
class MainActivityLambda13 private constructor(
    private val classId: Byte,
    private val state: MutableState<Any?>,
    private val context: Context,
    private val list: List<Item>,
    private val flagsOrRequester: Any,
    private val scopeOrListState: Any,
    private val list1: List<Item>,
    private val state1: MutableState<Any?>,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<*>,
) : Function1<Any?, Unit> {

    /**
     * Sets classId 0. The BooleanArray and CoroutineScope go into the Any fields, which branch 0
     * casts back to those types.
     */
    constructor(state: MutableState<Any?>, context: Context, list: List<Item>, zs: BooleanArray, scope: CoroutineScope, list1: List<Item>, state1: MutableState<Any?>, state2: MutableState<Any?>, state3: MutableState<Any?>, state4: ParcelableSnapshotMutableIntState) :
        this(0, state, context, list, zs, scope, list1, state1, state2, state3, state4)

    /**
     * Sets classId 1. The arguments are shifted: state1 becomes `state`, and state2 through state5
     * fill state1 through state4. That is why the requester and lazy state end up in the Any
     * fields.
     */
    constructor(list: List<Item>, requester: FocusRequester, context: Context, list1: List<Item>, lazyState: LazyListState, state1: MutableState<Any?>, state2: MutableState<Any?>, state3: MutableState<Any?>, state4: MutableState<Any?>, state5: MutableState<Any?>) :
        this(1, state1, context, list, requester, lazyState, list1, state2, state3, state4, state5)

    override fun invoke(p1: Any?) {
        when (classId.toInt()) {
            0 -> {
                // p1 must be an Int, or the cast throws ClassCastException.
                val tab = p1 as Int
                // Tab 6 keeps the current state; every other tab clears it.
                if (tab != 6) {
                    state.value = null
                }
                // The cleared `state` is not passed on. goTab receives only state1 through state4
                // and the tab index.
                goTab(context, list, flagsOrRequester as BooleanArray, scopeOrListState as CoroutineScope, list1, state1, state2, state3, state4 as ParcelableSnapshotMutableIntState, tab)
            }
            else -> {
                val content = p1 as LazyListIntervalContent
                // The row count comes from `list`, and the same list is also handed to the key,
                // content-type and item-content builders.
                val size = list.size
                val key = ContinuationCallback(`BrandKt$$ExternalSyntheticLambda4`(26), list, 10)
                val contentType = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(list, 4)
                val itemContent = `CategoriesManagerKt$CategoriesManagerScreen$lambda$82$lambda$81$lambda$76$lambda$75$$inlined$items$default$4`(
                    list, list, flagsOrRequester as FocusRequester, context, list1, scopeOrListState as LazyListState, state, state1, state2, state3, state4
                )
                // The item content is wrapped as a tracked composable lambda before the rows are
                // added to the interval content.
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
            }
        }
    }
}
