/*
 * Draws small Compose bodies for the sports watch page and related lists, one per classId, each
 * reading a single captured object that it casts to the type its branch expects. Every branch
 * follows the same pattern: fill in or read the change mask, ask the composer whether to run, then
 * emit text, logos and icons, or skip to the group end and keep the last output. Branches that
 * build their own layout node create it on first composition and reuse it afterwards. They write
 * measure policy, locals, key hash and modifier in a fixed order before the children. The node
 * setters, node factory, rectangle shape and Modifier companion are read once at the top and
 * shared by the branches.
 */
package com.gallera.stream

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import coil.compose.AsyncImageKt
import com.android.tools.r8.RecordTag

/**
 * Row and card contents selected by [classId]: 0 channel hit, 1 context menu icon,
 * 2 news article card, 3 roster person, any other value a channel item.
 */
class `SportWatchKt$WatchPage$2$2$1$2$2`(captured: Any?, classId: Byte) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Must match the type of captured: 0 needs SportWatch.Hit, 1 TextContextMenuItem, 2
     * SportNews.Article, 3 SportTeamData.Person, and any other value Item; a mismatch fails with
     * ClassCastException at the cast in that branch.
     */
    val classId: Byte = classId
    val captured: Any? = captured

    /**
     * p1 is a RowScope for branches 0 and 3 and a Color for branch 1, and is unused elsewhere; p2
     * is the composer and p3 the change mask, read as Number so any boxed integer type works.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val setModifier = ComposeUiNode.SetModifier
        val applyOnDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        val nodeFactory = LayoutNode.Constructor
        val rectangleShape = ColorKt.RectangleShape
        val companion = Modifier.Companion
        val unit = Unit
        val captured = captured
        when (classId.toInt()) {
            0 -> {
                val scope = p1 as RowScope
                val composer = p2 as GapComposer
                var changed = (p3 as Number).toInt()
                val hit = captured as SportWatch.Hit
                // Scope bits left at 0 by the caller are filled from composer.changed(scope): 4
                // for a different scope, 2 for the same one.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // Example: a mask of 18 gives 18 and leaves the run to the force bit, while 20
                // gives 16 and runs.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val ch = hit.ch
                    // The first two characters of the title go to TeamLogo alongside the logo;
                    // take(2) returns shorter titles whole, and an empty title gives an empty
                    // string.
                    QrUiKt.TeamLogo_TDGSqEk(ch.logo, ch.title.take(2), J.dpx(44), composer, 0)
                    // The text column takes weight 1 with fill, so it claims the row width left
                    // after the logo, the status dot and the status label.
                    val modifier = scope.weight(companion, 1.0f, true)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    composer.startReusableNode()
                    // First composition creates a new layout node; later passes reuse the one at
                    // this position, and the Updater calls below write only changed values.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    val title = ch.title
                    val titleColor = Tok.TextHi
                    val titleSize = J.spx(18)
                    val weight = FontWeight.SemiBold
                    J.Text_IbK3jfQ(
                        title, null, titleColor, titleSize, null, weight, null, 0L, null, 0L, 2, false, 1, 0, null,
                        null, true, composer, 196992, 12586032, 120786
                    )
                    // Why this channel matched: 0 manual, 1 TV guide, else channel name.
                    val why = hit.why
                    // Only the TV-guide case uses hit.show, together with its prefix and ": ".
                    J.Text_IbK3jfQ(
                        if (why.toInt() != 0) {
                            if (why.toInt() != 1) J.tr("Sendername passt")
                            else `OperationKt$$ExternalSyntheticLambda0`.m(J.tr("Laut TV-Guide"), ": ", hit.show)
                        } else {
                            J.tr("Von dir zugeordnet")
                        },
                        null, UiKt.Muted, J.spx(14), null, null, null, 0L, null,
                        0L, 2, false, 1, 0, null, null, true, composer, 384, 12586032, 120818
                    )
                    // Closes the column node, so the status dot and label below become siblings in
                    // the row rather than children of the column.
                    composer.end(true)
                    // One lookup of ch.url drives both the dot colour and the label, so they
                    // always agree: dead links get DS.Gold and "Gestört", others Look's accent 2
                    // colour and "Verfügbar".
                    val dead = DeadLinks.INSTANCE.isDead(ch.url)
                    BoxKt.Box(
                        ImageKt.background_bw27NRU(
                            ClipKt.clip(
                                SizeKt.size_3ABfNKs(companion, J.dpx(10)),
                                RoundedCornerShapeKt.RoundedCornerShape()
                            ),
                            if (dead) DS.Gold else Look.getAccent2_0d7_KjU(),
                            rectangleShape
                        ),
                        composer, 0
                    )
                    J.Text_IbK3jfQ(
                        if (dead) "Gest\u00f6rt" else "Verf\u00fcgbar", null,
                        if (dead) DS.Gold else Look.getAccent2_0d7_KjU(), J.spx(15), null, weight, null, 0L, null, 0L,
                        0, false, 0, 0, null, null, false, composer, 196608, 0, 262098
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                // The colour arrives as p1; the change check compares its packed value.
                val value = (p1 as Color).value
                val composer = p2 as GapComposer
                var changed = (p3 as Number).toInt()
                // Colour bits left at 0 are filled from composer.changed(value): 4 when it differs
                // from the last pass, 2 otherwise.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(value)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The mask is shifted left by three and cut to 0x70 before it is passed to
                    // IconBox: changed 4 becomes 32 and changed 2 becomes 16, while the force bit
                    // (1 becomes 8) is dropped.
                    DefaultTextContextMenuDropdownProvider_androidKt.IconBox_RPmYEkk(
                        (captured as TextContextMenuItem).leadingIcon,
                        value, composer, (changed shl 3) and 0x70
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val composer = p2 as GapComposer
                val changed = (p3 as Number).toInt()
                val article = captured as SportNews.Article
                // There is no scope here, so only the 0x11 bits matter: a mask of exactly 16
                // leaves the decision to the force bit, and any mask without bit 16 gives a true
                // first argument.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The card top is a full-width box J.dpx(150) tall, clipped to 12 rounded
                    // corners and filled with Look's surface 2 colour moved 8% toward white, so it
                    // shows a tinted area even without an image.
                    val sized = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), J.dpx(150))
                    val clipped = ClipKt.clip(sized, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f))
                    val backed = ImageKt.background_bw27NRU(
                        clipped,
                        ColorKt.lerp_jxsXWHM(0.08f, Look.getSurf2_0d7_KjU(), Color.White),
                        rectangleShape
                    )
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, backed)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    // Without an image, the else group stays empty and the box shows only its
                    // tinted background; Crop fills the whole box and cuts off the overflow.
                    if (article.image != null) {
                        composer.startReplaceGroup(-976753170)
                        AsyncImageKt.AsyncImage_gl8XCv8(
                            article.image, null, SizeKt.FillWholeMaxSize, null, null,
                            ContentScale.Crop, 0.0f, 0, composer, 1573296, 4024
                        )
                    } else {
                        composer.startReplaceGroup(-267807513)
                    }
                    composer.end(false)
                    // end(false) closes the image replace group and end(true) closes the box node,
                    // so league and headline are emitted after the box, outside it.
                    composer.end(true)
                    val league = article.league
                    J.Text_IbK3jfQ(
                        league, null, Look.getAccent2_0d7_KjU(), J.spx(13), null, FontWeight.Bold, null,
                        0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196608, 12582912, 131026
                    )
                    J.Text_IbK3jfQ(
                        article.headline, null, Tok.TextHi, J.spx(15), null, FontWeight.SemiBold, null,
                        0L, null, 0L, 2, false, 3, 0, null, null, true, composer, 196992, 12586032, 120786
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            3 -> {
                val scope = p1 as RowScope
                val composer = p2 as GapComposer
                var changed = (p3 as Number).toInt()
                val person = captured as SportTeamData.Person
                if ((changed and 6) == 0) {
                    // Scope bits are filled the same way as in the channel hit branch: 4 for a
                    // changed scope, 2 for an unchanged one.
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val jersey = person.jersey
                    val accent = Look.getAccent2_0d7_KjU()
                    val jerseySize = J.spx(16)
                    val weight = FontWeight.Bold
                    J.Text_IbK3jfQ(
                        jersey, RecordTag.m(50, companion), accent, jerseySize, null, weight, null, 0L,
                        null, 0L, 0, false, 0, 0, null, null, true, composer, 196608, 12582912, 131024
                    )
                    // The photo gets an empty fallback text, unlike the channel rows, which pass
                    // title letters.
                    QrUiKt.TeamLogo_TDGSqEk(person.photo, "", J.dpx(34), composer, 48)
                    val name = person.name
                    val nameColor = Tok.TextHi
                    val nameSize = J.spx(16)
                    // Only the name takes weight 1 with fill, so it gets the row width left after
                    // jersey, photo, position, extra text and star.
                    J.Text_IbK3jfQ(
                        name, scope.weight(companion, 1.0f, true), nameColor, nameSize, null, null, null, 0L, null,
                        0L, 0, false, 1, 0, null, null, true, composer, 384, 12585984, 122864
                    )
                    val pos = person.pos
                    val muted = UiKt.Muted
                    val posSize = J.spx(15)
                    J.Text_IbK3jfQ(
                        pos, RecordTag.m(60, companion), muted, posSize, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, true, composer, 384, 12582912, 131056
                    )
                    J.Text_IbK3jfQ(
                        person.extra, null, muted, J.spx(14), null, null, null, 0L, null, 0L, 0, false, 1,
                        0, null, null, true, composer, 384, 12585984, 122866
                    )
                    // Favourite players get a star.
                    if (SportHubFavs.hasPlayer(person.id)) {
                        composer.startReplaceGroup(-1824213919)
                        val gold = DS.Gold
                        val starSize = J.dpx(16)
                        Afr.AppIcon_N8B1yIo(AIcon.Star, gold, null, starSize, composer, 54, 4)
                    } else {
                        // An empty group with its own key keeps the slot structure balanced for
                        // the shared end(false).
                        composer.startReplaceGroup(-759851827)
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val composer = p2 as GapComposer
                val changed = (p3 as Number).toInt()
                val item = captured as Item
                // Same 0x11 test as the article card, since this body reads no scope.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Uses a smaller logo than the hit row, J.dpx(30) against J.dpx(44), again
                    // with the first two title characters as fallback text.
                    QrUiKt.TeamLogo_TDGSqEk(item.logo, item.title.take(2), J.dpx(30), composer, 0)
                    J.Text_IbK3jfQ(
                        item.title, null, Color.White, J.spx(16), null, null, null, 0L, null, 0L, 2,
                        false, 1, 0, null, null, true, composer, 384, 12586032, 120818
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
