/*
 * Holds the app-wide flags that show the remote-control UI and pushes hint, mode and theme colours
 * into RemoteHub before show is set.
 */
package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb

// Fernbedienungs-Zustand, App-weit: show/manage steuern die Anzeige der
// Fernbedienungs-UI.
object RemoteUi {
    var show by mutableStateOf(false)
    var manage by mutableStateOf(false)

    fun open(hint: String?, manageMode: Boolean, vodOnly: Boolean) {
        manage = manageMode
        RemoteHub.vodOnly = vodOnly
        RemoteHub.hint = hint
        // Drops alpha; for example 0xFF11141B gives "#11141B".
        fun hex(c: Color) = String.format("#%06X", c.toArgb() and 0xFFFFFF)
        // Theme-Farben aus Look als Hex-Strings
        RemoteHub.theme = runCatching {
            // Background, surface, accent, then a text colour for the accent: dark if its
            // luminance is above 0.4, otherwise white. If anything fails, theme becomes null.
            listOf(hex(Color(Look.getBg().toULong())), hex(Color(Look.getSurf2().toULong())), hex(Color(Look.getAccent1().toULong())),
                hex(if (Color(Look.getAccent1().toULong()).luminance() > .4f) Color(0xFF11141B) else Color.White))
        }.getOrNull()
        show = true
    }
}
