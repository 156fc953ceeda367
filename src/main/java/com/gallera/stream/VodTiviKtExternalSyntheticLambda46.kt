/*
 * Runs a no-argument action from the search page's captured state. While `f$1` (editing) is
 * true, it ends the edit through `stopEdit` with false as the last argument. Otherwise it runs `f$0`, unless J's
 * shared flags show an edit still open or just ended.
 */
package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

class VodTiviKtExternalSyntheticLambda46(
    @JvmField val `f$0`: Function0<*>,
    @JvmField val `f$1`: MutableState<Boolean>,
    @JvmField val `f$2`: SoftwareKeyboardController?,
    @JvmField val `f$3`: List<*>,
    @JvmField val `f$4`: MutableState<*>,
    @JvmField val `f$5`: Context,
    @JvmField val `f$6`: Int,
    @JvmField val `f$7`: SnapshotStateList<*>,
    @JvmField val `f$8`: CoroutineScope,
    @JvmField val `f$9`: LazyGridState,
    @JvmField val `f$10`: FocusRequester,
    @JvmField val `f$11`: HashMap<*, *>
) : Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (`f$1`.value) {
            stopEdit(`f$2`, `f$3` as List<Item>, `f$1`, `f$4` as MutableState<String>, `f$5`, `f$6`, `f$7` as SnapshotStateList<String>,
                `f$8`, `f$9`, `f$10`, `f$11` as HashMap<Int, FocusRequester>, false)
        } else {
            // Ignore a back press that comes while editing or within 800 ms after editing ended.
            val justEdited = J.editing || SystemClock.uptimeMillis() - J.endedAt < 800L
            // Both flags are cleared on every pass through this branch, so the guard blocks at
            // most once. For example, endedAt 1000 at time 1500 blocks (500 < 800), while a later
            // call sees endedAt 0 and passes.
            J.editing = false
            J.endedAt = 0L
            if (!justEdited) {
                `f$0`.invoke()
            }
        }
    }
}
