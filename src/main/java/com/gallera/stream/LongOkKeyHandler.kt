/*
 * Maps a Compose key event to one call of action, with the rule picked by classId, and returns
 * true when it treats the event as handled. Branches 0 and 2 pass the event to StreamUtils.longKey
 * with a 2000 or 1000 ms value. The other branches look only at key-down events for one arrow or
 * the Menu key. Some of these act only on the first press and others on every auto-repeat, and
 * several claim the opposite arrow without acting. Outside StreamUtils.longKey, key-up events
 * always return false.
 */
package com.gallera.stream

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

/**
 * classId is compared as an Int, so any value outside 0 to 9, negative ones included, falls to the
 * else branch.
 */
class LongOkKeyHandler(
    private val action: () -> Unit,
    private val classId: Byte,
) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean =
        when (classId.toInt()) {
            0 -> {
                // Both key-down and key-up reach StreamUtils.longKey here, and its result is
                // returned unchanged.
                StreamUtils.longKey(keyEvent, action, 2000L)
            }

            1 -> {
                // repeatCount 0 limits the action to the first key-down of a press, so holding
                // Right does not fire it again; branch 3 is identical.
                val native = keyEvent.nativeKeyEvent
                (
                    keyEvent.type == KeyEventType.KeyDown &&
                        Key(native.keyCode) == Key.DirectionRight &&
                        native.repeatCount == 0
                ).also { if (it) action() }
            }

            2 -> {
                val native = keyEvent.nativeKeyEvent
                // Menu acts at once on key-down, while every other event, including the Menu
                // key-up, goes to StreamUtils.longKey with 1000 ms.
                if (Key(native.keyCode) == Key.Menu && keyEvent.type == KeyEventType.KeyDown) {
                    action()
                    true
                } else {
                    StreamUtils.longKey(keyEvent, action, 1000L)
                }
            }

            3 -> {
                val native = keyEvent.nativeKeyEvent
                (
                    keyEvent.type == KeyEventType.KeyDown &&
                        Key(native.keyCode) == Key.DirectionRight &&
                        native.repeatCount == 0
                ).also { if (it) action() }
            }

            // There is no repeatCount test here, so a held Right fires action on every auto-repeat
            // key-down; branch 8 is identical.
            4 -> {
                val native = keyEvent.nativeKeyEvent
                (
                    keyEvent.type == KeyEventType.KeyDown &&
                        Key(native.keyCode) == Key.DirectionRight
                ).also { if (it) action() }
            }

            5 -> {
                val native = keyEvent.nativeKeyEvent
                (
                    keyEvent.type == KeyEventType.KeyDown &&
                        Key(native.keyCode) == Key.DirectionLeft
                ).also { if (it) action() }
            }

            6 -> {
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionDown -> {
                            action()
                            true
                        }

                        // Up returns true without calling action, so it is claimed but does
                        // nothing; branches 7, 9 and else follow the same pattern with other arrow
                        // pairs.
                        Key.DirectionUp -> {
                            true
                        }

                        else -> {
                            false
                        }
                    }
                } else {
                    // A key-up of Down returns false even though its key-down returned true.
                    false
                }
            }

            7 -> {
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionLeft -> {
                            action()
                            true
                        }

                        Key.DirectionRight -> {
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

            8 -> {
                val native = keyEvent.nativeKeyEvent
                (
                    keyEvent.type == KeyEventType.KeyDown &&
                        Key(native.keyCode) == Key.DirectionRight
                ).also { if (it) action() }
            }

            9 -> {
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionUp -> {
                            action()
                            true
                        }

                        Key.DirectionDown -> {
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
                // Any classId not listed acts on Right and claims Left, which is branch 7 with the
                // arrows swapped.
                val native = keyEvent.nativeKeyEvent
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (Key(native.keyCode)) {
                        Key.DirectionRight -> {
                            action()
                            true
                        }

                        Key.DirectionLeft -> {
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
