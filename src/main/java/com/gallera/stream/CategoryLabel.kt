/*
 * Two single-line labels for the category screen: one shows the filter query or a placeholder, the
 * other shows a category name coloured by selection.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun FilterLabel(query: String) {
    // Sans saisie, affiche l'exemple de filtre en couleur atténuée.
    Box(Modifier.fillMaxSize().padding(horizontal = u(24)), Alignment.CenterStart) {
        // Marquee scrolling is turned on only for a real query; otherwise the text is cut to one
        // line with an ellipsis.
        Text(if (query.isEmpty()) "Filtrer : FR, sport, 4K…" else query, color = if (query.isEmpty()) TextColors.Text3 else TextColors.Text, fontSize = usp(22), overflow = TextOverflow.Ellipsis, maxLines = 1, marquee = query.isNotEmpty())
    }
}

@Composable
fun CatLabel(sel: Boolean, label: String) {
    // Selected labels switch to the on-select colour, and the fixed height keeps every label the
    // same size.
    Box(Modifier.padding(horizontal = u(26)).height(u(64)), Alignment.Center) { Text(label, color = if (sel) AppColors.onSelect else TextColors.Text, fontSize = usp(20), fontWeight = FontWeight.Bold, maxLines = 1) }
}
