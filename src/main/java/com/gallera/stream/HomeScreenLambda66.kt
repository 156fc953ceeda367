/*
 * Composes the header bar for a given tab and reports focus changes into a shared MutableState.
 * The changed bits for the modifier are filled in first and then decide whether the body runs or
 * skips. Flags derived from tab and from the emptiness of entries choose which controls HeaderBar
 * shows. Three remembered lambdas wrap callback, map, handler and list, and each is rebuilt only
 * when its own keys change.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged

/** Header bar content; which controls are shown depends on [tab]. */
class HomeScreenLambda66(
    private val tab: Int,
    private val flag: Boolean,
    private val entries: SnapshotStateList<*>,
    private val callback: Function1<*, *>,
    private val map: Map<*, *>,
    private val handler: Function1<*, *>,
    private val action: Function0<*>,
    private val list: List<*>,
    private val headerList: List<*>,
    private val focusState: MutableState<*>,
) : Function3<Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(modifierArg: Any?, composerArg: Any?, changedArg: Any?) {
        val modifier = modifierArg as Modifier
        val composer = composerArg as GapComposer
        var changed = changedArg as Int
        // Zero in bits 1–2 means the caller did not report the modifier's state. The composer then
        // compares it itself, marking 4 if it changed and 2 if it did not.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(modifier)) 4 else 2
        }
        var isTabNine = true
        // Under mask 0x13 the body is skipped only when the value is exactly 18 (0x12). For
        // example, changed = 2 masks to 2, which is not 18, so the body runs.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            var onFocusChange = composer.rememberedValue()
            val empty = Composer.Empty
            if (onFocusChange === empty) {
                // The focus listener is stored once with no keys and stays bound to the first
                // focusState instance.
                onFocusChange = `HeaderKt$$ExternalSyntheticLambda5`(focusState, 16.toByte())
                composer.updateRememberedValue(onFocusChange)
            }
            val focusModifier = modifier.onFocusChanged(onFocusChange as (FocusState) -> Unit)
            val tab = tab
            if (tab != 9) {
                isTabNine = false
            }
            // Example with tab = 8: isLowTab, isNotSeven and isNotNineOrSeven are true and
            // isTabNine is false. With tab = 7, isNotSeven and isNotNineOrSeven are both false.
            val isNotNineOrSeven = tab != 9 && tab != 7
            val isLowTab = tab >= 0 && tab < 3 || tab == 8
            // True only when flag is set and entries has no elements.
            val isEmptyFlagged = flag && entries.isEmpty()
            val isNotSeven = tab != 7
            val callbackChanged = composer.changed(callback)
            var onCallback = composer.rememberedValue()
            if (callbackChanged || onCallback === empty) {
                onCallback = `SportUiKt$$ExternalSyntheticLambda3`(callback, 15.toByte())
                composer.updateRememberedValue(onCallback)
            }
            val callbackAction = onCallback as Function0<Unit>
            val mapChanged = composer.changedInstance(map)
            val mapHandlerChanged = mapChanged or composer.changed(handler)
            var onMapItem = composer.rememberedValue()
            if (mapHandlerChanged || onMapItem === empty) {
                onMapItem = `LiveTabKt$$ExternalSyntheticLambda18`(map, handler, 13.toByte())
                composer.updateRememberedValue(onMapItem)
            }
            val mapAction = onMapItem as Function1<Any?, Unit>
            // Each changed or changedInstance call compares against its own stored slot. map is
            // therefore checked again as one of this lambda's keys, alongside list and handler.
            val mapChangedAgain = composer.changedInstance(map)
            val listHandlerChanged = mapChangedAgain or composer.changedInstance(list) or composer.changed(handler)
            var onListItem = composer.rememberedValue()
            if (listHandlerChanged || onListItem === empty) {
                onListItem = `EpgSync$$ExternalSyntheticLambda1`(map, list, handler, 20.toByte())
                composer.updateRememberedValue(onListItem)
            }
            val listAction = onListItem as Function1<Any?, Unit>
            // action is passed through unwrapped, while the three remembered lambdas are passed in
            // place of callback, map, handler and list.
            StreamUtils.HeaderBar(focusModifier, callbackAction, mapAction, action, isTabNine, listAction, headerList,
                isLowTab, isEmptyFlagged, isNotSeven, isNotNineOrSeven, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
