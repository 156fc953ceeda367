package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// Les pièces de [GlideHighlight] : le surlignage glisse jusqu'à l'élément focalisé d'une liste.

/** Position et hauteur (px) de l'élément [index] s'il est visible, sinon null. */
internal fun glideHighlightPair(index: Int, state: LazyListState): Pair<Int, Int>? =
    state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }?.let { it.offset to it.size }

/**
 * Amène le surlignage sur [target] : la première fois (ou sans animation) il s'y place et
 * apparaît en grandissant ; ensuite il glisse de l'élément précédent au nouveau.
 */
internal suspend fun glideHighlightEffect(
    target: Pair<Int, Int>?, animationsEnabled: Boolean, itemIndex: Int,
    highlightScale: Animatable<Float, AnimationVector1D>, motionEnabled: Boolean,
    hiddenOffset: Animatable<Float, AnimationVector1D>, hiddenSize: Animatable<Float, AnimationVector1D>,
    started: MutableState<Boolean>,
) {
    if (target == null) {
        // L'élément est sorti de la fenêtre visible : le surlignage s'efface.
        highlightScale.snapTo(0f)
        started.value = false
        return
    }
    val (offset, size) = target
    val animate = animationsEnabled && motionEnabled && started.value
    coroutineScope {
        if (animate) {
            launch { hiddenOffset.animateTo(offset.toFloat(), tween(180)) }
            launch { hiddenSize.animateTo(size.toFloat(), tween(180)) }
            launch { highlightScale.animateTo(1f, tween(120)) }
        } else {
            hiddenOffset.snapTo(offset.toFloat())
            hiddenSize.snapTo(size.toFloat())
            if (animationsEnabled && motionEnabled) highlightScale.animateTo(1f, tween(160)) else highlightScale.snapTo(1f)
        }
    }
    started.value = true
}

/** Décalage vertical du surlignage (px). */
internal fun visualsOffset(hiddenOffset: Animatable<Float, AnimationVector1D>): IntOffset =
    IntOffset(0, hiddenOffset.value.roundToInt())

/** Fondu selon [highlightScale], agrandi de [scale] depuis le bord gauche. */
internal fun glideHighlightLayer(highlightScale: Animatable<Float, AnimationVector1D>, scale: Float): GraphicsLayerScope.() -> Unit = {
    alpha = highlightScale.value
    scaleX = scale
    scaleY = scale
    transformOrigin = TransformOrigin(0f, 0.5f)
}
