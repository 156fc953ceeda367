/*
 * Draws a status indicator from two lists: classId 0 shows a small round dot, and any other
 * classId hands both lists to Mem.SpeedCurve. The dot appears only when at least one list is
 * non-empty.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

class HeaderLambda15(val classId: Byte, val values: List<*>, val errors: List<*>) {
    @Composable
    fun Content() {
        when (classId) {
            0.toByte() -> {
                // Status dot: red when there are errors, accent colour otherwise.
                if (!(values.isEmpty() && errors.isEmpty())) {
                    // Start and bottom padding set the dot's offset, and clipping to CircleShape
                    // before the background makes the 9-unit fill round.
                    val modifier = Modifier.padding(start = dpx(22), bottom = dpx(22))
                        .size(dpx(9))
                        .clip(CircleShape)
                    val color = if (errors.isNotEmpty()) Color(0xFFFF5A5F) else Color(Look.getAccent1().toULong())
                    Box(modifier.background(color))
                }
            }
            else -> Mem.SpeedCurve(values, errors)
        }
    }
}
