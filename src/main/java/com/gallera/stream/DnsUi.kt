/*
 * Renders a settings card for choosing a DNS provider, protocol and IP stack, and for connecting
 * or disconnecting. Every value shown is read straight from TivizDns on each composition, and
 * every choice is written back through DnsLock (apply, applyMode, applyIpv6, connect), so the
 * pills show whatever those calls leave in TivizDns. Each dropdown keeps its own remembered open
 * flag. Its pill sets the flag, and dismissing or picking an option clears it. On the first frame
 * the card shows TivizDns's prior values until the one-time effect has applied the saved choice.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

/**
 * Carte « Résolveur DNS » — choix du fournisseur, du protocole (classique vs DoH)
 * et de la pile d'adresses IP, puis Connecter / Déconnecter. S'applique à Tiviz
 * seulement (playlist, guide, flux, affiches).
 */

@Composable
fun DnsCard(modifier: Modifier = Modifier, pillModifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    // Sync the saved DNS choice into TivizDns once, on first composition.
    LaunchedEffect(Unit) {
        // When TivizDns is already connected, the saved choice is not applied again, so the live
        // provider and state are left as they are.
        if (!TivizDns.connected) DnsLock.apply(ctx, DnsLock.current(ctx))
    }
    val provider = TivizDns.provider
    val state = TivizDns.state
    // An empty ips list marks a DoH-only provider. It limits the protocol options below and shows
    // the DoH-only note.
    val ips = provider.ips

    Column(modifier.fillMaxWidth().clip(AppColors.Shape.l).background(AppColors.surfaceLow).padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Résolveur DNS", style = AppColors.Type.titleM, color = AppColors.onSurface)

        // DNS provider
        Box {
            var provOpen by remember { mutableStateOf(false) }
            FilterPill("DNS : ${provider.name}", true, pillModifier, compact = true, dropdown = true) { provOpen = true }
            // The highlighted option is the provider's position in PROVIDERS, or -1 if it is not
            // in the list. A pick passes only the provider's name to DnsLock.apply.
            if (provOpen) OptionPopup(TivizDns.PROVIDERS.map { it.name }, TivizDns.PROVIDERS.indexOf(provider),
                onDismiss = { provOpen = false }) { i -> DnsLock.apply(ctx, TivizDns.PROVIDERS[i].name); provOpen = false }
        }
        // Protocol: classic DNS / DoH (DoH-only providers offer just DoH)
        Box {
            var modeOpen by remember { mutableStateOf(false) }
            FilterPill("Protocole : ${if (TivizDns.useDoh) "DoH" else "Classique"}", true, compact = true, dropdown = true) { modeOpen = true }
            // Example: for a provider with no ips, modes is ["DoH"], so index 0 calls
            // applyMode(ctx, true). With ips, index 1 is DoH. If useDoh is false on a DoH-only
            // provider, indexOf("Classique") gives -1 and no option is highlighted.
            val modes = if (ips.isNotEmpty()) listOf("Classique", "DoH") else listOf("DoH")
            if (modeOpen) OptionPopup(modes, modes.indexOf(if (TivizDns.useDoh) "DoH" else "Classique"),
                onDismiss = { modeOpen = false }) { i -> DnsLock.applyMode(ctx, modes[i] == "DoH"); modeOpen = false }
        }
        // IP stack: IPv4 / IPv4+IPv6
        Box {
            var ipvOpen by remember { mutableStateOf(false) }
            FilterPill("Adresses IP : ${if (TivizDns.ipv6) "IPv4 + IPv6" else "IPv4"}", true, compact = true, dropdown = true) { ipvOpen = true }
            // Index 1 is the "IPv4 + IPv6" entry, so applyIpv6 gets true only for that pick.
            if (ipvOpen) OptionPopup(listOf("IPv4", "IPv4 + IPv6"), if (TivizDns.ipv6) 1 else 0,
                onDismiss = { ipvOpen = false }) { i -> DnsLock.applyIpv6(ctx, i == 1); ipvOpen = false }
        }
        if (ips.isEmpty()) {
            Text("Ce service n'existe qu'en DoH.", style = AppColors.Type.labelM, color = AppColors.onSurfaceVariant)
        }

        // Connect / Disconnect action + status
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            val label = when (state) {
                TivizDns.S.OFF -> "Se connecter"
                TivizDns.S.FAILED -> "Se connecter"
                TivizDns.S.CONNECTING -> "Connexion…"
                TivizDns.S.ON -> "Se déconnecter"
            }
            // OFF and FAILED connect and ON disconnects; a click while a test is CONNECTING does
            // nothing, so connect is not re-entered.
            FocusButton(text = label) {
                if (state == TivizDns.S.OFF || state == TivizDns.S.FAILED) DnsLock.connect(ctx)
                else if (state == TivizDns.S.ON) TivizDns.disconnect(ctx)
            }
            // While the provider's VPN is connected, the DNS is shown as paused.
            val vpnOwns = TivizDns.state == TivizDns.S.ON && WgVpn.state == WgVpn.S.ON
            // vpnOwns must be tested first. It can only be true when state is ON, so placing it
            // after the ON branch would hide the paused text.
            val status = when {
                vpnOwns -> "En pause : le VPN du fournisseur est connecté"
                state == TivizDns.S.ON -> "Connecté · ${TivizDns.label()}"
                state == TivizDns.S.CONNECTING -> "Test du service…"
                // A null error leaves nothing after the colon.
                state == TivizDns.S.FAILED -> "Échec : ${TivizDns.error ?: ""} · DNS de l'appareil utilisé"
                else -> "Déconnecté · DNS de l'appareil"
            }
            // Follows the same order as the status text, so the paused case gets its own colour
            // instead of the primary ON colour.
            val statusColor = when {
                vpnOwns -> Color(DS.Gold.toULong())
                state == TivizDns.S.ON -> AppColors.primary
                state == TivizDns.S.FAILED -> AppColors.error
                else -> AppColors.onSurfaceVariant
            }
            // weight(1f) gives the status the row's remaining width beside the button, so long
            // failure messages wrap instead of pushing the button away.
            Text(status, modifier = Modifier.weight(1f), color = statusColor, style = AppColors.Type.bodyS)
        }
        Text(
            "S'applique à Tiviz seulement (playlist, guide, flux, affiches).",
            style = AppColors.Type.labelM, color = AppColors.onSurfaceVariant
        )
    }
}
