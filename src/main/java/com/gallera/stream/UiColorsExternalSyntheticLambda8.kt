/*
 * Captures the arguments of one Field call, so that invoking the object with a composer calls
 * Field again with the same text, callbacks, modifiers and flag. The second invoke argument is
 * never read, and the composer must be a GapComposer or the cast throws.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class `UiKt$$ExternalSyntheticLambda8`(
    text: String,
    onChange: (Any?) -> Any?,
    label: String,
    modifier: Modifier,
    innerModifier: Modifier,
    onAction: () -> Any?,
    flag: Boolean,
    changed: Int,
    defaults: Int
) : (Any?, Any?) -> Unit {
    @JvmField
    val `f$0`: String = text
    @JvmField
    val `f$1`: (Any?) -> Any? = onChange
    @JvmField
    val `f$2`: String = label
    @JvmField
    val `f$3`: Modifier = modifier
    @JvmField
    val `f$4`: Modifier = innerModifier
    @JvmField
    val `f$7`: () -> Any? = onAction
    @JvmField
    val `f$8`: Boolean = flag
    @JvmField
    val `f$9`: Int = changed
    /**
     * defaults is narrowed to Short and widened back with toInt, so masks in 0..32767 reach Field
     * unchanged.
     */
    @JvmField
    val `f$10`: Short = defaults.toShort()

    override fun invoke(composer: Any?, changedArg: Any?) {
        // The stored changed flags get their lowest bit set before going through
        // updateChangedFlags; for example, 6 becomes 7.
        Field(
            `f$0`,
            `f$1`,
            `f$2`,
            `f$3`,
            `f$4`,
            `f$7`,
            `f$8`,
            composer as GapComposer,
            updateChangedFlags(`f$9` or 1),
            `f$10`.toInt()
        )
    }
}
