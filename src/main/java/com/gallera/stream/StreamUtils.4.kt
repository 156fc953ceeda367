/*
 * Supplies three Compose pieces: a network state card and two focusable header controls. The card
 * reads network info again on a four-second tick, and also whenever the VPN or DNS state objects
 * change. It then maps the tunnel kind and the DNS sources into two label-and-color pairs, which
 * it shows through StateLine. The round button and the search pill each keep a local focused flag,
 * set by onFocusChanged, that swaps their fill, border and ink colors. Both apply trackFocus
 * before clickable.
 */
package com.gallera.stream

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.gallera.stream.StreamUtils.StateLine
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx
import kotlinx.coroutines.delay

/**
 * Carte "État du réseau" : tunnel actif (et son origine) + DNS réellement utilisé.
 */
@Composable
fun NetStateCard(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Counter whose only job is to invalidate the remembered info below; its value is never
    // displayed.
    val tick = remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the loop starts once each time the card enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        // Relecture périodique de l'état réseau.
        while (true) {
            delay(4_000)
            tick.intValue++
        }
    }
    // Reading intValue here subscribes this composable to the counter, so each increment
    // recomposes it and gives remember a new key.
    val tickValue = tick.intValue
    val vpnState = WgVpn.state
    val tivizState = TivizDns.state
    // Mem.info runs again whenever any of the three keys changes. For example, after 4 s the tick
    // goes from 0 to 1 and the block reruns even if both state values are unchanged.
    val info = remember(tickValue, vpnState, tivizState) { Mem.info(context) }
    val kind = info.kind

    // Branches on the enum position, not the constant, so every position above 1 falls through to
    // "Aucun".
    val vpn = when (kind.ordinal) {
        // VPN du fournisseur (PANEL_VPN).
        0 -> {
            // A null assignment leaves the label without the name in parentheses.
            val assigned = PanelVpn.assigned
            Pair(
                "Connecté · VPN du fournisseur" + (if (assigned != null) " (" + assigned.name + ")" else ""),
                Z.primary,
            )
        }
        // VPN d'une autre application.
        1 -> {
            val iface = info.iface
            Pair(
                "Connecté · VPN d'une autre application" + (if (iface != null) " (" + iface + ")" else ""),
                Z.primary,
            )
        }
        else -> Pair("Aucun", Z.onSurfaceVariant)
    }

    // Order matters here. A provider tunnel wins over an active Tiviz resolver, which wins over a
    // DNS-changer app, then Android private DNS. For example, PANEL_VPN together with
    // TivizDns.active still shows the provider's DNS label.
    val dns = if (kind == NetTunnel.Kind.PANEL_VPN) {
        Pair("DNS du VPN du fournisseur", Z.onSurface)
    } else if (TivizDns.active) {
        Pair("Tiviz · " + TivizDns.label(), Z.primary)
    } else if (kind == NetTunnel.Kind.OTHER_DNS_APP) {
        Pair("Appli de changement de DNS (ce n'est pas un VPN)", Z.onSurface)
    } else {
        // The device resolver label appears only when privateDns is null.
        val privateDns = info.privateDns
        if (privateDns != null) {
            Pair("DNS privé d'Android · " + privateDns, Z.onSurface)
        } else {
            Pair("DNS de l'appareil (fournisseur d'accès)", Z.onSurfaceVariant)
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(Z.Shape.l)
            .background(Z.surfaceLow)
            .padding(horizontal = ZapyId.zd(14), vertical = ZapyId.zd(10)),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4)),
    ) {
        Text("État du réseau", color = Z.onSurface, style = ZapyId.app(Z.Type.titleM))
        StateLine("VPN", vpn.first, vpn.second)
        StateLine("Résolveur DNS", dns.first, dns.second)
    }
}

@Composable
fun RoundHeaderButton(
    icon: AIcon,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit = {},
) {
    // State is held per button instance; onFocusChanged writes it, and every color choice below
    // reads it.
    var focused by remember { mutableStateOf(false) }
    val shape = CircleShape
    Box(
        modifier = modifier
            .size(dpx(48))
            .clip(shape)
            .background(
                if (focused) Color(DS.FocusFill.toULong())
                else Color(Look.getBg().toULong()).copy(alpha = 0.8f),
            )
            .border(BorderStroke(1.dp, if (focused) Color(DS.FocusFill.toULong()) else Color(0x26FFFFFF)), shape)
            .onFocusChanged(remember { { state: androidx.compose.ui.focus.FocusState -> focused = state.isFocused } })
            .trackFocus()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Icon ink switches to DS.FocusInk while focused, in step with the fill swap above. The
        // content slot is drawn after the icon, in the same centred Box.
        AppIcon(icon, if (focused) Color(DS.FocusInk.toULong()) else Color.White, size = dpx(22))
        content()
    }
}

/**
 * Width is applied as raw dp through width.dp, while the height goes through dpx.
 */
@Composable
fun SearchPill(width: Int, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // Corners of 50 percent on a row of fixed height give fully rounded ends.
    val shape = RoundedCornerShape(50)
    Row(
        modifier = Modifier
            .width(width.dp)
            .height(dpx(50))
            .clip(shape)
            .background(if (focused) Color(DS.FocusFill.toULong()) else Color(0xCC0E0E12))
            .border(BorderStroke(1.dp, if (focused) Color(DS.FocusFill.toULong()) else Color(0x33FFFFFF)), shape)
            .onFocusChanged(remember { { state: androidx.compose.ui.focus.FocusState -> focused = state.isFocused } })
            .trackFocus()
            .clickable(onClick = onClick)
            .padding(horizontal = dpx(20)),
        horizontalArrangement = Arrangement.spacedBy(dpx(14)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MenuIcon(4, if (focused) Color(DS.FocusInk.toULong()) else Color(0xFFD0D0D6), Modifier.size(dpx(22)))
        // The placeholder is kept to one line with an ellipsis, so a narrow width cannot push the
        // text past the pill's fixed height.
        Text(
            "Suche nach Sendern, Filmen, Serien …",
            color = if (focused) Color(DS.FocusInk.toULong()) else Color(Tok.TextLow.toULong()),
            fontSize = spx(16),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
