/*
 * Redirects focus that enters a node. Case 0 sets onEnter to an UltraUiEnterHandler wrapping a
 * copy with classId 1, and that copy answers each enter with requester or FocusRequester.Default.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/**
 * Focus entry redirection: when [useRequester] is set, focus entering goes to [requester].
 */
class SidebarFocusHandler(
    private val useRequester: Boolean,
    private val requester: FocusRequester,
    private val classId: Byte,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any = when (classId.toInt()) {
        0 -> {
            val props = p1 as FocusProperties
            props.onEnter = UltraUiEnterHandler(SidebarFocusHandler(useRequester, requester, 1), 4)
            Unit
        }
        else -> {
            val dir = p1 as FocusDirection
            // FocusRequester.Default leaves the normal focus search unchanged when useRequester is
            // false.
            if (!useRequester) FocusRequester.Default else requester
        }
    }
}
