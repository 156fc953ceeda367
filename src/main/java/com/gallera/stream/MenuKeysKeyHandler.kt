/*
 * Routes key events to one of two callbacks, onMenu or onLong, with the mapping picked by classId,
 * and returns true when an event is handled. Branch 0 fires onMenu on a Menu key-down and passes
 * everything else to StreamUtils.longKey with onLong and 1000 ms. The other branches map Left and
 * Right key-downs to the two callbacks and leave key-up unclaimed.
 */
package com.gallera.stream

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class MenuKeysKeyHandler(
    private val onMenu: () -> Unit,
    private val onLong: () -> Unit,
    private val classId: Byte,
) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean =
        when (classId) {
            0 -> {
                val native = keyEvent.nativeKeyEvent
                // This works like branch 2 of LongOkKeyHandler, but the press and the fallback
                // call separate callbacks; the Menu key-up also reaches StreamUtils.longKey.
                if (Key(native.keyCode) == Key.Menu && keyEvent.type == KeyEventType.KeyDown) {
                    onMenu()
                    true
                } else {
                    StreamUtils.longKey(keyEvent, onLong, 1000L)
                }
            }

            // Branches 1 and 2 are identical: Left calls onMenu and Right calls onLong. No
            // repeatCount test is made, so a held arrow calls its callback on every auto-repeat.
            1 -> {
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionLeft -> {
                            onMenu()
                            true
                        }

                        Key.DirectionRight -> {
                            onLong()
                            true
                        }

                        else -> {
                            false
                        }
                    }
                } else {
                    // Only key-down is claimed, so the key-up of an arrow that was handled still
                    // returns false.
                    false
                }
            }

            2 -> {
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionLeft -> {
                            onMenu()
                            true
                        }

                        Key.DirectionRight -> {
                            onLong()
                            true
                        }

                        else -> {
                            false
                        }
                    }
                } else {
                    false
                }
            }

            else -> {
                // Any other classId swaps the arrows, so Right calls onMenu and Left calls onLong.
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionRight -> {
                            onMenu()
                            true
                        }

                        Key.DirectionLeft -> {
                            onLong()
                            true
                        }

                        else -> {
                            false
                        }
                    }
                } else {
                    false
                }
            }
        }
}
