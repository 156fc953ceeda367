/*
 * Runs a focus-restore job in a coroutine, and which constructor built the object sets the path.
 * Path 0 scrolls the LazyListState near the item whose id matches restoreId, then retries
 * requestFocus and clears J.pending on success. Path 1 retries focus only when intState is
 * non-zero, then sets chanState to false.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.math.max

class LiveTabKtLiveTabLambda private constructor(
    private val restoreId: String?,
    private val list: List<Item>,
    private val state: LazyListState?,
    private val requester: FocusRequester,
    private val classId: Byte
) {
    /**
     * Only the second constructor sets this and chanState; path 0 never reads them.
     */
    private var intState: ParcelableSnapshotMutableIntState? = null
    private var chanState: MutableState<Boolean>? = null

    constructor(
        restoreId: String?,
        list: List<Item>,
        state: LazyListState,
        requester: FocusRequester
    ) : this(restoreId, list, state, requester, 0)

    constructor(
        intState: ParcelableSnapshotMutableIntState,
        requester: FocusRequester,
        chanState: MutableState<Boolean>
    ) : this(null, emptyList(), null, requester, 1) {
        this.intState = intState
        this.chanState = chanState
    }

    suspend fun CoroutineScope.invokeSuspend() {
        when (classId.toInt()) {
            0 -> {
                val targetId = restoreId ?: return
                val index = list.indexOfFirst { it.id == targetId }
                if (index < 0) {
                    return
                }

                // The target lands about two rows below the top: index 5 scrolls to 3, and index 1
                // scrolls to 0 through max. A failed scroll is ignored.
                runCatching { state!!.scrollToItem(max(index - 2,0)) }

                // Up to 15 focus attempts, each one after a short wait
                repeat(15) {
                    // Each wait comes before its attempt; after 15 failures the job ends with
                    // J.pending unchanged.
                    delay(80L)
                    // Only a throw from requestFocus counts as a failed attempt.
                    val focused = runCatching { requester.requestFocus() }.isSuccess
                    if (focused) {
                        J.pending = null
                        return
                    }
                }
            }
            else -> {
                val state = chanState ?: return
                val intState = intState ?: return
                // A zero value ends the job early and leaves chanState untouched.
                if (intState.intValue == 0) {
                    return
                }

                // Up to 10 focus attempts, each one after a short wait
                var attempt = 0
                while (attempt < 10) {
                    delay(60L)
                    val focused = runCatching { requester.requestFocus() }.isSuccess
                    if (focused) {
                        // After a success, there is a 120 ms wait before chanState changes.
                        delay(120L)
                        break
                    }
                    attempt++
                }
                // This runs after a success and also after 10 failed attempts.
                state.value = false

            }
        }
    }
}
