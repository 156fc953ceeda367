/*
 * Keeps up to three arguments of a composable call plus an Int and reruns that call when Compose
 * restarts the scope. Each public constructor picks the tag and decides which argument lands in
 * which slot. invoke switches on the tag, casts first, second and third back to the target's
 * parameter types and, in most branches, passes the Int with bit 0 set through
 * Updater.updateChangedFlags as the mask. Constructors and branches must agree on slot order, so a
 * new target needs both a tag and a matching layout.
 */
package com.gallera.stream

import android.content.Context
import android.view.View
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuUiKt
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.core.os.BundleCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.media3.ui.HtmlUtils
import androidx.paging.PagingSource
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.math.MathKt

/** Recomposition callback; [classId] picks which composable is restarted. */
class SportUiKtLambda54 private constructor(
    private val classId: Byte,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val changed: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Tag 2: the item provider, key and content fill the three slots, while flags is kept in
     * changed and later passed to the call as an ordinary argument rather than as the mask.
     */
    constructor(
        home: LazyLayoutItemProvider,
        id: Any?,
        flags: Int,
        content: Any?,
        changedDefaults: Int,
    ) : this(
        classId = 2,
        first = home,
        second = id,
        third = content,
        changed = flags
    )

    /**
     * Tag 4: the callback is stored in second and the provider in third, so branch 4 swaps them
     * back into call order.
     */
    constructor(
        session: TextContextMenuSession,
        provider: TextContextMenuDataProvider,
        function: Function0<Unit>,
        changed: Int,
    ) : this(4, session, function, provider, changed)

    /**
     * Tag 7: the lambda itself goes into third and its two call arguments into first and second.
     */
    constructor(
        impl: ComposableLambdaImpl,
        first: Any?,
        second: Any?,
        changed: Int,
    ) : this(7, first, second, impl, changed)

    /**
     * The caller supplies the tag; modifier lands in first and value in second, the layout that
     * branches 0, 1, 5, 9 and 10 read.
     */
    constructor(
        value: Any?,
        modifier: Modifier,
        function: Function<*>,
        changed: Int,
        classId: Byte,
    ) : this(classId, modifier, value, function, changed)

    /**
     * The caller supplies the tag and the slots keep the given order, as branches 3, 6, 8, 11 and
     * the fallback read them.
     */
    constructor(
        first: Any?,
        second: Any?,
        function: Function<*>,
        changed: Int,
        classId: Byte,
    ) : this(classId, first, second, function, changed)

     override fun invoke(
        composer: GapComposer,
        num: Int,
    ) {
        // A slot holding another class throws ClassCastException at its cast; generic arguments
        // such as Function0<Unit> are not checked here.
        when(classId.toInt()) {
            0 -> HubCardBox(
                first as Modifier,
                second as Function0<Unit>,
                third as ComposableLambdaImpl,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            // The colors sit in second and the modifier in first, so they are passed in swapped
            // order.
            1 -> ContextMenuUiKt.ContextMenuColumn(
                second as ContextMenuColors,
                first as Modifier,
                third as ComposableLambdaImpl,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            // Unlike the other branches, the stored changed value is an argument of the call, and
            // the mask is built from 1 alone.
            2 -> LazyLayoutKt.SkippableItem_JVlU9Rs(
                first as LazyLayoutItemProvider,
                second,
                changed,
                third,
                composer,
                Updater.updateChangedFlags(1)
            )
            3 -> (first as LazySaveableStateHolder).SaveableStateProvider(
                second,
                third as ComposableLambdaImpl,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            4 -> DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(
                first as TextContextMenuSession,
                third as TextContextMenuDataProvider,
                second as Function0<Unit>,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            5 -> HtmlUtils.ProvideBasicTextContextMenu(
                first as Modifier,
                second as ProvidableCompositionLocal<TextContextMenuSession?>,
                third as ComposableLambdaImpl,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            6 -> BundleCompat.HandlePopup(
                first as OffsetProvider,
                second as Alignment,
                third as ComposableLambdaImpl,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            // Calls the stored lambda directly with its two saved arguments; bit 0 is ORed after
            // updateChangedFlags, so the result has it set whatever the update does to the mask.
            7 -> (third as ComposableLambdaImpl).invoke(
                first,
                second,
                composer,
                Updater.updateChangedFlags(changed) or 1
            )
            8 -> (first as SaveableStateHolderImpl).SaveableStateProvider(
                second,
                third as ComposableLambdaImpl,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            // The state from second is passed ahead of the modifier from first.
            9 -> RulerKt.SubcomposeLayout(
                second as SubcomposeLayoutState,
                first as Modifier,
                third as Function2<SubcomposeMeasureScope, Constraints, MeasureResult>,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            // The view factory in second goes ahead of the modifier in first; the update callback
            // comes from third.
            10 -> AndroidView_androidKt.`AndroidView$1`(
                second as Function1<Context, View>,
                first as Modifier,
                third as Function1<View, Unit>,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            // This is the last named tag; any other value, including a negative Byte, falls
            // through to the TileMode branch below.
            11 -> MathKt.LifecycleStartEffectImpl(
                first as LifecycleOwner,
                second as LifecycleStartStopEffectScope,
                third as Function1<LifecycleStartStopEffectScope, *>,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            else -> TileMode(
                first as List<String>,
                second as FocusRequester,
                third as Function3<PagingSource.LoadResult.Page<Any, Any>, Int, Boolean, Unit>,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
        }
    }
}
