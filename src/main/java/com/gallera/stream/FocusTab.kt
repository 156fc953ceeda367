package com.gallera.stream

// If this tab was asked for focus, move focus to the content; retries every 150 ms,
// up to 10 times, until the request succeeds.
private suspend fun focusTab(tab: Int) {
    // Does nothing unless this tab holds the pending focus request and StreamUtils.pending is
    // null.
    if (AppNav.focusTab != tab || StreamUtils.pending != null) return
    // Clears the request before the delays, so it is consumed once even if every try fails.
    AppNav.focusTab = -1
    for (i in 0 until 10) {
        kotlinx.coroutines.delay(150)
        // A throwing requestFocus counts as a failed try; ten tries at 150 ms give up after about
        // 1.5 s.
        if (runCatching { ContentFocus.req.requestFocus() }.isSuccess) return
    }
}
