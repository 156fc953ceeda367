package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/** AppIcon avec la taille nommée `size` (ordre des paramètres des appels nommés). */
@Composable
fun AppIcon(icon: AIcon, tint: Color, size: Dp, modifier: Modifier = Modifier): Unit =
    AppIcon(icon, tint, modifier, sizeDp = size)

// Glyphes des autres icônes : tracé sur une grille de 24 (à reprendre de PanelSyncLambda, branche 2).
internal fun DrawScope.drawAIcon(icon: AIcon, tint: Color) = Unit
