package com.gallera.stream

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class)
@Composable fun AccountPage(onManage: () -> Unit, onAdd: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var focusIdx by remember { mutableIntStateOf(0) }   // carte à mettre en avant (0 = 1re carte)
    // Dialogue d'ÉDITION — index du compte (-1 = fermé).
    val editIdx = remember { mutableIntStateOf(-1) }
    // Dialogue "supprimer ce compte ?" (index du compte à retirer, -1 = fermé).
    val askDelete = remember { mutableIntStateOf(-1) }
    val lists = PlaylistStore.lists
    // Indices recalculés seulement si la liste, le compte actif, multiVer ou focusIdx change.
    val indices = remember(lists.size, PlaylistStore.active, PlaylistStore.multiVer, focusIdx) { lists.indices.toList() }
    // Drops any remembered index that falls outside the current lists, so getOrNull below never
    // gets an index that is too large.
    val validIndices = indices.filter { it >= 0 && it < PlaylistStore.lists.size }
    Column(Modifier.padding(horizontal = zd(48f), vertical = zd(8)), verticalArrangement = Arrangement.spacedBy(zd(10)), horizontalAlignment = Alignment.Start) {
        // Titre "Mein Konto" ; ligne "Tiviz-ID : XX:XX:…" si PanelSync est actif.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(zd(16))) {
            Text("Mein Konto", color = Z.onSurface, style = Z.Type.headlineS.app())
            if (PanelSync.enabled) {
                var zid = ZapyId.get(ctx).uppercase()
                // 12 chiffres hexa → groupés par paires séparées par ":".
                if (zid.matches(Regex("[0-9A-F]{12}"))) zid = zid.chunked(2).joinToString(":")
                Text(tr("Tiviz-ID") + " :", color = Z.onSurface, style = Z.Type.headlineS.app(), singleLine = true)
                Text(zid, color = Z.primary, style = Z.Type.headlineS.app(), singleLine = true)
            }
        }
        // 2 groupes focalisables (focusGroup) : contenu (gauche ; 1re carte = ContentFocus)
        // et dépannage (droite).
        val groupProps = Modifier.focusProperties {
            // Entering a group with Right or Next is cancelled. Any other entry direction sends
            // focus to the first card through ContentFocus.req.
            enter = { focusDirection ->
                when (focusDirection) {
                    FocusDirection.Right, FocusDirection.Next -> FocusRequester.Cancel
                    else -> ContentFocus.req
                }
            }
        }.focusGroup()

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(zd(16))) {
            // === BLOC GAUCHE (gère le CONTENU du compte) ===
            Column(Modifier.weight(0.6f).then(groupProps), verticalArrangement = Arrangement.spacedBy(zd(10)), horizontalAlignment = Alignment.Start) {
                // Boutons de gestion des comptes (passent à la ligne si la largeur manque).
                FlowRow(horizontalArrangement = Arrangement.spacedBy(zd(10)), verticalArrangement = Arrangement.spacedBy(zd(8))) { FilledBtn("Konto hinzufügen", Icons.Default.Add, Modifier, onAdd); FilledBtn("Alle aktualisieren", Icons.Default.Refresh, Modifier) { AccountPageLambda27(ctx, onAdd, 0)() }; FilledBtn("Verwalten", Icons.Default.Edit, Modifier, onManage) }
                // Note manuelle : discrète sous les boutons.
                if (PlaylistStore.manualNote.isNotEmpty()) Text(PlaylistStore.manualNote, color = Z.primary, style = Z.Type.bodyM.app())
                // Shown once six or more playlists are stored.
                if (PlaylistStore.lists.size >= 6) Text("Maximum de 6 playlists atteint. Supprimez-en une pour en ajouter d'autres.", color = Z.onSurfaceVariant, style = Z.Type.bodyM.app())
                validIndices.forEachIndexed { i, idx ->
                    // LISTE : une carte par playlist.
                    val u = PlaylistStore.lists.getOrNull(idx)?.url
                    // Lambdas stabilisées — clés minimales, évite la réallocation à chaque recompose.
                    val onUpdatePl = remember(u, ctx) { { askAccountPage(ctx, u, "pl") } }
                    val onUpdateEpg = remember(u, ctx) { { askAccountPage(ctx, u, "epg") } }
                    // Keyed on idx alone because editIdx and askDelete are state holders that stay
                    // the same across recompositions.
                    val onEdit = remember(idx) { { editIdx.intValue = idx } }
                    val onDelete = remember(idx) { { askDelete.intValue = idx } }
                    // ContentFocus sur la PREMIÈRE carte = cible du focus initial de la page.
                    AccountCard(idx, focusIdx, if (i == 0) Modifier.focusRequester(ContentFocus.req) else Modifier, onUpdatePl, onUpdateEpg, onEdit, onDelete)
                }
                UpdateCard()
                // Bannière de progression seulement pour un refresh global (refreshUrl == null)
                // dès qu'au moins une liste est terminée.
                if (PlaylistStore.refreshing && PlaylistStore.refreshUrl == null && PlaylistStore.refreshDone.isNotEmpty()) UpdateProgress(PlaylistStore.refreshLabel)
                // Suit la transition de refreshing pour réagir à la fin d'une mise à jour.
                val prevRefreshing = remember { mutableStateOf(PlaylistStore.refreshing) }
                LaunchedEffect(PlaylistStore.refreshing) {
                    // Reset only on the true-to-false edge, meaning a refresh just finished. The
                    // first run sees prev equal to the current value, so opening the page never
                    // resets focusIdx.
                    if (prevRefreshing.value && !PlaylistStore.refreshing) focusIdx = 0
                    prevRefreshing.value = PlaylistStore.refreshing
                }
                // BANNIÈRE RÉSULTAT (informative) : primary = succès, error = échec.
                when (PlaylistStore.refreshOk) {
                    true -> Text("Alle Playlists sind aktuell.", color = Z.primary, style = Z.Type.bodyS.app())
                    false -> Text("Aktualisierung fehlgeschlagen. Prüfe die Verbindung und versuche es erneut.", color = Z.error, style = Z.Type.bodyS.app())
                    // No result yet, so no banner is shown.
                    null -> {}
                }
            }

            // === BLOC DROIT (gère le SYSTÈME : DNS / PROBLÈME) ===
            Column(Modifier.weight(0.4f).focusGroup(), verticalArrangement = Arrangement.spacedBy(zd(10)), horizontalAlignment = Alignment.Start) {
                TroubleshootCard(Modifier.fillMaxWidth())
                NetStateCard()
                NetCheckCard()
                VpnCard()
                DnsCard()
            }
        }
    }
    // Dialogue de confirmation de suppression d'un compte.
    if (askDelete.intValue >= 0) {
        // Remembered so the dismiss callback keeps the same identity on every recomposition.
        // Dismissing closes the dialog without removing anything.
        Dialog(onDismissRequest = remember { { askDelete.intValue = -1 } }) {
            DeleteAccountPrompt(
                onConfirm = {
                    val idx = askDelete.intValue
                    askDelete.intValue = -1
                    scope.launch {
                        PlaylistStore.remove(ctx, idx)
                        // Once removal completes, the highlight returns to the first card.
                        focusIdx = 0
                        // Removing the last account leaves nothing to show here, so the manage
                        // screen opens instead.
                        if (PlaylistStore.lists.isEmpty()) onManage()
                    }
                },
                onCancel = { askDelete.intValue = -1 }
            )
        }
    }
    // Dialogue d'édition d'un compte : le corps est dans `PlaylistEditDialog`.
    if (editIdx.intValue >= 0) {
        val ei = editIdx.intValue
        // Keyed only on scope and ctx because it reads editIdx through its stable state holder.
        // The dialog closes first; only a saved edit starts a refresh of every list, then moves
        // the highlight back to the first card.
        val onSaved = remember(scope, ctx) { { saved: Boolean -> editIdx.intValue = -1; if (saved) scope.launch { PlaylistStore.refreshAll(ctx); focusIdx = 0 } } }
        PlaylistEditDialog(ei, onSaved)
    }
}
