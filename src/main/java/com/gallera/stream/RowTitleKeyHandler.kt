/*
 * Handles D-pad presses on a row title and returns whether the event was consumed. Only KeyDown
 * events are acted on, and other event types return false so they reach other handlers. In mode 0,
 * Down focuses the first card and, if that throws, launches RowTitleFocusCoroutine mode 0. Up runs
 * the scrollTop suspend function and then focuses upReq, and Left focuses leftReq. Mode 1 and
 * every other classId behave alike: Up focuses firstCard, and Down passes the list, grid state,
 * upReq and the map in scrollTop to focusPoster with 0. leftReq, rowState and scrollTop are typed
 * loosely and cast per mode.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RowTitleKeyHandler(private val classId: Byte, private val firstCard: FocusRequester?, private val scope: CoroutineScope, private val upReq: FocusRequester?, private val leftReq: Any?, private val rowState: Any?, private val scrollTop: Any?) : (KeyEvent) -> Boolean {

    override fun invoke(input: KeyEvent): Boolean {

        // Starts as true, so each branch that acts only needs to clear it when the key should be
        // passed on.
        var handled = true

        when (this.classId) {

            0.toByte() -> {

                val leftRequester = this.leftReq as FocusRequester?

                if (input.type == KeyEventType.KeyDown) {

                    val scope = this.scope

                    if (firstCard != null && input.key == Key.DirectionDown) {

                        // Only a thrown exception triggers the retry, and a false result still
                        // reports the key as handled.
                        val result = runCatching { firstCard.requestFocus() }

                        // The retry passes the same rowState, which mode 0 of the coroutine casts
                        // to LazyListState, with tab 0.
                        if (result.isFailure) {

                            // The card is not available yet: scroll the row back and retry
                            scope.launch { RowTitleFocusCoroutine(0, rowState, firstCard, 0).invoke(this) }

                        }

                    } else if (this.upReq != null && input.key == Key.DirectionUp) {

                        val requester = this.upReq

                        // Focus is requested only after scrollTop finishes, while the key counts
                        // as handled immediately.
                        scope.launch {

                            (scrollTop as suspend () -> Unit)()

                            runCatching { requester.requestFocus() }

                        }

                    } else if (leftRequester != null && input.key == Key.DirectionLeft) {

                        // Here the outcome of the focus request decides whether the event is
                        // consumed.
                        handled = runCatching { leftRequester.requestFocus() }.getOrDefault(false)

                    } else {

                        handled = false

                    }

                } else {

                    handled = false

                }

            }

            1.toByte() -> {

                if (input.type == KeyEventType.KeyDown) {

                    val key = input.key

                    if (key == Key.DirectionUp) {

                        try {

                            firstCard?.requestFocus()

                        } catch (unused: Throwable) {
                        }

                    } else if (key == Key.DirectionDown) {

                        // An empty list still reports Down as handled, so the key does not travel
                        // further.
                        if (!(leftReq as List<*>).isEmpty()) {

                            // In this mode rowState must be a LazyGridState and scrollTop a
                            // HashMap, or the cast throws ClassCastException.
                            focusPoster(this.scope, leftReq as List<*>, rowState as LazyGridState, this.upReq, scrollTop as HashMap<*, *>, 0)

                        }

                    } else {

                        handled = false

                    }

                } else {

                    handled = false

                }

            }

            else -> {

                if (input.type == KeyEventType.KeyDown) {

                    val key = input.key

                    if (key == Key.DirectionUp) {

                        try {

                            firstCard?.requestFocus()

                        } catch (unused: Throwable) {
                        }

                    } else if (key == Key.DirectionDown) {

                        if (!(leftReq as List<*>).isEmpty()) {

                            focusPoster(this.scope, leftReq as List<*>, rowState as LazyGridState, this.upReq, scrollTop as HashMap<*, *>, 0)

                        }

                    } else {

                        handled = false

                    }

                } else {

                    handled = false

                }

            }

        }

        return handled

    }

}
