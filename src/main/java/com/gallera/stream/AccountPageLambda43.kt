/*
 * Composable content blocks for text, chosen by classId. Case 0 shows a placeholder behind an
 * input's content. The other cases lay out a label and a value side by side inside a row. Each
 * case casts its three untyped arguments to the content or RowScope, the composer and the changed
 * flags. It then asks the composer whether it must run or may skip to the end of its group.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class AccountPageLambda43(
    private val first: String,
    private val second: String,
    private val classId: Byte
) : Function3<Any?, Any?, Any?, kotlin.Unit?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): kotlin.Unit? {
        when (classId.toInt()) {
            0 -> {
                // Shows the placeholder text only while the field is empty, then draws the wrapped content.
                @Suppress("UNCHECKED_CAST")
                val content = p1 as (GapComposer, Int) -> kotlin.Unit
                val composer = p2 as GapComposer
                var intValue = p3 as Int
                // When the bits tested by 6 are unset, a change check fills them: 4 if content
                // differs from last time, 2 otherwise. For example, 16 with unchanged content
                // becomes 18, and 18 and 19 is 18, so shouldExecute is told it may skip.
                if ((6 and intValue) == 0)
                    intValue = intValue or if (composer.changedInstance(content)) 4 else 2
                if (composer.shouldExecute(
                        intValue and 19 != 18,
                        intValue and 1
                    )
                ) {
                    // The placeholder appears only while first is empty; second supplies the
                    // placeholder text.
                    if (first.length > 0) {
                        // Each branch opens a replace group with its own key, and both share the
                        // single end call below, so whichever branch ran, its group is closed
                        // exactly once.
                        composer.startReplaceGroup(2076345907)
                    } else {
                        composer.startReplaceGroup(-1179035375)
                        val onSurfaceVariant = AppColors.onSurfaceVariant
                        val style = ZapyId.app(AppColors.Type.bodyL)
                        Text_IbK3jfQ(
                            second, null, onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
                            0, null, style, false, composer, 384, 0, 196602
                        )
                    }
                    composer.end(false)
                    // content is drawn in both branches, after any placeholder, and receives
                    // intValue masked by 14.
                    content.invoke(composer, intValue and 14)
                } else {
                    composer.skipToGroupEnd()
                }
                return kotlin.Unit
            }

            1 -> {
                val companion = Modifier.Companion
                val rowScope = p1 as RowScope
                val composer = p2 as GapComposer
                val intValue = p3 as Int
                // This case makes no change check on RowScope and tests mask 17 against 16
                // instead.
                if (composer.shouldExecute(intValue and 17 != 16, intValue and 1)) {
                    // first is a muted label with a fixed 160 dp width, and second is a 16-sp
                    // SemiBold value.
                    Text_IbK3jfQ(
                        first, companion.width(160.dp), Muted, spx(16), null, null, null, 0L, null, 0L, 0, false,
                        0, 0, null, null, false, composer, 384, 0, 262128
                    )
                    Text_IbK3jfQ(
                        second, null, Tok.TextHi, spx(16), null, FontWeight.SemiBold, null, 0L, null, 0L, 0, false,
                        0, 0, null, null, true, composer, 196992, 12582912, 131026
                    )
                    return kotlin.Unit
                } else {
                    composer.skipToGroupEnd()
                    return kotlin.Unit
                }
            }

            2 -> {
                val companion = Modifier.Companion
                val rowScope = p1 as RowScope
                val composer = p2 as GapComposer
                var intValue = p3 as Int
                if ((6 and intValue) == 0)
                    // A changed RowScope sets 4 and an unchanged one sets 2, as the content check
                    // does in case 0.
                    intValue = intValue or if (composer.changed(rowScope)) 4 else 2
                if (composer.shouldExecute(
                        intValue and 19 != 18,
                        intValue and 1
                    )
                ) {
                    // Here the label takes the row's leftover width through weight(1f, true),
                    // which pushes the value to the end; this case draws the value at 18 sp
                    // ExtraBold.
                    Text_IbK3jfQ(
                        first, with(rowScope) { companion.weight(1f, true) }, Tok.TextMid, spx(16), null, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 384, 12582912, 131056
                    )
                    Text_IbK3jfQ(
                        second, null, Tok.TextHi, spx(18), null, FontWeight.ExtraBold, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, true, composer, 196992, 12582912, 131026
                    )
                    return kotlin.Unit
                } else {
                    composer.skipToGroupEnd()
                    return kotlin.Unit
                }
            }

            else -> {
                val companion = Modifier.Companion
                val rowScope = p1 as RowScope
                val composer = p2 as GapComposer
                var intValue = p3 as Int
                if ((6 and intValue) == 0)
                    intValue = intValue or if (composer.changed(rowScope)) 4 else 2
                if (composer.shouldExecute(
                        intValue and 19 != 18,
                        intValue and 1
                    )
                ) {
                    Text_IbK3jfQ(
                        first, with(rowScope) { companion.weight(1f, true) }, Tok.TextMid, spx(16), null, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 384, 12582912, 131056
                    )
                    // This uses the same layout as case 2 but with a 16-sp Bold value; classId 3
                    // and any other value land here.
                    Text_IbK3jfQ(
                        second, null, Tok.TextHi, spx(16), null, FontWeight.Bold, null, 0L, null, 0L, 0, false,
                        0, 0, null, null, true, composer, 196992, 12582912, 131026
                    )
                    return kotlin.Unit
                } else {
                    composer.skipToGroupEnd()
                    return kotlin.Unit
                }
            }
        }
    }
}
