/*
 * Renders a lazy-list item from a text and a variant byte. Variants 0 and 1 build a hint sentence
 * around the text. Any other variant shows the text itself as a styled heading.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

class HomeScreenLambda97(
    private val text: String,
    private val variant: Byte,
) : Function3<LazyItemScopeImpl, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // Only 0 and 1 have their own branch, so every other byte value gets the heading.
            when (variant.toInt()) {
                // The text is placed inside a hint sentence that points the user to the sections
                // above.
                0 -> HomeScreenKt.EmptyHint(
                    "Oben findest du alle " + text + ", Neuheiten, Top bewertet und Kategorien.",
                    composer,
                    0
                )
                // This hint says the current playlist has no entries of the given kind.
                1 -> HomeScreenKt.EmptyHint("Keine " + text + " in dieser Playlist", composer, 0)
                else -> {
                    val m = SEARCH_BAR_MAX_W
                    val accent2 = Look.accent2
                    // The sizes go through the StreamUtils converters so the font and padding
                    // scale the same way as the rest of the screen.
                    val spToPx = StreamUtils.spx(16)
                    val weight = FontWeight.Bold
                    val dp = StreamUtils.dpx(12)
                    val dp2 = StreamUtils.dpx(10)
                    // The padding applies only to the start and top edges, using 12 and 10 units
                    // respectively. The end and bottom edges stay at zero.
                    val padding = Modifier.padding(start = dp, top = dp2)
                    StreamUtils.Text(
                        text,
                        padding,
                        accent2,
                        spToPx,
                        null,
                        weight,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        true,
                        composer,
                        196608,
                        12582912,
                        131024
                    )
                }
            }
        } else {
            // When the composer skips, the text drawn in the previous pass remains.
            composer.skipToGroupEnd()
        }
    }
}
