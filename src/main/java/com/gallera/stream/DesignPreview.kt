package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

// ═══════════════════════════════════════════════════════════════════════════════
//  LIVE DESIGN PREVIEW
//  Holds not-yet-saved design values for a live preview. Each field defaults to
//  null. Nothing here is ever persisted.
// ═══════════════════════════════════════════════════════════════════════════════
internal object DesignPreview {
    /**
     * Visibility is kept apart from the values, so showing or hiding the preview does not discard
     * them.
     */
    var visible by androidx.compose.runtime.mutableStateOf(false)
    var accent by androidx.compose.runtime.mutableStateOf<Int?>(null)
    var bg by androidx.compose.runtime.mutableStateOf<Int?>(null)
    var motion by androidx.compose.runtime.mutableStateOf<Int?>(null)
    var scale by androidx.compose.runtime.mutableStateOf<Float?>(null)
    var font by androidx.compose.runtime.mutableStateOf<Int?>(null)
    var textScale by androidx.compose.runtime.mutableStateOf<Int?>(null)
    
    /** Label of the current preview. */
    var label by androidx.compose.runtime.mutableStateOf<String?>(null)

    /**
     * Leaves visible untouched, so the preview can stay shown while every pending value and the
     * label return to null.
     */
    fun clear() {
        accent = null; bg = null; motion = null
        scale = null; font = null; textScale = null; label = null
    }
}
