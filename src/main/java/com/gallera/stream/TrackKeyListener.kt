/*
 * Key handler for row cards that returns true when it consumes an event, so focus does not move
 * further. classId picks the behaviour once, and both branches ignore events whose native key type
 * is not 2.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.Key_androidKt
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

// Обработчик клавиш карточки ряда. Вариант 0: «вверх» при заданном onAll переводит фокус на linkReq.
// Остальные варианты: «влево» вызывает onAll, «вправо» переводит фокус на linkReq.
internal class TrackKeyListener(
    private val onAll: (() -> Unit)?,
    impl: LazyItemScopeImpl,
    private val linkReq: FocusRequester,
    private val classId: Byte
) : Function1<ComposeKeyEvent, Boolean> {

    override fun invoke(event: ComposeKeyEvent): Boolean {
        val value = event.nativeKeyEvent
        when (classId.toInt()) {
            0 -> {
                // Without onAll, branch 0 passes every key through.
                if (onAll == null || Key_androidKt.getType_ZmokQxo(value) != 2) return false
                if (Key.equals_impl0(Key_androidKt.Key(value.keyCode), Key.DirectionUp)) {
                    // A failed focus request yields false, leaving the up key to normal handling.
                    return runCatching { linkReq.requestFocus() }.getOrDefault(false)
                }
                return false
            }
            else -> {
                if (Key_androidKt.getType_ZmokQxo(value) != 2) return false
                val key = Key_androidKt.Key(value.keyCode)
                if (Key.equals_impl0(key, Key.DirectionLeft)) {
                    onAll!!.invoke()
                    return true
                }
                if (Key.equals_impl0(key, Key.DirectionRight)) {
                    // Right is consumed even when the focus request fails, since its result is
                    // ignored.
                    runCatching { linkReq.requestFocus() }
                    return true
                }
                return false
            }
        }
    }
}
