/*
 * Updates one float state from a layout or image callback value. The variant chooses what is
 * measured: the aspect ratio of a measured size, the aspect ratio of a loaded image, a bottom or
 * top edge in root coordinates, or a clamped height. The value is cast to the type its variant
 * expects, so a value of another type throws ClassCastException.
 */
package com.gallera.stream

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter

/** Writes a measured value into [state]; [variant] selects which one. */
class `ComponentsKt$$ExternalSyntheticLambda17`(
    @JvmField val state: ParcelableSnapshotMutableFloatState,
    @JvmField val variant: Byte,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                // width / height of the measured size
                val size = value as IntSize
                // A zero height leaves the previous value in place instead of dividing by zero; a
                // size of 1920 by 1080 stores about 1.78.
                if (size.height > 0) {
                    state.floatValue = size.width.toFloat() / size.height
                }
            }
            1 -> {
                // aspect ratio of the loaded image
                val imageState = value as AsyncImagePainter.State
                // Loading, empty and error states leave the state unchanged, and so does a Success
                // whose painter reports Size.Unspecified or a side that is not positive.
                if (imageState is AsyncImagePainter.State.Success) {
                    val intrinsicSize = imageState.painter.intrinsicSize
                    if (intrinsicSize != Size.Unspecified) {
                        if (intrinsicSize.width > 0f) {
                            if (intrinsicSize.height > 0f) {
                                state.floatValue = intrinsicSize.width / intrinsicSize.height
                            }
                        }
                    }
                }
            }
            2 -> {
                val coordinates = value as LayoutCoordinates
                // The box is the node's bounds in the root's space, clipped to its ancestors
                // because clipBounds is true; variants 2 and 3 both store its bottom.
                state.floatValue = coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true).bottom
            }
            3 -> {
                val coordinates = value as LayoutCoordinates
                state.floatValue = coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true).bottom
            }
            4 -> {
                val coordinates = value as LayoutCoordinates
                state.floatValue = coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true).top
            }
            else -> {
                // measured height, at least 1
                val height = (value as IntSize).height.toFloat()
                // A height of 0 is stored as 1f, while a height of 240 stays 240f.
                state.floatValue = if (height < 1f) 1f else height
            }
        }
        return Unit
    }
}
