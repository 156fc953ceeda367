/*
 * Handles a keyboard action by calling `VodSearchPage$stopEdit` with the captured search-page
 * state and true as the last argument. The runner argument is never read. The fields are passed in
 * stopEdit's parameter order, which is the same order VodTiviKtExternalSyntheticLambda46 uses when
 * it passes false.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.text.KeyboardActionRunner
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

class VodTiviKtExternalSyntheticLambda57(
    @JvmField val `f$0`: SoftwareKeyboardController,
    @JvmField val `f$1`: List<*>,
    @JvmField val `f$2`: MutableState<Boolean>,
    @JvmField val `f$3`: MutableState<*>,
    @JvmField val `f$4`: Context,
    @JvmField val `f$5`: Int,
    @JvmField val `f$6`: SnapshotStateList<*>,
    @JvmField val `f$7`: CoroutineScope,
    @JvmField val `f$8`: LazyGridState,
    @JvmField val `f$9`: FocusRequester,
    @JvmField val `f$10`: HashMap<*, *>,
    @JvmField val `$r8$classId`: Byte
) : Function1<KeyboardActionRunner, Unit> {

    override fun invoke(runner: KeyboardActionRunner) {
        // Both values of `$r8$classId` make the identical call, so the selector does not change
        // the outcome here.
        when (`$r8$classId`.toInt()) {
            0 -> VodTiviKt.`VodSearchPage$stopEdit`(
                `f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, true
            )
            else -> VodTiviKt.`VodSearchPage$stopEdit`(
                `f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, true
            )
        }
    }
}
