/*
 * Packs many small composable bodies and one nested-scroll step into a single Function2, and
 * lambdaId picks which one runs. Each constructor stores up to three captured values in first,
 * second and third, sometimes in a different order from its parameters, and either fixes the id or
 * takes it as an argument. invoke casts those fields back to the types its branch expects. Most
 * branches hand the values and the composer from p1 to one composable. Branches 3, 5, 13 and 18
 * build layout nodes themselves, and branch 1 treats p1 as a float scroll amount. The id a
 * constructor sets must match the casts of its branch, or invoke throws ClassCastException.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.ComposeViewContext
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.WrappedComposition
import androidx.compose.ui.platform.`WrappedComposition$setContent$1$2$1$1`
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.core.os.BundleCompat
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import coil.compose.AsyncImageKt
import kotlin.jvm.internal.Ref

// Regroupe plusieurs lambdas (recomposition et contenus) ; lambdaId choisit laquelle s'exécute.
class CastUiLambda12 : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke. Ids 0 to 21 have their own branches, and any other value, such
     * as the 22 set by the first constructor, falls through to the else branch.
     */
    @JvmField val lambdaId: Byte
    /**
     * Third captured value. Constructors that take a Modifier put it here, and most branches that
     * need a Modifier read it from this field.
     */
    @JvmField val third: Any?
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(modifier: Modifier, function: Function0<*>, function1: Function0<*>, changed: Int) {
        // No numbered branch matches 22, so invoke runs the else branch. That branch passes third,
        // second and first to TouchColArrows, which is the same order as this constructor's
        // modifier, function and function1 parameters.
        lambdaId = 22
        third = modifier
        second = function
        first = function1
    }

    /**
     * Every branch returns Unit. p1 is the composer in all branches except branch 1, where it is a
     * Float. p2 is read only by branches 3, 5, 13 and 18, as the changed bits that decide whether
     * the body runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // These node setters, the node constructor and Composer.Empty are read once here because
        // the node-building branches use them repeatedly.
        val setModifier = ComposeUiNode.SetModifier
        val applyOnDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        val setResolvedLocals = ComposeUiNode.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        val nodeConstructor = LayoutNode.Constructor
        val empty = Composer.Empty
        val unit = Unit
        // The casts in each branch have no checks. A constructor that pairs an id with values of
        // the wrong types makes the matching branch throw ClassCastException.
        when (lambdaId.toInt()) {
            0 -> {
                val person = first as Person
                val function = second as Function0<*>
                val modifier = third as Modifier
                val composer = p1 as GapComposer
                // Branches of this form ignore p2. They forward the stored values with a fixed
                // flag word passed through Updater.updateChangedFlags.
                Afr.PersonCard(person, function, modifier, composer, Updater.updateChangedFlags(1))
                return unit
            }
            1 -> {
                val ref = first as Ref.FloatRef
                val logic = second as ScrollingLogic
                val scope = third as `ScrollingLogic$nestedScrollScope$1`
                val floatValue = p1 as Float
                // ref.element holds the total already consumed in this scroll pass, so only the
                // new part of p1 is sent on. Example: p1 of 30 with ref at 10 asks the outer logic
                // for 20.
                val offset = logic.toOffset_tuRUvjQ(logic.reverseIfNeeded(floatValue - ref.element))
                val outerLogic = scope.`this$0`
                // The outer ScrollingLogic performs the scroll in its own outerStateScope.
                // reverseIfNeeded is applied on the way in and again on the way out, so the result
                // is in the same direction as p1.
                val consumed = logic.reverseIfNeeded(logic.toFloat_k_4lQ0M(outerLogic.performScroll_3eAAhYA(outerLogic.outerStateScope,
                        offset, 1)))
                // The amount handed back is added to the running total. The next call with a
                // larger p1 then requests only the remaining difference.
                ref.element += consumed
                return unit
            }
            2 -> {
                val modifier = third as Modifier
                val manager = first as TextFieldSelectionManager
                val impl = second as ComposableLambdaImpl
                val composer = p1 as GapComposer
                BasicTextKt.CoreTextFieldRootBox(modifier, manager, impl, composer, Updater.updateChangedFlags(385))
                return unit
            }
            3 -> {
                val modifier = third as Modifier
                val state = first as MutableState<*>
                val impl = second as ComposableLambdaImpl
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The body runs only when shouldExecute accepts the changed bits from p2.
                // Otherwise skipToGroupEnd keeps the output from the previous composition.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    var onPositioned = composer.rememberedValue()
                    // rememberedValue returns Composer.Empty on the first composition only. The
                    // positioning callback over state is therefore built once and reused on every
                    // later pass.
                    if (onPositioned === empty) {
                        onPositioned = CastUiLambda11(state, 4.toByte())
                        composer.updateRememberedValue(onPositioned)
                    }
                    val positioned = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<*, *>)
                    // The box aligns its content to the top start, and the true argument lets the
                    // box pass minimum constraints on to its content.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, positioned)
                    // This follows the node-emission order: start a reusable node, create it when
                    // inserting or reuse the existing one, set the policy, locals, hash and
                    // modifier, run the content, then close with end(true). Skipping or reordering
                    // any step leaves the composer's groups out of balance.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setResolvedLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materialized, setModifier)
                    // The captured content lambda runs inside the box node, with 0 as its changed
                    // flags.
                    impl.invoke(composer, Integer.valueOf(0))
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            4 -> {
                val owner = first as Owner
                val handler = second as AndroidUriHandler
                val impl = third as ComposableLambdaImpl
                val composer = p1 as GapComposer
                CompositionLocalsKt.ProvideCommonCompositionLocals(owner, handler, impl, composer,
                        Updater.updateChangedFlags(1))
                return unit
            }
            5 -> {
                val composition = first as WrappedComposition
                val context = second as ComposeViewContext
                val impl = third as ComposableLambdaImpl
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val owner = composition.owner
                    // changedInstance is checked before rememberedValue so both effects are
                    // rebuilt when a different WrappedComposition instance arrives. These calls
                    // must keep the same order on every pass, because remembered slots are matched
                    // by position.
                    val changedInstance = composer.changedInstance(composition)
                    var firstEffect = composer.rememberedValue()
                    if (changedInstance || firstEffect === empty) {
                        firstEffect = `WrappedComposition$setContent$1$2$1$1`(composition, null, 0.toByte())
                        composer.updateRememberedValue(firstEffect)
                    }
                    // Both effects are keyed on composition.owner, so they restart only when the
                    // owner changes. The second effect differs from the first only by its id
                    // argument.
                    Updater.LaunchedEffect(composer, owner, firstEffect as Function2<*, *, *>)
                    val changedInstance1 = composer.changedInstance(composition)
                    var secondEffect = composer.rememberedValue()
                    if (changedInstance1 || secondEffect === empty) {
                        secondEffect = `WrappedComposition$setContent$1$2$1$1`(composition, null, 1.toByte())
                        composer.updateRememberedValue(secondEffect)
                    }
                    Updater.LaunchedEffect(composer, owner, secondEffect as Function2<*, *, *>)
                    // Composition locals are provided only after both effects are registered, and
                    // the captured content runs inside them.
                    context.`ProvideCompositionLocals$ui`(owner, impl, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            6 -> {
                val function = first as Function1<*, *>
                val modifier = third as Modifier
                val function1 = second as Function1<*, *>
                val composer = p1 as GapComposer
                AndroidView_androidKt.AndroidView(function, modifier, function1, composer,
                        Updater.updateChangedFlags(1))
                return unit
            }
            7 -> {
                val s = first as String
                val function = second as Function1<*, *>
                val s1 = third as String
                val composer = p1 as GapComposer
                Afr.TvAccountField(s, function, s1, composer, Updater.updateChangedFlags(433))
                return unit
            }
            8 -> {
                val modifier = third as Modifier
                val s = first as String
                val s1 = second as String
                val composer = p1 as GapComposer
                Afr.PhoneCard(modifier, s, s1, composer, Updater.updateChangedFlags(7))
                return unit
            }
            9 -> {
                val s = first as String
                val function = second as Function1<*, *>
                val element = third as LayoutWeightElement
                val composer = p1 as GapComposer
                Afr.FilterField(s, function, element, composer, Updater.updateChangedFlags(433))
                return unit
            }
            10 -> {
                val list = first as List<*>
                val function = third as Function1<*, *>
                val function1 = second as Function0<*>
                val composer = p1 as GapComposer
                HomePartsKt.ChannelNowRow(list, function, function1, composer, Updater.updateChangedFlags(7))
                return unit
            }
            11 -> {
                val s = first as String
                val function = second as Function0<*>
                val function1 = third as Function1<*, *>
                val composer = p1 as GapComposer
                Mem.NameDialog(s, function, function1, composer, Updater.updateChangedFlags(385))
                return unit
            }
            12 -> {
                val s = first as String
                val box = second as NetCheck.Box4
                val modifier = third as Modifier
                val composer = p1 as GapComposer
                Mem.InfoTile(s, box, modifier, composer, Updater.updateChangedFlags(7))
                return unit
            }
            13 -> {
                // Boîte « mise à jour disponible » : notes, statut, puis boutons Installer / Plus tard
                val upd = first as PanelUpdate.Upd
                // notes is read up front and used only for the blank check further down.
                val notes = upd.notes
                val requester = second as FocusRequester
                val context = third as Context
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The outer box fills the whole available space and centers the panel. Here
                    // the box does not pass minimum constraints on.
                    val element = SizeKt.FillWholeMaxSize
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setResolvedLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, modifier, setModifier)
                    val companion = Modifier
                    // widthIn caps the width at 640 before fillMaxWidth takes 0.6 of what remains.
                    // On a wide screen the panel is 384 wide; with a parent 500 wide it is 300.
                    val sized = SizeKt.fillMaxWidth(SizeKt.`widthIn_VpY3zN4$default`(companion, 0.0f, 640.0f,
                            1), 0.6f)
                    // The background is painted over the sized area before the 32 padding is
                    // applied. The rounded panel therefore keeps its full size while its content
                    // sits 32 in from each edge.
                    val panel = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(sized,
                            Look.getSurf_0d7_KjU(), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)), 32.0f)
                    // Children are stacked with 14 between them and centered horizontally.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(14.0f,
                            `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                            Alignment.CenterHorizontally, composer, 54)
                    val columnHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, panel)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setResolvedLocals)
                    // This call receives the key hash, its setter, the composer and the
                    // deactivation assertion. These are the values the other node blocks pass
                    // separately to set_impl and reconcile_impl.
                    `OperationKt$$ExternalSyntheticLambda0`.m(columnHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    val primary = Z.getPrimary_0d7_KjU()
                    val sp = BundleCompat.getSp(15)
                    val weight = FontWeight.SemiBold
                    // The heading and the version line are always shown. The second line joins
                    // upd.version onto a fixed prefix.
                    J.Text_IbK3jfQ("Mise \u00e0 jour disponible", null, primary, sp, null, weight, null, 0L,
                            null, 0L, 0, false, 0, 0, null, null, true, composer, 199686, 12582912, 131026)
                    J.Text_IbK3jfQ("Tiviz " + upd.version, null, Z.onSurface, BundleCompat.getSp(28), null,
                            FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 199680,
                            12582912, 131026)
                    // Notes that are empty or only whitespace are skipped. Both branches still
                    // open a replace group, each with its own key, so the single end(false) below
                    // closes whichever one was started.
                    if (!notes.isBlank()) {
                        composer.startReplaceGroup(-10088194)
                        J.Text_IbK3jfQ(notes, null, Z.onSurfaceVariant, BundleCompat.getSp(16), null, null, null,
                                0L, null, BundleCompat.getSp(23), 0, false, 8, 0, null, null, true, composer, 3072,
                                12585990, 121842)
                    } else {
                        composer.startReplaceGroup(-16677337)
                    }
                    composer.end(false)
                    // PanelUpdate.status is read on every composition. When it is non-null, the
                    // status text replaces the button row entirely.
                    val status = PanelUpdate.status
                    if (status != null) {
                        composer.startReplaceGroup(-9906844)
                        J.Text_IbK3jfQ(status, null, Z.getPrimary_0d7_KjU(), BundleCompat.getSp(17), null, weight,
                                null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 199680, 12582912,
                                131026)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-9764182)
                        // The row gets only a top padding of 8, which separates the buttons from
                        // the text above.
                        val rowPadding = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 8.0f, 0.0f, 0.0f, 13)
                        val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(16.0f,
                                `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                                Alignment.Top, composer, 6)
                        val rowHash = composer.compositeKeyHashCode.hashCode()
                        val rowLocals = composer.currentCompositionLocalScope()
                        val rowModifier = AbsoluteAlignment.materializeModifier(composer, rowPadding)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                        Updater.set_impl(composer, rowLocals, setResolvedLocals)
                        `OperationKt$$ExternalSyntheticLambda0`.m(rowHash, composer, setCompositeKeyHash, composer, applyOnDeactivated)
                        Updater.set_impl(composer, rowModifier, setModifier)
                        // Only the Installer button receives the caller's FocusRequester, so the
                        // caller can move focus straight to it.
                        val focused = FocusTraversalKt.focusRequester(companion, requester)
                        val changedInstance = composer.changedInstance(context)
                        var installAction = composer.rememberedValue()
                        // The install action is rebuilt whenever a different Context instance
                        // arrives, so it always captures the current context.
                        if (changedInstance || installAction === empty) {
                            installAction = HomeScreenLambda76(context, 4.toByte())
                            composer.updateRememberedValue(installAction)
                        }
                        UiKt.FocusButton(390, 0, composer, focused, "Installer", installAction as Function0<*>, true)
                        var laterAction = composer.rememberedValue()
                        // The Plus tard action has no key. It is built on the first composition
                        // and kept for every later pass.
                        if (laterAction === empty) {
                            laterAction = NetLambda0(10.toByte())
                            composer.updateRememberedValue(laterAction)
                        }
                        UiKt.FocusButton(3078, 6, composer, null, "Plus tard", laterAction as Function0<*>, false)
                        // end(true) closes the row node, and end(false) closes the replace group
                        // opened for the no-status case.
                        composer.end(true)
                        composer.end(false)
                    }
                    // These close the column node and then the outer box node, the reverse of the
                    // order in which they were started.
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            14 -> {
                val function = second as Function0<*>
                val function1 = first as Function0<*>
                val function2 = third as Function0<*>
                val composer = p1 as GapComposer
                Mem.PEndsAt(function, function1, function2, composer, Updater.updateChangedFlags(439))
                return unit
            }
            15 -> {
                val context = first as Context
                val function = second as Function0<*>
                val function1 = third as Function0<*>
                val composer = p1 as GapComposer
                SettingsHubKt.PlaylistPage(context, function, function1, composer, Updater.updateChangedFlags(1))
                return unit
            }
            16 -> {
                val requester = first as FocusRequester
                val function = second as Function0<*>
                val function1 = third as Function1<*, *>
                val composer = p1 as GapComposer
                SidebarKt.LiveMenuPanel(requester, function, function1, composer, Updater.updateChangedFlags(439))
                return unit
            }
            17 -> {
                val ctx = first as HubCtx
                val s = second as String
                val function = third as Function1<*, *>
                val composer = p1 as GapComposer
                SportHubKt.HubSchedule(ctx, s, function, composer, Updater.updateChangedFlags(385))
                return unit
            }
            18 -> {
                // Carte d'article : image, ligue, titre, texte et bouton de fermeture
                val article = first as SportNews.Article
                // text is read up front and used only for the blank check before the body text.
                val text = article.text
                val requester = second as FocusRequester
                val state = third as MutableState<*>
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val companion = Modifier
                    // The card takes 0.6 of the available width and keeps its natural height.
                    val sized = SizeKt.fillMaxWidth(companion, 0.6f)
                    // Clipping to the 16 rounded shape comes first, so the rectangular background
                    // is cut to the rounded corners. The border then traces the same shape.
                    val clipped = ClipKt.clip(sized,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f))
                    val card = OffsetKt.padding_3ABfNKs(ImageKt.border_xT4_qwU(ImageKt.background_bw27NRU(clipped,
                            Look.getBg_0d7_KjU(), ColorKt.RectangleShape), 1.0f, Tok.Line,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)), J.dpx(20))
                    // The spacing between column children comes from J.dpx(12), and children are
                    // aligned to the start edge.
                    val spacing = J.dpx(12)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(spacing,
                            `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                            Alignment.Start, composer, 0)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, card)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals, setResolvedLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    // A null image leaves out the picture. An empty replace group is opened
                    // anyway, so the end(false) after the if/else closes a group in both cases.
                    if (article.image != null) {
                        composer.startReplaceGroup(-1169182643)
                        // The image spans the full card width at a fixed height from J.dpx(240).
                        // It is clipped to a 12 rounded shape and cropped to fill that area.
                        AsyncImageKt.AsyncImage_gl8XCv8(article.image, null,
                                ClipKt.clip(SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), J.dpx(240)),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)), null, null,
                                ContentScale.Crop, 0.0f, 0, composer, 1572912, 4024)
                    } else {
                        composer.startReplaceGroup(-1939168417)
                    }
                    composer.end(false)
                    // The league and headline are always shown. Only the body text below depends
                    // on its content.
                    J.Text_IbK3jfQ(article.league, null, Look.getAccent2_0d7_KjU(), J.spx(14), null,
                            FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196608,
                            12582912, 131026)
                    J.Text_IbK3jfQ(article.headline, null, Tok.TextHi, J.spx(24), null, FontWeight.ExtraBold, null,
                            0L, null, 0L, 0, false, 0, 0, null, null, true, composer, 196992, 12582912, 131026)
                    // Body text that is empty or only whitespace is skipped, and the shared
                    // end(false) after the if/else balances both branches.
                    if (!text.isBlank()) {
                        composer.startReplaceGroup(-1884505001)
                        J.Text_IbK3jfQ(text, null, Tok.TextMid, J.spx(17), null, null, null, 0L, null, 0L, 0, false,
                                0, 0, null, null, true, composer, 384, 12582912, 131058)
                    } else {
                        composer.startReplaceGroup(-1939168417)
                    }
                    composer.end(false)
                    // The close button carries the caller's FocusRequester, which lets the caller
                    // move focus onto it.
                    val focused = FocusTraversalKt.focusRequester(companion, requester)
                    var onClose = composer.rememberedValue()
                    // The close action over state is built on the first composition and reused
                    // afterwards.
                    if (onClose === empty) {
                        onClose = SidebarLambda4(state, 13.toByte())
                        composer.updateRememberedValue(onClose)
                    }
                    ComponentsKt.PillButton(1572870, 60, composer, focused, null, "Schlie\u00dfen",
                            onClose as Function0<*>, false, false)
                    // Closes the card's column node started above.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            19 -> {
                val league = first as SportData.League
                val team = second as SportData.Team
                val ctx = third as HubCtx
                val composer = p1 as GapComposer
                QrUiKt.TeamCenterPage(league, team, ctx, composer, Updater.updateChangedFlags(1))
                return unit
            }
            20 -> {
                val slot = first as SportLogic.Slot
                val modifier = third as Modifier
                val function = second as Function0<*>
                val composer = p1 as GapComposer
                QrUiKt.SportCard(slot, modifier, function, composer, Updater.updateChangedFlags(1))
                return unit
            }
            21 -> {
                val list = first as ArrayList<*>
                val modifier = third as Modifier
                val function = second as Function0<*>
                val composer = p1 as GapComposer
                QrUiKt.WatchLiveButton(list, modifier, function, composer, Updater.updateChangedFlags(1))
                return unit
            }
            else -> {
                val modifier = third as Modifier
                val function = second as Function0<*>
                val function1 = first as Function0<*>
                val composer = p1 as GapComposer
                QrUiKt.TouchColArrows(modifier, function, function1, composer, Updater.updateChangedFlags(7))
                return unit
            }
        }
    }

    /**
     * The Modifier goes into third, while value and value1 go into first and second. The id must
     * be one whose branch reads those positions, such as branch 8, which calls PhoneCard with
     * third, first and second.
     */
    constructor(modifier: Modifier, value: Any?, value1: Any?, changed: Int, id: Byte) {
        lambdaId = id
        third = modifier
        first = value
        second = value1
    }

    constructor(modifier: Modifier, state: MutableState<*>, impl: ComposableLambdaImpl) {
        // Fixed to branch 3, which reads exactly this layout: Modifier in third, MutableState in
        // first and content lambda in second.
        lambdaId = 3
        third = modifier
        first = state
        second = impl
    }

    /**
     * Values are stored in parameter order. The id passed in alone decides which branch's casts
     * they must satisfy.
     */
    constructor(value: Any?, value1: Any?, value2: Any?, id: Byte) {
        lambdaId = id
        first = value
        second = value1
        third = value2
    }

    constructor(value: Any?, value1: Any?, value2: Any?, changed: Int, id: Byte) {
        lambdaId = id
        first = value
        second = value1
        third = value2
    }

    /**
     * The second and third positions are swapped here: value1 goes to third and function to
     * second. For example, branch 20 reads first as a Slot, third as a Modifier and second as a
     * Function0.
     */
    constructor(value: Any?, value1: Any?, function: Function<*>, changed: Int, id: Byte) {
        lambdaId = id
        first = value
        third = value1
        second = function
    }

    constructor(function: Function0<*>, function1: Function0<*>, function2: Function0<*>, changed: Int) {
        // Fixed to branch 14. function goes to second and function1 to first, and that branch
        // reads second, first and third back, so PEndsAt receives function, function1 and
        // function2 in constructor order.
        lambdaId = 14
        second = function
        first = function1
        third = function2
    }
}
