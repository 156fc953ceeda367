/*
 * Three Compose pieces for a header area: a pill showing the DNS resolver state that opens a
 * dialog with the resolved IP, a highlight box whose position, height and scale are animated for a
 * list item, and a header row. The DNS pill calls TivizDns.init once on entering composition and
 * picks its text from TivizDns.state on each recomposition. In the highlight, glideHighlightEffect
 * drives three Animatables that the offset, height and graphicsLayer modifiers then read.
 */
package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Indicateur d'état du résolveur DNS ; un clic ouvre une fenêtre de détail.
 */
@Composable
@Suppress("FunctionName")
internal fun DnsLoginPill(modifier: Modifier) {
    val context = LocalContext.current
    // Keyed on Unit, so init runs once when the pill enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) { TivizDns.init(context) }
    // Dialog visibility: the pill's click sets it and dismissing the dialog clears it, and
    // remember keeps it across recompositions.
    val details = remember { mutableStateOf(false) }
    // All four states use the Globe icon, so only the text changes; the ON state appends
    // TivizDns.label().
    val (text, icon) = when (TivizDns.state) {
        TivizDns.S.OFF -> "Résolveur DNS : désactivé" to AIcon.Globe
        TivizDns.S.CONNECTING -> "DNS : connexion…" to AIcon.Globe
        TivizDns.S.ON -> "DNS : ${TivizDns.label()}" to AIcon.Globe
        TivizDns.S.FAILED -> "DNS : échec" to AIcon.Globe
    }
    SmallPill(text, modifier, icon = icon, onClick = { details.value = true })
    if (details.value) {
        Dialog(onDismissRequest = { details.value = false }) {
            Box(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
                    .background(Color(Look.getSurf().toULong()))
                    .border(1.2.dp, Color(0x1AFFFFFF), RoundedCornerShape(20.dp))
                    .padding(22.dp)
            ) {
                SettingsRow(
                    "IP résolue",
                    TivizDns.resolvedIp().ifEmpty { "—" },
                    primary = true
                )
            }
        }
    }
}

@Composable
@Suppress("FunctionName")
internal fun GlideHighlight(
    listState: LazyListState,
    itemIndex: Int,
    animationsEnabled: Boolean,
    shape: RoundedCornerShape,
    modifier: Modifier = Modifier,
    scale: Float = Mem.focusScale(1.03f),
    glowColor: Color = Color(0x47FFFFFF),
    borderColor: Color? = Color(0x80FFFFFF)
) {
    // The target pair is derived from listState, and remember is keyed on itemIndex, so a new
    // index rebuilds the derivation.
    val pair = remember(itemIndex) {
        derivedStateOf { glideHighlightPair(itemIndex, listState) }
    }
    // Offset, height and scale all start at 0, so the highlight has no height and no scale until
    // the effect first animates them.
    val hiddenOffset = remember { Animatable(0f) }
    // hauteur en px, convertie en Dp via la densité
    val hiddenSize = remember { Animatable(0f) }
    val highlightScale = remember { Animatable(0f) }
    // Shared with glideHighlightEffect, which receives it along with the Animatables.
    val started = remember { mutableStateOf(false) }
    val target = pair.value
    // Read on each composition but not used as an effect key, so a change here alone does not
    // restart the effect.
    val motionEnabled = Look.getMotion() > 0

    // A change in target, animationsEnabled or itemIndex cancels the running effect and starts a
    // new one with the current values.
    LaunchedEffect(target, animationsEnabled, itemIndex) {
        glideHighlightEffect(
            target, animationsEnabled, itemIndex, highlightScale,
            motionEnabled, hiddenOffset, hiddenSize, started
        )
    }

    val density = LocalDensity.current
    // The border is added only when borderColor is non-null; passing null leaves just the clipped
    // glow background.
    Box(
        modifier
            .offset { visualsOffset(hiddenOffset) }
            .height(with(density) { hiddenSize.value.toDp() })
            .fillMaxWidth()
            .graphicsLayer(glideHighlightLayer(highlightScale, scale))
            .clip(shape)
            .background(glowColor, RectangleShape)
            .then(
                borderColor?.let { color ->
                    Modifier.border(1.5.dp, color, shape)
                } ?: Modifier
            )
    )
}

@Composable
@Suppress("FunctionName")
internal fun HeaderBar(
    modifier: Modifier, onSearch: () -> Unit, onNotif: (Any?) -> Unit,
    onLogout: () -> Unit, bigger: Boolean, onTab: (Any?) -> Unit,
    tabs: List<HeaderTab>, showViewSelector: Boolean, contentHasFocus: Boolean,
    showBell: Boolean, showSearch: Boolean
) {
    // The header is 64 tall when bigger and 52 otherwise, both passed through dpx.
    val headerHeight = dpx(if (bigger) 64 else 52)
    Row(
        modifier
            .fillMaxWidth()
            .padding(start = dpx(38), top = dpx(14), end = dpx(36))
            .height(headerHeight),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Pill de recherche plus étroite quand des onglets sont affichés.
        if (showSearch) {
            SearchPill(if (tabs.isEmpty()) 467 else 330, onSearch)
        }

        val showTabs = tabs.isNotEmpty()
        if (showTabs) {
            Spacer(Modifier.width(dpx(22)))
            Row(
                horizontalArrangement = Arrangement.spacedBy(dpx(8)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only index 0 gets a focus requester, ContentFocus.req while content has focus
                // and HeaderFocus.firstTab otherwise; with three tabs, indices 1 and 2 get null.
                tabs.forEachIndexed { i, t ->
                    // 1er onglet porteur du focusRequester.
                    NavTab(t, if (i == 0) (if (contentHasFocus) ContentFocus.req else HeaderFocus.firstTab) else null)
                }
            }
        }

        // The weighted spacer pushes the view selector and the end button to the far end of the
        // row.
        Spacer(Modifier.weight(1f))
        if (showViewSelector) { StreamUtils.ViewButton(); Spacer(Modifier.width(dpx(14))) }
        // When bigger is true, the logout button is shown and the bell is hidden, even if showBell
        // is true.
        if (bigger) {
            LogoutButton(onLogout)
        } else if (showBell) {
            BellButton(onNotif, onTab)
        }
    }
}
