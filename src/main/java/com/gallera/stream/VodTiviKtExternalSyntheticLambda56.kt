/*
 * Starts an edit-like step: it sets the captured flag `f$1` to true and launches a coroutine in
 * `f$0` that receives the keyboard controller and focus requester. Which coroutine runs depends on
 * `$r8$classId`.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.AwaitKt
import kotlinx.coroutines.CoroutineScope

class VodTiviKtExternalSyntheticLambda56(
    @JvmField val `f$0`: CoroutineScope,
    @JvmField val `f$1`: MutableState<Boolean>,
    @JvmField val `f$2`: SoftwareKeyboardController,
    @JvmField val `f$3`: FocusRequester,
    @JvmField val `$r8$classId`: Byte
) : Function0<Unit> {

    override fun invoke() {
        when (`$r8$classId`.toInt()) {
            0 -> {
                `f$1`.value = true
                // Only this branch marks J.editing, which VodTiviKtExternalSyntheticLambda46 reads
                // and clears to decide whether to run its own action.
                J.editing = true
                AwaitKt.`launch$default`(
                    `f$0`, null, null, `VodTiviKt$VodSearchPage$startEdit$1`(`f$2`, `f$3`, null), 3
                )
            }
            else -> {
                `f$1`.value = true
                AwaitKt.`launch$default`(
                    `f$0`, null, null, `MetaRepo$get$2`(`f$2`, `f$3`, null, 17.toByte()), 3
                )
            }
        }
    }
}
