/*
 * A single Function1 whose kind byte picks a focus callback: kinds 0 and 2 build the dispose hook,
 * 1 and 3 record focus gains, 4 and 5 set the up neighbour and any other kind sets the down
 * neighbour. The argument is cast to the type each kind expects, so a mismatched kind and argument
 * throws ClassCastException.
 */
package com.gallera.stream

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

class NavFocusLambda(private val requester: FocusRequester, private val kind: Byte) : Function1<Any, Any> { override fun invoke(any: Any): Any { return when (kind.toInt()) {
        0 -> {
            any as DisposableEffectScope
            FocusTrackDisposable(requester, 1.toByte())
        }
        1 -> {
            // Losing focus records nothing; clearing the record is left to the dispose hook.
            if ((any as FocusState).isFocused) {
                StreamUtils.last = requester
            }
            Unit
        }
        2 -> {
            any as DisposableEffectScope
            FocusTrackDisposable(requester, 0.toByte())
        }
        3 -> {
            if ((any as FocusState).isFocused) {
                StreamUtils.last = requester
            }
            Unit
        }
        4 -> {
            (any as FocusProperties).up = requester
            Unit
        }
        5 -> {
            (any as FocusProperties).up = requester
            Unit
        }
        else -> {
            (any as FocusProperties).down = requester
            Unit
        }
    } }
}
