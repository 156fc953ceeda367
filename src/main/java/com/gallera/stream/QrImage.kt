package com.gallera.stream

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** QR code of [text], black on white, [size] square; a text too long for a QR code draws white. */
@Composable
fun QrImage(text: String, size: Dp) {
    val grid = remember(text) { QrCode.encode(text) ?: emptyArray() }
    Canvas(Modifier.size(size).background(Color.White)) {
        // Quiet zone of two cells on every side
        val cell = this.size.minDimension / (grid.size + 4)
        for (row in grid.indices) for (col in grid[row].indices) {
            // Slightly larger cells leave no hairline gaps between neighbours.
            if (grid[row][col]) drawRect(Color.Black, Offset((col + 2) * cell, (row + 2) * cell), Size(cell * 1.02f, cell * 1.02f))
        }
    }
}
