/*
 * Draws one titled hub section whose cards sit in a horizontally scrolling row, and id chooses
 * between the live-games section, the popular-leagues section and the teams section. Each branch
 * first checks the change flags, then emits a section title, a spacer in the first two sections,
 * and a LazyRow whose item content is remembered per ctx and list. The row content is built with a
 * selector (0, 1 or 3) alongside ctx and list, so the section kind passes from id into the row
 * items.
 */
package com.gallera.stream

import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.core.os.BundleKt

/**
 * Hub sections with a title and a horizontal row of cards: live games, popular leagues, and the user's teams.
 */
class SportHubLambda11(
    private val id: Byte,
    private val ctx: HubCtx,
    private val list: ArrayList<*>
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Sections built through this constructor always take id 2, which falls to the else branch and
     * shows the teams section without a show-all action.
     */
    constructor(list: ArrayList<*>, ctx: HubCtx) : this(2, ctx, list)

    /**
     * Only o1, the composer, and o2, the change flags, are read; o is ignored.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val companion = Modifier.Companion
        val empty = Composer.Empty
        when (id.toInt()) {
            0 -> {
                val composer = o1 as GapComposer
                val changed = o2 as Int
                // When the flags mark the call as unchanged and skippable, the body does not run
                // and skipToGroupEnd keeps the UI emitted earlier; otherwise the whole section is
                // emitted again.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val ctxChanged = composer.changedInstance(ctx)
                    var showAll = composer.rememberedValue()
                    // The callback is kept in the composer's slot and rebuilt only on the first
                    // pass, when the slot holds Composer.Empty, or when a different ctx instance
                    // arrives, so recompositions reuse the same lambda.
                    if (ctxChanged || showAll === empty) {
                        showAll = `SportHubKt$$ExternalSyntheticLambda27`(ctx, 0)
                        composer.updateRememberedValue(showAll)
                    }
                    // The title "Jetzt live" gets the "Alle zeigen" link, wired to the remembered
                    // callback built with selector 0.
                    QrUiKt.HubSectionTitle("Jetzt live", false, "Alle zeigen", showAll as Function0<*>, composer, 390, 2)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, UiTools.dpx(8)))
                    val spacing = UiTools.dpx(14)
                    // Cards are placed 14 dp apart.
                    val arrangement = Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
                    val padding = OffsetKt.`PaddingValues_YgX7TsA$default`(0.0f, UiTools.dpx(8), 1)
                    // `or` is used instead of `||` so both changedInstance calls always run; each
                    // one reads a slot, and skipping one would shift the positions that later
                    // remembered reads depend on.
                    val contentChanged = composer.changedInstance(list) or composer.changedInstance(ctx)
                    var rowContent = composer.rememberedValue()
                    if (contentChanged || rowContent === empty) {
                        rowContent = `SportHubKt$$ExternalSyntheticLambda28`(0, ctx, list)
                        composer.updateRememberedValue(rowContent)
                    }
                    // The remembered calls in this branch must happen in the same order on every
                    // pass, because the composer matches remembered values by position rather than
                    // by name.
                    BundleKt.LazyRow(null, null, padding, arrangement, null, null, false, null, rowContent as Function1<*, *>, composer, 0, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = o1 as GapComposer
                val changed = o2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val ctxChanged = composer.changedInstance(ctx)
                    var showAll = composer.rememberedValue()
                    if (ctxChanged || showAll === empty) {
                        // This follows the same pattern as the live section, but the show-all
                        // callback gets selector 3 and the row content gets selector 1.
                        showAll = `SportHubKt$$ExternalSyntheticLambda27`(ctx, 3)
                        composer.updateRememberedValue(showAll)
                    }
                    // The title "Beliebte Ligen" carries the link "Alle Ligen".
                    QrUiKt.HubSectionTitle("Beliebte Ligen", false, "Alle Ligen", showAll as Function0<*>, composer, 390, 2)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, UiTools.dpx(8)))
                    val spacing = UiTools.dpx(14)
                    val arrangement = Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
                    val padding = OffsetKt.`PaddingValues_YgX7TsA$default`(0.0f, UiTools.dpx(8), 1)
                    val contentChanged = composer.changedInstance(list) or composer.changedInstance(ctx)
                    var rowContent = composer.rememberedValue()
                    if (contentChanged || rowContent === empty) {
                        rowContent = `SportHubKt$$ExternalSyntheticLambda28`(1, ctx, list)
                        composer.updateRememberedValue(rowContent)
                    }
                    BundleKt.LazyRow(null, null, padding, arrangement, null, null, false, null, rowContent as Function1<*, *>, composer, 0, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = o1 as GapComposer
                val changed = o2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // No action label or callback is passed here, and no spacer follows the title,
                    // unlike the other two sections.
                    QrUiKt.HubSectionTitle("Meine Teams", false, null, null, composer, 6, 14)
                    val spacing = UiTools.dpx(14)
                    val arrangement = Arrangement.SpacedAligned(spacing, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3))
                    val padding = OffsetKt.`PaddingValues_YgX7TsA$default`(0.0f, UiTools.dpx(8), 1)
                    val contentChanged = composer.changedInstance(list) or composer.changedInstance(ctx)
                    var rowContent = composer.rememberedValue()
                    if (contentChanged || rowContent === empty) {
                        // Selector 3 goes to the row content, and ctx and list are still tracked,
                        // so a new list instance replaces the remembered content.
                        rowContent = `SportHubKt$$ExternalSyntheticLambda28`(3, ctx, list)
                        composer.updateRememberedValue(rowContent)
                    }
                    BundleKt.LazyRow(null, null, padding, arrangement, null, null, false, null, rowContent as Function1<*, *>, composer, 0, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
