package com.gallera.stream

import androidx.compose.ui.graphics.Color

/** Couleurs de la barre de recherche (SearchBarStyle.java en est la forme compilée). */
object SearchBarStyle {
    /** Anneau blanc translucide. */
    val ring = Color(0x4DFFFFFF)

    /** Texte d'aide : variante inverse sur fond clair, sinon la variante normale. */
    fun hint(lit: Boolean): Color = if (lit) Z.inverseOnSurfaceVariant else Z.onSurfaceVariant
}
