/*
 * Builds three Compose pieces for a TV-style settings screen: a category-management section, a red
 * logout button and a header navigation tab. LiveManagePage initializes LiveEdit and VodHidden,
 * then reads their version counters along with the raw channel data, so the enabled and disabled
 * counts are rebuilt only when one of these changes. LogoutButton and NavTab each keep a local
 * focused flag, set by onFocusChanged, that swaps their colours to the DS focus colours; NavTab
 * also animates a scale-up on focus.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallera.stream.StreamUtils.Text
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx

@Composable
fun LiveManagePage(context: Context) {
    // Both init calls run on every recomposition, before the version values below are read.
    LiveEdit.init(context)
    VodHidden.init(context)
    val catData = PlaylistStore.getRawChannels()
    val v = LiveEdit.version
    val vh = VodHidden.version
    // Nombre de catégories actives / désactivées, tous types confondus.
    val counts = remember(catData, v, vh) {
        val all = listOf(Kind.LIVE, Kind.MOVIE, Kind.SERIES)
            .flatMap { k -> categoryRows(k, -1) }
        // The pair is (enabled, disabled) over all three kinds merged, so 3 enabled and 1 disabled
        // live rows plus 2 enabled movie rows give (5, 1), shown as "5 actives · 1 désactivées".
        Pair(all.count { it.enabled }, all.count { !it.enabled })
    }
    val summary = "${counts.first} actives · ${counts.second} désactivées"
    UPrefRow("Gérer les catégories", summary, chevron = true) {
        // Clicking only sets the SettingsNav.manageCats flag rather than opening a screen here.
        SettingsNav.manageCats = true
    }
    UActionRow(
        label = "Mit dem Handy verwalten (QR-Code)",
        subtitle = "Zeigt einen QR-Code. Am Handy hakst du Bouquets und Sender an oder ab (angehakt = sichtbar) und tippst auf Speichern."
    ) { RemoteUi.open(null, true, false) }

    // The progress hint is shown only while Classifier.running is true, using its current phase,
    // progress and total.
    if (Classifier.running) {
        UHint("${Classifier.phase} werden geladen … ${Classifier.progress} / ${Classifier.total}")
    }
}

@Composable
fun LogoutButton(onClick: () -> Unit) {
    // The flag is remembered per button and drives both the background and the text colour.
    val focused = remember { mutableStateOf(false) }
    val bg = if (focused.value) Color(DS.FocusFill.toULong()) else Color(0xFFE53935)
    val fg = if (focused.value) Color(DS.FocusInk.toULong()) else Color.White
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(dpx(62))
            .clip(RoundedCornerShape(0.dp))
            .background(bg, RectangleShape)
            .border(1.dp, Color.White, RoundedCornerShape(0.dp))
            .onFocusChanged { focused.value = it.isFocused }
            .trackFocus()
            .clickable(onClick = onClick)
            .padding(horizontal = dpx(30))
    ) {
        Text(
            text = "Déconnexion",
            color = fg,
            fontSize = spx(22),
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun NavTab(tab: HeaderTab, requester: FocusRequester?) {
    val focused = remember { mutableStateOf(false) }
    val targetScale = if (focused.value) focusScale(1.05f) else 1f
    // The scale animates between 1 and focusScale(1.05f), and it is applied in graphicsLayer so
    // the tab grows visually without changing its layout size.
    val animatedScale by animateFloatAsState(targetValue = targetScale, label = "navtab")
    val shape = RoundedCornerShape(0.dp)
    val ownRequester = remember { FocusRequester() }
    // A caller-supplied requester lets outside code move focus onto this tab; otherwise the tab's
    // own remembered requester is used, so focusRequester always gets one. Because the effect
    // below is keyed on Unit, a later change of tab or requester does not restart it.
    val effectiveRequester = requester ?: ownRequester

    // Lancé une seule fois au montage de l'onglet.
    LaunchedEffect(Unit) { headerNavTabEffect(tab, effectiveRequester) }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dpx(9)),
        modifier = Modifier
            .focusRequester(effectiveRequester)
            .graphicsLayer { scaleX = animatedScale; scaleY = animatedScale }
            .height(dpx(44))
            .clip(shape)
            .background(if (focused.value) Color(DS.FocusFill.toULong()) else Color(0x14FFFFFF), RectangleShape)
            .onFocusChanged { focused.value = it.isFocused }
            .trackFocus()
            .clickable { tab.onSelect() }
            .padding(horizontal = dpx(18))
    ) {
        // The icon tint follows the same focus flag, switching from light grey to the focus ink
        // colour.
        AppIcon(
            icon = tab.icon,
            tint = if (focused.value) Color(DS.FocusInk.toULong()) else Color(0xFFD8D8DE),
            size = dpx(18)
        )
        // maxLines = 1 keeps the label on one line inside the fixed 44 dp row height.
        Text(
            text = tab.label,
            color = if (focused.value) Color(DS.FocusInk.toULong()) else Color.White,
            fontSize = spx(16),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}
