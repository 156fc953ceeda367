package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Bausteine der Seite „Mein Konto“: Knöpfe, Karten für Update, VPN und Fehlerhilfe, Löschabfrage.

/** Sprache der Oberfläche: ihr Code und die Übersetzung eines Textes. */
object Translations {
    fun code(): String = StreamUtils.code()
    fun tr(key: String): String = StreamUtils.tr(key)
}

/** Asks for a manual update of one playlist ("pl") or of its guide ("epg"), queued if needed. */
fun askAccountPage(c: Context, playlistId: String?, tag: String) = askPlaylistUpdate(c, playlistId, tag)

/** Filled action button with an icon: primary colour, inverted while focused. */
@Composable
fun FilledBtn(label: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val bg = if (focused) AppColors.inverseSurface else AppColors.primary
    val fg = if (focused) AppColors.inverseOnSurface else AppColors.onSelect
    Row(
        modifier.heightIn(min = zd(40f)).clip(AppColors.Shape.full).background(bg)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = zd(18), vertical = zd(8)),
        horizontalArrangement = Arrangement.spacedBy(zd(8)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = fg, modifier = Modifier.size(zd(18)))
        Text(label, color = fg, style = AppColors.Type.labelL.app(), maxLines = 1)
    }
}

/** Card frame of the account page's side blocks: title, then the content. */
@Composable
private fun AccountSideCard(title: String, modifier: Modifier, content: @Composable () -> Unit) {
    Column(
        modifier.fillMaxWidth().clip(AppColors.Shape.l).background(AppColors.surfaceLow).padding(horizontal = zd(14), vertical = zd(10)),
        verticalArrangement = Arrangement.spacedBy(zd(8)),
    ) {
        Text(title, color = AppColors.onSurface, style = AppColors.Type.titleM.app())
        content()
    }
}

/** App version and the update the panel offers: install it, or the progress of the install. */
@Composable
fun UpdateCard() {
    val ctx = LocalContext.current
    val version = remember { runCatching { PanelSync.version(ctx) }.getOrDefault("") }
    val offer = PanelUpdate.offer
    AccountSideCard("Application", Modifier) {
        Text("Tiviz $version", color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyM.app())
        val status = PanelUpdate.status
        when {
            offer == null -> Text("Tiviz est à jour.", color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyS.app())
            // A running install shows its progress instead of the button.
            status != null -> Text(status, color = AppColors.primary, style = AppColors.Type.bodyM.app())
            else -> {
                Text("Version ${offer.version} disponible.", color = AppColors.primary, style = AppColors.Type.bodyM.app())
                FocusButton("Installer", Modifier) { PanelUpdate.install(ctx) }
            }
        }
    }
}

/** The provider's VPN: its state, connect and disconnect. Without one, a short note. */
@Composable
fun VpnCard() {
    val ctx = LocalContext.current
    val profile = PanelVpn.assigned
    val state = WgVpn.state
    AccountSideCard("VPN", Modifier) {
        if (profile == null) {
            Text("Aucun VPN fourni par votre fournisseur.", color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyS.app())
            return@AccountSideCard
        }
        val (label, color) = when (state) {
            WgVpn.S.ON -> "Connecté · ${profile.name}" to AppColors.primary
            WgVpn.S.CONNECTING -> "Connexion…" to AppColors.onSurfaceVariant
            WgVpn.S.FAILED -> "Échec de la connexion" to AppColors.error
            WgVpn.S.OFF -> "Déconnecté" to AppColors.onSurfaceVariant
        }
        Text(label, color = color, style = AppColors.Type.bodyM.app())
        WgVpn.error?.takeIf { state == WgVpn.S.FAILED }?.let { Text(it, color = AppColors.error, style = AppColors.Type.bodyS.app()) }
        val prefs = remember { ctx.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE) }
        if (state == WgVpn.S.ON || state == WgVpn.S.CONNECTING) {
            // A disconnect by hand suspends the automatic reconnection, as the panel's request does.
            FocusButton("Déconnecter", Modifier) {
                prefs.edit().putBoolean("vpn_suspended", true).apply()
                PanelVpn.scope.launch { withContext(Dispatchers.IO) { WgVpn.disconnect() } }
            }
        } else {
            FocusButton("Connecter", Modifier) {
                prefs.edit().putBoolean("vpn_suspended", false).apply()
                PanelVpn.scope.launch { PanelVpn.autoConnect(ctx.applicationContext) }
            }
        }
    }
}

/** Help when playback fails: what to check, and a switch to the provider's backup server. */
@Composable
fun TroubleshootCard(modifier: Modifier) {
    val ctx = LocalContext.current
    var asked by remember { mutableStateOf(false) }
    AccountSideCard("Un problème ?", modifier) {
        Text("Les chaînes ne se lancent pas ? Vérifiez la connexion, mettez la playlist à jour, puis essayez un autre résolveur DNS.",
            color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyS.app())
        if (PanelSync.getEnabled()) {
            FocusButton(if (asked) "Serveur de secours demandé" else "Essayer le serveur de secours", Modifier) {
                // Only playlists managed by the panel switch; the panel limits this to once every 90 s.
                PlaylistStore.lists.forEach { PanelSync.onServerTrouble(ctx, it.url) }
                asked = true
            }
        }
    }
}

/** Speed test and IP information (NetCheck): the addresses found, the test's phase and results, and their curves. */
@Composable
fun NetCheckCard() {
    AccountSideCard("Test de connexion", Modifier) {
        for ((label, box) in listOf("IPv4" to NetCheck.ipv4, "IPv6" to NetCheck.ipv6, "DNS" to NetCheck.dns, "Serveur" to NetCheck.server)) {
            if (box != null) StreamUtils.StateLine(label, listOf(box.title, box.sub).filter { it.isNotBlank() }.joinToString(" · "), AppColors.onSurface)
        }
        StreamUtils.StateLine("Test", NetCheck.phase, AppColors.primary)
        StreamUtils.StateLine("Débit descendant", "${NetCheck.dl} Mbit/s  ${NetCheck.dlAvg}", AppColors.onSurface)
        StreamUtils.StateLine("Débit montant", "${NetCheck.ul} Mbit/s  ${NetCheck.ulAvg}", AppColors.onSurface)
        StreamUtils.StateLine("Latence", "${NetCheck.ping} ms  ${NetCheck.pingAvg} · gigue ${NetCheck.jit} ms · pertes ${NetCheck.loss} %", AppColors.onSurface)
        HeaderLambda15(1, NetCheck.dlCurve, NetCheck.ulCurve).Content()
        Row(horizontalArrangement = Arrangement.spacedBy(zd(10))) {
            // NetLambda 5 starts the test or stops a running one, 4 looks the addresses up again.
            FocusButton(if (NetCheck.running) "Arrêter le test" else "Lancer le test", Modifier) { NetLambda(5)() }
            FocusButton("Adresses IP", Modifier) { NetLambda(4)() }
        }
    }
}

/** Asks whether the playlist really goes; Cancel has the focus first. */
@Composable
fun DeleteAccountPrompt(onConfirm: () -> Unit, onCancel: () -> Unit) {
    val cancelFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { cancelFocus.requestFocus() } }
    Box(Modifier.widthIn(max = zd(520)).clip(AppColors.Shape.xl).background(AppColors.surfaceLow).padding(zd(28))) {
        Column(verticalArrangement = Arrangement.spacedBy(zd(14))) {
            Text("Supprimer cette playlist ?", color = AppColors.onSurface, style = AppColors.Type.headlineS.app())
            Text("Elle disparaît de cet appareil avec ses catégories et son guide. Vous pourrez l'ajouter de nouveau.",
                color = AppColors.onSurfaceVariant, style = AppColors.Type.bodyM.app())
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(zd(12), Alignment.End)) {
                FocusButton("Annuler", Modifier.focusRequester(cancelFocus), onClick = onCancel)
                FocusButton("Supprimer", Modifier, selected = true, onClick = onConfirm)
            }
        }
    }
}
