/*
 * Writes into one captured MutableState when invoked with a single value, with the id choosing how
 * that value becomes the stored one. Many ids hand a FocusStateImpl and the state to
 * NetworkType$EnumUnboxingLocalUtility.m; the others store a Boolean, the hasFocus flag, a string
 * cut to 40 characters, a request object or a BrowseState built from a BrowseReq, and id 2 always
 * stores false. Any id above 28 writes no value and instead installs a handler that captures the
 * state.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.unit.Dp
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`

// Function1 shared by several lambdas that write into one captured
// MutableState; the id picks which value is stored.
public final class HeaderKtExternalSyntheticLambda5 public constructor(
  public val state: MutableState<*>,
  public val id: Byte,
) : Function1<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p1: Any?): Any? {
    // The cast to MutableState<Any?> lets each branch assign a value of its own type to the same
    // state.
    val state = this.state as MutableState<Any?>
    return when (this.id.toInt()) {
      0 -> {
        // m receives both the focus state and the MutableState, so what gets written for these ids
        // is decided inside m.
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      1 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      2 -> {
        state.value = false
      }

      3 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      4 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      5 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      6 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      7 -> {
        state.value = p1 as Boolean
      }

      8 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      9 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      10 -> {
        state.value = (p1 as FocusStateImpl).hasFocus
      }

      11 -> {
        state.value = p1 as Boolean
      }

      12 -> {
        state.value = p1 as Boolean
      }

      13 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      14 -> {
        state.value = p1 as Boolean
      }

      15 -> {
        state.value = p1 as Boolean
      }

      16 -> {
        state.value = (p1 as FocusStateImpl).hasFocus
      }

      17 -> {
        state.value = (p1 as FocusStateImpl).hasFocus
      }

      18 -> {
        state.value = (p1 as FocusStateImpl).hasFocus
      }

      19 -> {
        // take(40) keeps at most the first 40 characters, so a 55-character input stores its first
        // 40 and a shorter one is stored whole.
        state.value = (p1 as String).take(40)
      }

      20 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      21 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      22 -> {
        state.value = p1 as PlayReq
      }

      23 -> {
        // Ids 23 and 24 behave the same, wrapping the request in a new BrowseState each time,
        // while id 25 stores the CatReq as it is.
        state.value = BrowseState(p1 as BrowseReq)
      }

      24 -> {
        state.value = BrowseState(p1 as BrowseReq)
      }

      25 -> {
        state.value = p1 as CatReq
      }

      26 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      27 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      28 -> {
        `NetworkType$EnumUnboxingLocalUtility`.m(p1 as FocusStateImpl, state)
      }

      else -> {
        // DisposableEffect body: installs the key handler and resets the guide shift
        val handler = LiveTabKtExternalSyntheticLambda0(state, 18.toByte())
        // Assigning the shared TextComponents.handler replaces any handler set before it.
        TextComponents.handler = handler
        // Resets the shared guide shift to zero dp each time this branch runs.
        GuideLayout.shift = Dp(0.0f)
        // The returned object is built from the same handler instance that was just installed.
        `PlayerGuideKt$GuideLambda$104Lambda$103InlinedOnDispose$1`(handler, 0.toByte())
      }
    }
  }
}
