/*
 * Waits a delay chosen by kind, or skips focus in some cases, then asks the FocusRequester for
 * focus and ignores any exception. Callers choose the kind through one of the two constructors and
 * run the instance as a suspend function in a coroutine.
 */
package com.gallera.stream

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class NameDialogFocusEffect private constructor(
    private val kind: Int,
    private val skipFocus: Boolean,
    private val requester: FocusRequester
) : suspend (CoroutineScope) -> Unit {

    /**
     * Kind 5 has no delay and requests focus at once unless skipFocus is true.
     */
    constructor(skipFocus: Boolean, requester: FocusRequester) : this(5, skipFocus, requester)

    /**
     * skipFocus is fixed to false here, so kind 5 made this way always requests focus.
     */
    constructor(requester: FocusRequester, kind: Int) : this(kind, false, requester)

    override suspend fun invoke(scope: CoroutineScope) {
        // Each kind waits its own delay before asking for focus
        when (kind) {
            5 -> if (skipFocus) return
            11 -> {
                // Kind 11 stops without focusing while PanelUpdate.status is non-null.
                if (PanelUpdate.status != null) return
                delay(80L)
            }
            else -> delay(
                when (kind) {
                    0 -> 100L
                    1 -> 120L
                    2 -> 60L
                    3 -> 60L
                    4 -> 80L
                    6 -> 50L
                    7 -> 80L
                    8 -> 150L
                    9 -> 150L
                    10 -> 150L
                    12 -> 80L
                    13 -> 100L
                    14 -> 80L
                    15 -> 150L
                    else -> 120L
                }
            )
        }
        try {
            // A Throwable from requestFocus is swallowed, so this step never fails the calling
            // coroutine.
            requester.requestFocus()
        } catch (_: Throwable) {
        }
    }
}
