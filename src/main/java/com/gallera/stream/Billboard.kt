/*
 * Shared Compose state for the billboard: the focused item, the card-focus and active flags, and
 * the focused element's layout coordinates.
 */
package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutCoordinates

object Billboard {
    var focused by mutableStateOf<Item?>(null)
    var cardFocus by mutableStateOf(false)
    var focusCo: LayoutCoordinates? = null
    var active by mutableStateOf(false)
}
