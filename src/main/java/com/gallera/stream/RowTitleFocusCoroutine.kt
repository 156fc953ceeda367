/*
 * Runs as a suspend lambda that moves focus into a row, choosing its strategy from classId. Mode 0
 * scrolls a LazyListState to the start, waits three frames and focuses the first card. Mode 1
 * scrolls the first LazyListState in a list, then polls ContentFocus.req before falling back to
 * the card. Any other mode polls while a Boolean State stays true, nudging focus right once direct
 * requests keep failing. rowState and firstCard are typed Any? and cast per mode, so callers must
 * pass the matching types.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RowTitleFocusCoroutine(private val classId: Byte, val rowState: Any?, val firstCard: Any?, private val tab: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        when (this.classId) {

             0.toByte() -> {

                // A null rowState skips the scroll but still waits and focuses.
                val listState = this.rowState as LazyListState?

                listState?.scrollToItem(0)

                // Let the row lay out its first items before focusing the card
                repeat(3) {

                    withFrameNanos { }

                }

                // Focus failures are swallowed and the coroutine simply ends.
                try {

                    (this.firstCard as FocusRequester?)?.requestFocus()

                } catch (exception: Throwable) {
                }

            }

             1.toByte() -> {

                val list = this.rowState as List<*>

                try {

                    val state = list[0] as LazyListState

                    state.scrollToItem(0)

                } catch (exception: Throwable) {
                }

                // Retry the content focus a few times, then fall back to the first card
                repeat(8) {

                    // Eight tries 60 ms apart means the fallback runs only after roughly 480 ms
                    // without success.
                    delay(60L)

                    val focused = runCatching { ContentFocus.req.requestFocus() }.getOrDefault(false)

                    if (focused) return

                }

                try {

                    (this.firstCard as FocusRequester?)?.requestFocus()

                } catch (exception3: Throwable) {
                }

            }

             else -> {

                delay(200L)

                var done = 0

                while (true) {

                    val remaining = rowState as State<Boolean>

                    // done counts from 0, so at most 14 tries run, about 200 + 14 × 100 = 1600 ms
                    // in all, and a false State stops it early.
                    if (!remaining.value || done >= 14) return

                    var consumed = false

                    if (ContentFocus.tab == this.tab) {

                        consumed = runCatching { ContentFocus.req.requestFocus() }.getOrDefault(false)

                    }

                    // Success does not end the loop, which goes on until the State turns false or
                    // the limit is hit.
                    if (consumed) AppNav.focusTab = -1

                    // After a few failed attempts, nudge the focus manually
                    if (!consumed && done >= 4) {

                        // In this mode firstCard must be a FocusManager, and the first move
                        // happens on the fifth try, when done is 4.
                        val focusManager = this.firstCard as FocusManager

                        try {

                            focusManager.moveFocus(FocusDirection.Right)

                        } catch (expected: Throwable) {
                        }

                    }

                    delay(100L)

                    done++

                }

            }

        }

    }

}
