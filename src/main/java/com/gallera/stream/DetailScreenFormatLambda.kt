/*
 * When a label is present, calls the callback with that label as play URL, a title built from the
 * item title plus a series suffix, and a resume position of 0L. The suffix comes from the current
 * episode state value and the season. Both mode values run the same steps, and a null label makes
 * the call do nothing.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`

class DetailScreenFormatLambda(
    private val label: String?,
    private val function: (
            playUrl: String,
            title: String,
            resumeMs: Long
    ) -> Unit,
    private val item: Item,
    private val season: Int,
    private val episodeState: ParcelableSnapshotMutableIntState,
    private val mode: Byte
) : () -> Unit {

    override fun invoke() {
        when (this.mode.toInt()) {
            0 -> {
                if (this.label != null) {
                    // Only Kind.SERIES items get a suffix; every other kind uses an empty string.
                    val suffix = if (this.item.kind == Kind.SERIES) {
                        `OperationKt$$ExternalSyntheticLambda0`.m(this.episodeState.intValue, this.season, " S", "E")
                    } else {
                        ""
                    }
                    this.function.invoke(this.label, `NetworkType$EnumUnboxingLocalUtility`.m(this.item.title, suffix), 0L)
                }
            }
            else -> {
                if (this.label != null) {
                    val suffix = if (this.item.kind == Kind.SERIES) {
                        `OperationKt$$ExternalSyntheticLambda0`.m(this.episodeState.intValue, this.season, " S", "E")
                    } else {
                        ""
                    }
                    this.function.invoke(this.label, `NetworkType$EnumUnboxingLocalUtility`.m(this.item.title, suffix), 0L)
                }
            }
        }
    }

}
