/*
 * Renders one of four composable bodies from a single Function2 that Compose calls with a composer
 * and changed flags. The private constructor stores a class id, an index and nine untyped slots,
 * and each public constructor fixes the id and the order in which its arguments fill those slots.
 * invoke switches on the id and casts the slots back to concrete types. Ids 0 and 3 pass the
 * values on to HomeScreen or PlSearchRow. Ids 1 and 2 emit layout nodes, text and remembered
 * lambdas directly. The slot order used by each constructor must match the casts in its invoke
 * branch, or the cast fails at runtime.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleKt

/**
 * Shared composable body; [classId] selects which content is emitted:
 * 0 = home screen, 1 = playlist edit dialog, 2 = item list, 3 = playlist search row.
 */
class HomeScreenLambda60 private constructor(
    private val classId: Int,
    private val index: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
    private val seventh: Any?,
    private val eighth: Any?,
    private val ninth: Any?,
) : Function2<Any?, Any?, Unit> {

    /**
     * The id 0 constructor stores its arguments in the order they are declared. changed is
     * accepted but not stored; invoke passes fixed flags instead.
     */
    constructor(
        index: Int,
        first: Function1<*, *>,
        second: List<*>,
        third: Function1<*, *>,
        fourth: Function1<*, *>,
        fifth: Function2<*, *, *>,
        sixth: Function1<*, *>,
        seventh: Function1<*, *>,
        eighth: Function0<*>,
        ninth: Function0<*>,
        changed: Int,
    ) : this(0, index, first, second, third, fourth, fifth, sixth, seventh, eighth, ninth)

    /**
     * The id 1 constructor fills the slots in this order: callback, password, context, playlist,
     * error, credentials, username, text, saveState. Branch 1 of invoke reads them back by those
     * positions.
     */
    constructor(
        context: Context,
        playlist: PL,
        credentials: Triple<*, *, *>?,
        username: MutableState<String>,
        password: MutableState<String>,
        error: MutableState<String?>,
        callback: Function1<*, *>,
        index: Int,
        text: String?,
        saveState: MutableState<*>,
    ) : this(1, index, callback, password, context, playlist, error, credentials, username, text, saveState)

    /**
     * The id 3 constructor fills the slots in this order: callback, items, otherCallback, text,
     * secondRequester, searchAction, firstRequester, thirdRequester, fourthRequester. changed is
     * not stored.
     */
    constructor(
        text: String?,
        items: List<*>,
        index: Int,
        searchAction: `SearchScreenKt$$ExternalSyntheticLambda20`,
        firstRequester: FocusRequester,
        secondRequester: FocusRequester,
        callback: Function1<*, *>,
        thirdRequester: FocusRequester,
        fourthRequester: FocusRequester,
        otherCallback: Function1<*, *>,
        changed: Int,
    ) : this(3, index, callback, items, otherCallback, text, secondRequester, searchAction, firstRequester, thirdRequester, fourthRequester)

    /**
     * The id 2 constructor fills the slots in this order: listState, items, id, item, onItem,
     * otherItem, loadedState, firstRequester, secondRequester. loadedState is read back as a State
     * in invoke.
     */
    constructor(
        items: List<*>,
        index: Int,
        listState: LazyListState,
        id: Long?,
        item: Item?,
        otherItem: Item?,
        onItem: Function2<*, *, *>,
        loadedState: MutableState<*>,
        firstRequester: FocusRequester,
        secondRequester: FocusRequester,
    ) : this(2, index, listState, items, id, item, onItem, otherItem, loadedState, firstRequester, secondRequester)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?) {
        // rememberedValue returns this sentinel while a slot holds nothing yet. Each remember step
        // below compares against it by identity to decide whether to build and store its lambda.
        val empty = Composer.Empty
        // The private constructor is only reached through the four public ones, so ids are 0 to 3,
        // and the else branch handles id 3.
        when (classId) {
            0 -> {
                val composer = composerArg as GapComposer
                // changedArg is ignored here. HomeScreen always receives the same constant passed
                // through updateChangedFlags, so its skipping does not depend on the caller's
                // bits.
                HomeScreen(
                    index,
                    first as Function1<Any?, Unit>,
                    second as List<Any?>,
                    third as Function1<Any?, Unit>,
                    fourth as Function1<Any?, Unit>,
                    fifth as Function2<Any?, Any?, Unit>,
                    sixth as Function1<Any?, Unit>,
                    seventh as Function1<Any?, Unit>,
                    eighth as Function0<Unit>,
                    ninth as Function0<Unit>,
                    composer,
                    updateChangedFlags(920125441)
                )
            }
            1 -> {
                val context = third as Context
                val playlist = fourth as PL
                val credentials = sixth as Triple<*, *, *>?
                val username = seventh as MutableState<String>
                val password = second as MutableState<String>
                val error = fifth as MutableState<String?>
                val callback = first as Function1<Any?, Unit>
                val text = eighth as String?
                val saveState = ninth as MutableState<*>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // When the low two bits of changed equal 2, the first argument is false and the
                // body may be skipped. With changed = 3 the masked value is 3, so the body runs.
                // The second argument carries bit 0 of changed.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Width is 90% of the available space, capped at zd(520). Because clip comes
                    // before background, the surf2 fill is drawn inside the xl shape. padding
                    // comes last, so the 24 inset lies inside the filled card.
                    val cardModifier = ZapyId.zPop(composer).fillMaxWidth(0.9f).widthIn(max = ZapyId.zd(520)).clip(Z.Shape.xl)
                    val paddedModifier = cardModifier.background(Look.surf2, RectangleShape).padding(ZapyId.zd(24))
                    // This expands a Column inline: children spaced by zd(12) and aligned to the
                    // start. The key hash, the composition locals and the materialized modifier
                    // are all read before the node is started.
                    val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(ZapyId.zd(12)), Alignment.Start, composer, 0)
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnModifier = composer.materializeModifier(paddedModifier)
                    // A node is created while the composer is inserting and reused on
                    // recomposition. The Updater calls that follow must come after this step,
                    // because they apply to the current node.
                    composer.startReusableNode()
                    val nodeFactory = LayoutNode.Constructor
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // The order is measure policy, resolved locals, key hash, the deactivation
                    // reconcile, then the modifier. The same order is used later for the Row.
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater<ComposeUiNode>(composer).set(columnKeyHash, setKeyHash)
                    val applyOnDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                    Updater<ComposeUiNode>(composer).reconcile(applyOnDeactivated)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)
                    StreamUtils.Text("Modifier la playlist", null, Z.onSurface, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, ZapyId.app(Z.Type.headlineS), false, composer, 390, 0, 196602)
                    // The server line is built from playlist.url through
                    // PanelSync.serverDisplayName, using the context stored in slot three.
                    val serverLine = "Serveur : " + PanelSync.serverDisplayName(context, playlist.url)
                    val onSurfaceVariant = Z.onSurfaceVariant
                    val bodyM = Z.Type.bodyM
                    StreamUtils.Text(serverLine, null, onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, ZapyId.app(bodyM), false, composer, 384, 0, 196602)
                    // Each branch opens a replace group with its own key. Switching between
                    // editable and read-only credentials therefore replaces the group's slots
                    // instead of reusing remembered lambdas from the other branch.
                    if (credentials != null) {
                        composer.startReplaceGroup(-1053100702)
                        val labelL = Z.Type.labelL
                        StreamUtils.Text("Utilisateur", null, onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0,
                            false, 0, 0, null, ZapyId.app(labelL), false, composer, 390, 0, 196602)
                        val user = username.value
                        // This setter is stored only when the slot is empty and has no keys. It
                        // stays bound to the username state it was first built with.
                        var onUserChange = composer.rememberedValue()
                        if (onUserChange === empty) {
                            onUserChange = `CastUiKt$$ExternalSyntheticLambda11`(username, 7.toByte())
                            composer.updateRememberedValue(onUserChange)
                        }
                        TvAccountField(user, onUserChange as Function1<String, Unit>, "Utilisateur", composer, 432)
                        StreamUtils.Text("Mot de passe", null, onSurfaceVariant, 0L, null, null, null, 0L, null, 0L,
                            0, false, 0, 0, null, ZapyId.app(labelL), false, composer, 390, 0, 196602)
                        val pass = password.value
                        var onPasswordChange = composer.rememberedValue()
                        // The password setter follows the same first-composition-only rule, bound
                        // to the password state.
                        if (onPasswordChange === empty) {
                            onPasswordChange = `CastUiKt$$ExternalSyntheticLambda11`(password, 8.toByte())
                            composer.updateRememberedValue(onPasswordChange)
                        }
                        TvAccountField(pass, onPasswordChange as Function1<String, Unit>, "Mot de passe", composer, 432)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1052565921)
                        StreamUtils.Text("Les identifiants de cette playlist ne peuvent pas être modifiés ici.",
                            null, onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            ZapyId.app(bodyM), false, composer, 390, 0, 196602)
                        composer.endReplaceGroup()
                    }
                    val errorText = error.value
                    // Both branches open a group and the single endReplaceGroup below closes
                    // whichever one opened. A null error still emits an empty group with its own
                    // key.
                    if (errorText == null) {
                        composer.startReplaceGroup(-1052388571)
                    } else {
                        composer.startReplaceGroup(-1052388570)
                        StreamUtils.Text(errorText, null, Z.error, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                            null, ZapyId.app(bodyM), false, composer, 384, 0, 196602)
                    }
                    composer.endReplaceGroup()
                    // A Row with 10-spaced children and top alignment, built through the same node
                    // sequence. It reuses the factory and setter references taken for the Column.
                    val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(ZapyId.zd(10)), Alignment.Top, composer, 0)
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowModifier = composer.materializeModifier(Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    Updater<ComposeUiNode>(composer).set(rowKeyHash, setKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(applyOnDeactivated)
                    Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)
                    // The Save button exists only when credentials are present. The else branch
                    // opens an empty group so that the endReplaceGroup that follows always has a
                    // match.
                    if (credentials != null) {
                        composer.startReplaceGroup(-1970099825)
                        // onSave is rebuilt when callback, context, index or text changes, or on
                        // first composition. credentials, username, password, saveState and error
                        // are not keys, so a stored lambda keeps the instances it was built with.
                        val inputsChanged = composer.changed(callback) or composer.changedInstance(context)
                        val saveChanged = inputsChanged or composer.changed(index) or composer.changed(text)
                        var onSave = composer.rememberedValue()
                        if (saveChanged || onSave === empty) {
                            onSave = `AccountPageKt$$ExternalSyntheticLambda38`(credentials, callback, context, index, text,
                                username, password, saveState, error)
                            composer.updateRememberedValue(onSave)
                        }
                        FocusButton(390, 2, composer, null, "Sauvegarder", onSave as Function0<Unit>, true)
                    } else {
                        composer.startReplaceGroup(-969580153)
                    }
                    composer.endReplaceGroup()
                    // The cancel lambda is keyed only on callback and is shown whether or not
                    // credentials exist.
                    val callbackChanged = composer.changed(callback)
                    var onCancel = composer.rememberedValue()
                    if (callbackChanged || onCancel === empty) {
                        onCancel = `SportUiKt$$ExternalSyntheticLambda3`(callback, 2.toByte())
                        composer.updateRememberedValue(onCancel)
                    }
                    FocusButton(6, 6, composer, null, "Annuler", onCancel as Function0<Unit>, false)
                    // The first endNode closes the Row and the second closes the Column. They pair
                    // with the two startReusableNode calls in reverse order.
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val items = second as List<*>
                val listState = first as LazyListState
                val id = third as Long?
                val item = fourth as Item?
                val otherItem = sixth as Item?
                val onItem = fifth as Function2<*, *, *>
                // The slot holds the MutableState from the constructor. Only its value is read
                // here, so the branch treats it as a read-only State.
                val loadedState = seventh as State<*>
                val firstRequester = eighth as FocusRequester
                val secondRequester = ninth as FocusRequester
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // An empty item list shows a status line instead of the list. The loading text
                    // appears while loadedState.value is null. Once the value is a non-null list,
                    // even an empty one, the text is an empty string. A non-null value that is not
                    // a List fails the cast.
                    if (items.isEmpty()) {
                        composer.startReplaceGroup(325824705)
                        val status = if ((loadedState.value as List<*>?) == null) "lädt …" else ""
                        val onSurfaceVariant = Z.onSurfaceVariant
                        val bodyM = Z.Type.bodyM
                        StreamUtils.Text(status, Modifier.padding(16.dp), onSurfaceVariant, 0L, null,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, bodyM, false, composer, 432,
                            1572864, 196600)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(326046541)
                        val contentPadding = PaddingValues(8.dp)
                        // The LazyColumn content is rebuilt when index, onItem, id, or the
                        // identity of items, item or otherItem changes. The two focus requesters
                        // are captured but are not keys.
                        val itemsChanged = composer.changedInstance(items) or composer.changed(id) or
                            composer.changedInstance(item) or composer.changedInstance(otherItem)
                        val contentChanged = composer.changed(index) or itemsChanged or composer.changed(onItem)
                        var content = composer.rememberedValue()
                        if (contentChanged || content === empty) {
                            val lambda = `VodTiviKt$$ExternalSyntheticLambda62`(items, id, item, otherItem, index,
                                firstRequester, onItem, secondRequester)
                            composer.updateRememberedValue(lambda)
                            content = lambda
                        }
                        // listState and an 8.dp content padding go to the list. All other options
                        // are left at null or false, with the remembered content lambda last.
                        BundleKt.LazyColumn(null, listState, contentPadding, null, null, null, false, null,
                            content as Function1<*, *>, composer, 384, 505)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Only id 3 reaches this branch. As with id 0, changedArg is ignored and a fixed
                // flag value is passed through updateChangedFlags.
                val text = fourth as String?
                val items = second as List<*>
                val searchAction = sixth as `SearchScreenKt$$ExternalSyntheticLambda20`
                val firstRequester = seventh as FocusRequester
                val secondRequester = fifth as FocusRequester
                val callback = first as Function1<Any?, Unit>
                val thirdRequester = eighth as FocusRequester
                val fourthRequester = ninth as FocusRequester
                val otherCallback = third as Function1<Any?, Unit>
                val composer = composerArg as GapComposer
                PlSearchRow(text, items, index, searchAction, firstRequester, secondRequester, callback,
                    thirdRequester, fourthRequester, otherCallback, composer, updateChangedFlags(1572871))
            }
        }
    }
}
