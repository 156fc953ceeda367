/*
 * Captures the modifier, raw Long color and shape of a SkeletonBox_3IgeMak call, so invoking it
 * with a GapComposer calls it again. The constructor's changed argument is not kept; 1 is passed
 * through updateChangedFlags in its place.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

class `UiKt$$ExternalSyntheticLambda9`(
    modifier: Modifier,
    color: Long,
    shape: Shape,
    changed: Int,
    defaults: Int
) : (Any?, Any?) -> Unit {
    @JvmField
    val `f$0`: Modifier = modifier
    @JvmField
    val `f$1`: Long = color
    @JvmField
    val `f$2`: Shape = shape
    /**
     * defaults is narrowed to Byte, so masks in 0..127 pass through unchanged.
     */
    @JvmField
    val `f$4`: Byte = defaults.toByte()

    override fun invoke(composer: Any?, changedArg: Any?) {
        `SkeletonBox_3IgeMak`(
            `f$0`,
            `f$1`,
            `f$2`,
            composer as GapComposer,
            updateChangedFlags(1),
            `f$4`.toInt()
        )
    }
}
