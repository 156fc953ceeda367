package com.gallera.stream

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Icône d'une entrée du menu principal, par son id (StoreKt.MENU_LABELS : 0 Home, 1 Filme,
 * 2 Serien, 3 Live TV, 4 Suche, 5 Einstellungen, 6 EPG, 7 Favoriten, 8 Meine Liste, 9 Mein Konto,
 * 10 Sport, 11 Beenden). La taille vient de [modifier].
 */
@Composable
fun MenuIcon(id: Int, tint: Color, modifier: Modifier) {
    val icon = when (id) {
        0 -> AIcon.Grid
        1 -> AIcon.Film
        2 -> AIcon.Layers
        3 -> AIcon.Live
        4 -> AIcon.Search
        5 -> AIcon.Gear
        6 -> AIcon.Categories
        7 -> AIcon.Star
        8 -> AIcon.Lists
        9 -> AIcon.Person
        10 -> AIcon.Pulse
        else -> AIcon.Close
    }
    AppIcon(icon, tint, modifier, sizeDp = Dp.Unspecified)
}
