/*
 * Both constructors feed one invoke. The public one fixes the selector to 1, which sets the flag
 * to true, while selector 0 and any other value set it to false. The scope argument of the second
 * constructor is never stored.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

// Sets the flag state and moves focus to the requester; focus failures are ignored.
class VodTiviLambda33 private constructor(
  val classId: Byte,
  val f0: MutableState<Boolean>,
  val f1: FocusRequester
) : Function0<Any?> {

  constructor(state: MutableState<Boolean>, requester: FocusRequester) : this(1, state, requester)

  @Suppress("UNUSED_PARAMETER")
  constructor(
    scope: BoxWithConstraintsScopeImpl,
    state: MutableState<Boolean>,
    requester: FocusRequester,
    classId: Byte
  ) : this(classId, state, requester)

  override operator fun invoke(): Any? {
    when (classId.toInt()) {
      0 -> {
        f0.value = false

        // requestFocus can throw when the requester is not attached to a focusable node; any
        // Throwable is swallowed so the flag change still stands.
        try {
          f1.requestFocus()
        } catch (e: Throwable) {
        }

        return Unit
      }

      1 -> {
        f0.value = true

        try {
          f1.requestFocus()
        } catch (e: Throwable) {
        }

        return Unit
      }

      else -> {
        f0.value = false

        try {
          f1.requestFocus()
        } catch (e: Throwable) {
        }

        return Unit
      }
    }
  }
}
