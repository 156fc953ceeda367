/*
 * Runs one suspend routine picked by kind: retrying a focus request, or repeatedly scrolling a
 * lazy list to its top. Call it from a coroutine with a frame clock, since withFrameNanos needs
 * one.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private class VodSortPanelEffect(
  private val kind: Int,
  private val requester: FocusRequester? = null,
  private val state: MutableState<Boolean>? = null,
  private val listState: LazyListState? = null
) {
  /**
   * Kinds 0 to 4 need requester; any other kind needs state and listState, or the !! throws
   * NullPointerException.
   */
  suspend fun run() {
    when (kind) {
      0 -> retryFocus(requester!!, attempts = 10, delayMillis = 30L)
      // Kind 1 waits longest: 15 failed attempts cost 15 × 40 = 600 ms of delay plus a frame each.
      1 -> retryFocus(requester!!, attempts = 15, delayMillis = 40L)
      2 -> retryFocus(requester!!, attempts = 10, delayMillis = 40L)
      3 -> retryFocus(requester!!, attempts = 10, delayMillis = 40L)
      4 -> retryFocus(requester!!, attempts = 10, delayMillis = 40L)
      else -> scrollWhenReady(state!!, listState!!)
    }
  }

  // Waits for a frame before each attempt; stops as soon as requestFocus does not throw.
  private suspend fun retryFocus(focusRequester: FocusRequester, attempts: Int, delayMillis: Long) {
    repeat(attempts) {
      withFrameNanos { }
      if (runCatching { focusRequester.requestFocus() }.isSuccess) return
      delay(delayMillis)
    }
  }

  private suspend fun scrollWhenReady(state: MutableState<Boolean>, listState: LazyListState) {
    // When the flag is true, four scrolls to index 0, each after a 70 ms delay, span about 280 ms.
    if (!state.value) return
    repeat(4) {
      delay(70L)
      listState.scrollToItem(0)
    }
  }
}
