/*
 * Packs two unrelated one-argument callbacks into one class: each constructor stores its seven
 * values in the same shared fields, and classId tells invoke how to read them back. The list mode
 * receives a lazy list's interval content and registers one item per list element, each drawn by a
 * composable that captures the index state, browse state, focus requester, width and two mutable
 * states. The animation mode receives a frame time, builds an AnimationScope from the stored
 * initial value, velocity and animation, advances it one frame with the stored duration scale, and
 * then publishes the scope through the Ref. The casts in invoke must match the constructor that
 * ran.
 */
package com.gallera.stream

import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.animation.core.`SuspendAnimationKt$$ExternalSyntheticLambda2`
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Ref

// Two lambdas share this class: classId 0 fills the cinema item list, classId 1 runs one animation frame.
class BrowseScreenLambda41 : Function1<Any?, Any?> {
    /**
     * Only the two constructors set this, to 0 or 1; invoke treats 0 as the list mode and any
     * other value as the animation mode.
     */
    val classId: Byte
    /**
     * Each of these fields holds a different value in each mode, as paired in the assignments of
     * the two constructors.
     */
    val itemsOrRef: Any?
    val indexStateOrInitialValue: Any?
    val browseStateOrAnimation: Any?
    val focusRequesterOrVelocity: Any?
    val widthOrScale: Float
    /**
     * Typed as State so it can hold either the MutableState flag or the AnimationState, since
     * AnimationState is itself a State.
     */
    val flagOrAnimationState: State<*>
    val selectionOrOnFrame: Any?

    constructor(
        list: List<*>,
        indexState: ParcelableSnapshotMutableIntState,
        browseState: BrowseState,
        requester: FocusRequester,
        width: Float,
        flagState: MutableState<*>,
        selectionState: MutableState<*>
    ) {
        classId = 0
        itemsOrRef = list
        indexStateOrInitialValue = indexState
        browseStateOrAnimation = browseState
        focusRequesterOrVelocity = requester
        widthOrScale = width
        flagOrAnimationState = flagState
        selectionOrOnFrame = selectionState
    }

    /**
     * Animation mode: widthOrScale holds the duration scale instead of a width, and
     * indexStateOrInitialValue holds the start value.
     */
    constructor(
        ref: Ref.ObjectRef<*>,
        initialValue: Any?,
        animation: Animation<*, *>,
        velocity: AnimationVector,
        animationState: AnimationState<*, *>,
        durationScale: Float,
        onFrame: Function1<*, *>
    ) {
        classId = 1
        itemsOrRef = ref
        indexStateOrInitialValue = initialValue
        browseStateOrAnimation = animation
        focusRequesterOrVelocity = velocity
        flagOrAnimationState = animationState
        widthOrScale = durationScale
        selectionOrOnFrame = onFrame
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val unit = Unit
        when (classId.toInt()) {
            0 -> {
                val list = itemsOrRef as List<*>
                val indexState = indexStateOrInitialValue as ParcelableSnapshotMutableIntState
                val browseState = browseStateOrAnimation as BrowseState
                val requester = focusRequesterOrVelocity as FocusRequester
                val flagState = flagOrAnimationState as MutableState<*>
                val selectionState = selectionOrOnFrame as MutableState<*>
                val content = value as LazyListIntervalContent
                val size = list.size
                // The content types come from a function built over the same list.
                val contentType = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(list, 2.toByte())
                val width = widthOrScale
                val itemContent = `BrowseScreenKt$CinemaView$lambda$147$lambda$146$lambda$145$lambda$144$lambda$143$$inlined$itemsIndexed$default$3`(
                    list, indexState, browseState, requester, width, flagState, selectionState
                )
                // Items are added with a null key, so list positions rather than keys identify
                // them when the list changes.
                content.items(size, null, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
                return unit
            }
            else -> {
                val ref = itemsOrRef as Ref.ObjectRef<Any?>
                val animation = browseStateOrAnimation as Animation<*, *>
                val velocity = focusRequesterOrVelocity as AnimationVector
                val animationState = flagOrAnimationState as AnimationState<*, *>
                val onFrame = selectionOrOnFrame as Function1<*, *>
                val frameTime = value as Long
                val typeConverter = animation.typeConverter
                val targetValue = animation.targetValue
                val onCancel = `SuspendAnimationKt$$ExternalSyntheticLambda2`(animationState, 1.toByte())
                val initialValue = indexStateOrInitialValue
                // The frame time fills both time arguments of the scope, and the velocity is the
                // captured vector.
                val scope = AnimationScope(initialValue, typeConverter, velocity, frameTime, targetValue, frameTime, onCancel)
                ArcSplineKt.doAnimationFrameWithScale(scope, frameTime, widthOrScale, animation, animationState, onFrame)
                // Set only after the first frame has run, so whoever holds the Ref receives a
                // scope that has already been advanced once.
                ref.element = scope
                return unit
            }
        }
    }
}
