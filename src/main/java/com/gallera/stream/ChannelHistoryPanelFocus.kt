package com.gallera.stream

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

// Waits a frame before each of up to 8 focus attempts, stopping once a request no longer throws.
internal suspend fun focusChannelHistoryPanel(
 toDelete: Item?,
 askClear: Boolean,
 focus: FocusRequester,
) {
 // No focus is requested while an item to delete is set or askClear is true.
 if (toDelete != null || askClear) return
 repeat(8) {
  // Waits a frame before requesting, since requestFocus throws until the requester is attached.
  withFrameNanos { }
  val focused = runCatching {
   focus.requestFocus()
  }.isSuccess
  if (focused) return
 }
}
