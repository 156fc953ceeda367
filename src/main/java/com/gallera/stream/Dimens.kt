package com.gallera.stream

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** Autre nom (R8) des échelles de [ZapyId] : unités de maquette et styles de texte de l'appli. */
object Dimens {
    fun scaledDp(v: Number): Dp = ZapyId.scaleDp(v)
    fun app(style: TextStyle): TextStyle = ZapyId.app(style)
}
