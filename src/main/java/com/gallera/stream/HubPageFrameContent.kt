/*
 * Passes the title, subtitle, back callback, focus requester, auto-size flag and column content
 * unchanged, and in the same order, to HubPageFrame.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

@Composable
fun HubPageFrameContent(title: String, subtitle: String, onBack: () -> Unit, requester: FocusRequester, titleAutoSize: Boolean, content: @Composable ColumnScope.() -> Unit) {
    HubPageFrame(title, subtitle, onBack, requester, titleAutoSize, content)
}
