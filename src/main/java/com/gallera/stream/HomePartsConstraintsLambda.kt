/*
 * Renders ActeCoverflow inside a BoxWithConstraints slot. It hands ActeCoverflow the slot's
 * maximum width in pixels and runs it under a caller-supplied Density, so ActeCoverflow's dp
 * values resolve against that density instead of the ambient one.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable private fun BoxWithConstraintsScope.HomePartsConstraintsLambda(density: Density, startPx: Float, endPx: Float, cards: ArrayList<*>, focusRequester: FocusRequester, onSelect: (Any?) -> Unit) {
                                                // Measured slot width in pixels, taken before the density override.
                                                val maxWidthPx = constraints.maxWidth.toFloat()
                                                // Only content composed inside this block sees the
                                                // overriding density through LocalDensity; the pixel
                                                // width read above does not depend on it.
                                                CompositionLocalProvider(LocalDensity provides density) {
                                                    ActeCoverflow(startPx = startPx, density = density, widthPx = maxWidthPx, endPx = endPx, cards = cards, selectedRequester = focusRequester, onSelect = onSelect)
                                                }
                                            }
