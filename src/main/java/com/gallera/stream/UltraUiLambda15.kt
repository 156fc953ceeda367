/*
 * Composable body that supplies the captured density through LocalDensity. Inside it, it renders
 * an UltraUiLambda18 built from the dialog fields and remembered under a fixed key.
 */
package com.gallera.stream

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

class UltraUiLambda15(
    private val density: Density,
    private val selected: Int,
    private val options: List<*>,
    private val content: Function2<*, *, *>,
    private val title: String,
    private val onSelect: Function1<*, *>,
    private val onOther: Function1<*, *>,
    private val others: List<*>,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val c = p1 as GapComposer
        // p2 carries the changed flags for this call.
        val changed = p2 as Int
        // When the low two bits equal 2 (for example changed = 6, since 6 and 3 = 2), the first
        // argument is false and the composer may skip. With changed = 0 the first argument is
        // true, so the body runs.
        if (c.shouldExecute((changed and 3) != 2, changed and 1)) {
            CompositionLocalProvider(
                LocalDensity provides density,
                rememberComposableLambda(
                    1828550280,
                    UltraUiLambda18(
                        selected,
                        title,
                        options,
                        others,
                        onSelect,
                        onOther,
                        content,
                    ),
                    c,
                ),
                c,
                56,
            )
        } else {
            // When skipping, the composer moves to the end of the group and leaves the earlier
            // output in place.
            c.skipToGroupEnd()
        }
    }
}
