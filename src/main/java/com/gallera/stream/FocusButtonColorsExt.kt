package com.gallera.stream

import androidx.compose.ui.graphics.Color

/** Fond du bouton (nom que lui donnent les pilules de ComponentsKt). */
val FocusButtonColors.background: Color get() = container
