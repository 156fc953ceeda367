/*
 * Two package-level AsyncImage overloads pass every argument by name to coil.compose.AsyncImage,
 * so calls in this package reach Coil unchanged. The first overload takes placeholder, error and
 * fallback painters plus one callback for each state. The second takes a transform of the painter
 * state and a single onState callback. Neither overload keeps state or adds drawing of its own. In
 * the first, the fallback painter defaults to the error painter, so a caller that sets only error
 * gets the same painter for both.
 */
package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImagePainter

// Coil's AsyncImage (singleton image loader) for the files of this package that call it without
// importing it; the parameters are Coil's own.

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    placeholder: Painter? = null,
    error: Painter? = null,
    fallback: Painter? = error,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
    clipToBounds: Boolean = true,
) = coil.compose.AsyncImage(
    model = model, contentDescription = contentDescription, modifier = modifier,
    placeholder = placeholder, error = error, fallback = fallback,
    onLoading = onLoading, onSuccess = onSuccess, onError = onError,
    alignment = alignment, contentScale = contentScale, alpha = alpha, colorFilter = colorFilter,
    filterQuality = filterQuality, clipToBounds = clipToBounds,
)

/**
 * This overload serves callers that pass transform and onState instead of painters and callbacks
 * for each state. The transform defaults to Coil's DefaultTransform, and the display parameters
 * from alignment to clipToBounds keep the same defaults as the first overload.
 */
@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State = AsyncImagePainter.DefaultTransform,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
    clipToBounds: Boolean = true,
) = coil.compose.AsyncImage(
    model = model, contentDescription = contentDescription, modifier = modifier,
    transform = transform, onState = onState,
    alignment = alignment, contentScale = contentScale, alpha = alpha, colorFilter = colorFilter,
    filterQuality = filterQuality, clipToBounds = clipToBounds,
)
