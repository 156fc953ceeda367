/*
 * Renders one row of a lazy guide category list: invoke(scope, index) looks up items[index],
 * builds the row's modifier and click callbacks, and passes them to GuideCatRow. The callbacks get
 * their shared state through the MutableState and MutableIntState holders given to the
 * constructor, so each row receives the same moveGroup, catMenu, col, focusTick and related
 * holders. Each callback is cached in a composer slot and rebuilt only when the inputs checked for
 * it change. Those slots are read by position, so the remember blocks must run in the same order
 * on every composition.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp

/**
 * The fields are fixed for each instance, and only scope and index vary between invoke calls.
 */
class GuideCategoryItem(
    val items: List<GuideCat>,
    val catIndex: Int,
    val catRequester: FocusRequester,
    val cats: List<GuideCat>,
    val context: Context,
    val allCats: List<GuideCat>,
    val currentId: String,
    val withMenu: Boolean,
    val home: Boolean,
    val overlay: Boolean,
    val onClose: () -> Unit,
    val moveGroup: MutableState<String?>,
    val catMenu: MutableState<GuideCat?>,
    val col: MutableIntState,
    val hdrPl: MutableState<Int?>,
    val selCh: MutableState<Item?>,
    val catKey: MutableState<String?>,
    val catJump: MutableIntState,
    val focusTick: MutableIntState,
    val plOpen: MutableState<Boolean>
) {

    /**
     * Composes the row at index; index must lie within items, or items[index] throws
     * IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val composer = currentComposer
        val flags = 0
        var resultFlags = flags
        // flags is always 0, so both change checks run: scope adds 4 if it changed and 2 if not,
        // and index adds 32 if it changed and 16 if not; for example, both unchanged gives 18.
        if ((flags and 6) == 0) {
            resultFlags = resultFlags or if (composer.changed(scope)) 4 else 2
        }

        if ((flags and 0x30) == 0) {
            resultFlags = resultFlags or if (composer.changed(index)) 32 else 16
        }

        // resultFlags never has bit 128 set, so (resultFlags and 0x93) can never equal 146 and the
        // first argument is true in every case; for example, 18 and 0x93 is 18.
        if (composer.shouldExecute((resultFlags and 0x93) != 146, resultFlags and 1)) {
            val cat = items[index]

            // Opens a replace group that endReplaceGroup closes at the end of this branch; the two
            // calls must stay paired.
            composer.startReplaceGroup(1385147206)

            // Only a row of kind 2 whose group equals the current moveGroup value gets the accent
            // border; a null moveGroup matches only a null group.
            val isMovingTarget = cat.kind == 2 && cat.group == moveGroup.value
            // Only the row at catIndex is attached to catRequester, so requesting focus through it
            // reaches that row alone.
            val isFocused = index == catIndex

            var modifier: Modifier = Modifier

            val focusModifier = if (isFocused) {
                Modifier.focusRequester(catRequester)
            } else {
                Modifier
            }

            val borderModifier = if (isMovingTarget) {
                Modifier.border(
                    width = 2.0f.dp,
                    color = Color(Look.getAccent1().toULong()),
                    shape = RoundedCornerShape(12.0f.dp)
                )
            } else {
                Modifier
            }

            val combinedOuterModifier = modifier.then(focusModifier).then(borderModifier)

            // The key handler is rebuilt when isMovingTarget changes or when cats, context or cat
            // is a different instance; otherwise the cached handler from the previous composition
            // is reused.
            val keyMoveRequest = composer.changed(isMovingTarget) or
                    composer.changedInstance(cats) or
                    composer.changedInstance(context) or
                    composer.changedInstance(cat)

            var rememberedKeyMove = composer.rememberedValue()
            if (keyMoveRequest || rememberedKeyMove == Composer.Empty) {
                rememberedKeyMove = CatMoveKeys(
                    isMovingTarget,
                    cats,
                    context,
                    cat,
                    moveGroup
                )
                composer.updateRememberedValue(rememberedKeyMove)
            }

            // Preview key events reach this handler before the row's children, and its Boolean
            // result tells Compose whether the event was consumed.
            val keyModifier = combinedOuterModifier.onPreviewKeyEvent(rememberedKeyMove as (KeyEvent) -> Boolean)

            // The open and close callbacks differ only in their last argument, 0 or 1, and both
            // are rebuilt only when cat is a new instance.
            val keysOpenRequest = composer.changedInstance(cat)
            var rememberedKeysOpen = composer.rememberedValue()
            if (keysOpenRequest || rememberedKeysOpen == Composer.Empty) {
                rememberedKeysOpen = CatMenuToggle(
                    cat,
                    catMenu,
                    0
                )
                composer.updateRememberedValue(rememberedKeysOpen)
            }

            val keysCloseRequest = composer.changedInstance(cat)
            var rememberedKeysClose = composer.rememberedValue()
            if (keysCloseRequest || rememberedKeysClose == Composer.Empty) {
                rememberedKeysClose = CatMenuToggle(
                    cat,
                    catMenu,
                    1
                )
                composer.updateRememberedValue(rememberedKeysClose)
            }

            // StreamUtils.menuKeys takes keyModifier together with the open and close callbacks,
            // and its result becomes the modifier handed to the row.
            val menuKeysModifier = StreamUtils.menuKeys(
                keyModifier,
                rememberedKeysOpen as () -> Unit,
                rememberedKeysClose as () -> Unit
            )

            // currentId is compared by equality, while cat and allCats are compared by identity,
            // so a new list with equal contents still rebuilds the select callback.
            val selectMenuKeyRequest = composer.changedInstance(cat) or
                    composer.changedInstance(allCats) or
                    composer.changed(currentId)

            var rememberedSelectMenuKey = composer.rememberedValue()
            if (selectMenuKeyRequest || rememberedSelectMenuKey == Composer.Empty) {
                rememberedSelectMenuKey = CatSelectAction(
                    cat,
                    allCats,
                    col,
                    hdrPl,
                    currentId,
                    selCh,
                    catKey
                )
                composer.updateRememberedValue(rememberedSelectMenuKey)
            }

            val selectClickRequest = composer.changedInstance(cat) or composer.changedInstance(cats)

            // The first test is always false: index bits of 32 or 16 xor 0x30 give 16 or 32, never
            // more than 32. So jumpRequest is true exactly when index changed; for example, 36 and
            // 0x30 is 32.
            val jumpRequest = ((resultFlags and 0x70 xor 0x30) > 32 && composer.changed(index)) ||
                    ((resultFlags and 0x30) == 32)

            // A change in cat, cats, index, currentId, withMenu, home, overlay or onClose rebuilds
            // the jump callback, which captures all of them.
            val combinedJumpRequest = selectClickRequest or
                    jumpRequest or
                    composer.changed(currentId) or
                    composer.changed(withMenu) or
                    composer.changed(home) or
                    composer.changed(overlay) or
                    composer.changed(onClose)

            var rememberedClearClick = composer.rememberedValue()
            if (combinedJumpRequest || rememberedClearClick == Composer.Empty) {
                rememberedClearClick = CatJumpAction(
                    cat,
                    cats,
                    index,
                    withMenu,
                    home,
                    overlay,
                    onClose,
                    catKey,
                    currentId,
                    selCh,
                    catJump,
                    col,
                    focusTick
                )
                composer.updateRememberedValue(rememberedClearClick)
            }

            // Built only on the first composition and never refreshed, since it captures only col
            // and focusTick, which are fixed for this instance.
            var rememberedFinishClick = composer.rememberedValue()
            if (rememberedFinishClick == Composer.Empty) {
                rememberedFinishClick = FocusReset(col, focusTick, 1)
                composer.updateRememberedValue(rememberedFinishClick)
            }

            // Refreshed only when cat is a new instance; plOpen, col and focusTick come from the
            // constructor.
            val finishClickRequest = composer.changedInstance(cat)
            var rememberedFinish = composer.rememberedValue()
            if (finishClickRequest || rememberedFinish == Composer.Empty) {
                rememberedFinish = PlOpenToggle(cat, plOpen, col, focusTick, 2)
                composer.updateRememberedValue(rememberedFinish)
            }

            // GuideCatRow receives the row data, the focus flag, the combined modifier and the
            // four cached callbacks, in that order.
            GuideCatRow(
                cat,
                isFocused,
                menuKeysModifier,
                rememberedSelectMenuKey as () -> Unit,
                rememberedClearClick as () -> Unit,
                rememberedFinishClick as () -> Unit,
                rememberedFinish as () -> Unit
            )

            composer.endReplaceGroup()
        } else {
            // When execution is not required, the content this group produced last time is kept
            // unchanged.
            composer.skipToGroupEnd()
        }
    }
}
