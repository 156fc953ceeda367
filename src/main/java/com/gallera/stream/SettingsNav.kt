package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Settings page to open next; -1 when none is requested. */
object SettingsNav {
    /**
     * focusRail reads and resets this, so each request is consumed once.
     */
    var openPage by mutableIntStateOf(-1)
    var manageCats by mutableStateOf(false)
}
