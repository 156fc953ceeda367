/*
 * Builds the storage settings page, which shows cache, TV guide and catalogue sizes and offers
 * actions to clear them, rebuild the database, and create or restore a backup. One refreshTick
 * counter keys both LaunchedEffects, which write results into remembered state holders. Each
 * clearing action gets a callback that increments the counter, so the sizes can be recomputed.
 * Rebuild and backup actions report through their own nullable message state, which is shown as a
 * hint under their buttons. A small row helper turns a selected index into the label it displays.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

@Composable
fun StoragePage(context: Context) {
    val scope = rememberCoroutineScope()
    // Both LaunchedEffects use this value as their key, so incrementing it cancels and relaunches
    // them and recomputes every size shown below.
    var refreshTick by remember { mutableIntStateOf(0) }
    // Tailles des caches (par zone).
    val cacheSizes = remember { mutableStateOf(List(General.AREAS.size) { 0L }) }
    // The state holder itself is passed so refreshStorageSizes can replace the list. The list must
    // keep one entry per AREAS item, in the same order, because the loop below reads it by the
    // area's index.
    LaunchedEffect(refreshTick) { refreshStorageSizes(context, cacheSizes) }

    // Espace total utilisé (-1 tant que le calcul n'est pas terminé).
    val usedBytes = remember { mutableLongStateOf(-1L) }
    // Guide TV et base du catalogue : tailles et nombre de titres.
    val guideBytes = remember { mutableLongStateOf(0L) }
    val catalogBytes = remember { mutableLongStateOf(0L) }
    val catalogCount = remember { mutableLongStateOf(0L) }
    LaunchedEffect(refreshTick) {
        // The four holders are passed as objects so the effect can write into them. Reading
        // longValue below then makes the page recompose with the new numbers.
        refreshStorageStats(context, usedBytes, guideBytes, catalogBytes, catalogCount)
    }

    SectionTitle("Espace utilisé")
    // Any negative value shows the placeholder text instead of a formatted size, not only -1.
    UInfoRow(
        "Espace total utilisé par Tiviz",
        if (usedBytes.longValue < 0L) "Calcul\u2026" else SettingsLogic.fmtBytes(usedBytes.longValue),
        false
    )
    UHint("Caches, base du catalogue, guide TV et réglages réunis.")

    SectionTitle("Caches de l\u2019application")
    // The index i links each area to its size in cacheSizes.
    General.AREAS.forEachIndexed { i, area ->
        // Chaque zone de cache se vide séparément.
        ConfirmPill(area.name, SettingsLogic.fmtBytes(cacheSizes.value[i]), area.note) { clearArea(scope, context, area) { refreshTick++ } }
    }
    // Starting from 0L gives 0 for an empty list. For example, sizes [1024, 2048] sum to 3072.
    val cacheTotal = cacheSizes.value.fold(0L) { total, size -> total + size }
    UInfoRow("Espace occupé par les caches", SettingsLogic.fmtBytes(cacheTotal), false)

    ConfirmPill(
        "Vider tout le cache",
        note = "Titres, distribution, images et copies locales des playlists. Les playlists, l'historique, les favoris et les reprises sont conservés."
    ) { clearAllCache(scope, context) { refreshTick++ } }

    SectionTitle("Guide TV (EPG)")
    ConfirmPill(
        "Vider le guide TV",
        SettingsLogic.fmtBytes(guideBytes.longValue),
        note = "Programmes enregistrés du guide. Ils sont retéléchargés tout de suite après."
    ) { clearGuide(scope, context) { refreshTick++ } }

    SectionTitle("Base de données")
    UInfoRow(
        "Base du catalogue",
        "${SettingsLogic.fmtBytes(catalogBytes.longValue)} · ${catalogCount.longValue} titres",
        false
    )
    // Message propre au bloc « Base » (null par défaut).
    val rebuildBaseError = remember { mutableStateOf<String?>(null) }
    // No refresh callback is passed here, so this button does not bump refreshTick. Its only
    // visible result comes through rebuildBaseError.
    ConfirmPill(
        "Reconstruire la base de données",
        note = "Efface la base des chaînes, films et séries puis la reconstruit depuis les playlists, en tâche de fond. Playlists, historique, favoris et reprises sont conservés."
    ) { rebuildDatabase(scope, context, rebuildBaseError) }
    rebuildBaseError.value?.let { UHint(it) }

    SectionTitle("Recherches et journaux")
    // Historique des recherches (recherches récentes proposées dans l'écran Rechercher).
    ConfirmPill(
        "Effacer les recherches récentes",
        note = "Liste des dernières recherches proposée dans Rechercher.",
        value = AppSettings.searchHistory.size.toString()
    ) { clearSearches(context) { refreshTick++ } }
    ConfirmPill(
        "Effacer le journal de diagnostic",
        note = "Événements, erreurs et requêtes réseau enregistrés pour le dépannage."
    ) { clearDiagnosticLog(context) { refreshTick++ } }
    Hint("Les caches sont recréés automatiquement lorsque l\u2019application en a besoin. Vider le cache des playlists peut ralentir le prochain chargement.")

    // Effacer séparément une partie de l'historique.
    SectionTitle("Effacer les données d\u2019historique")
    Column(
        verticalArrangement = Arrangement.spacedBy(u(12)),
        horizontalAlignment = Alignment.Start
    ) {
        // Each row passes context and a different integer to HomeScreenAction, which selects the
        // history area its label names.
        ConfirmPill("Recherches", onConfirm = HomeScreenAction(context, 15))
        ConfirmPill("Chaînes récemment regardées", onConfirm = HomeScreenAction(context, 10))
        ConfirmPill("Reprendre la lecture", onConfirm = HomeScreenAction(context, 22))
    }
    Hint("Les favoris et les listes personnelles ne sont pas supprimés.")

    SectionTitle("Sauvegarde")
    // Message propre au bloc « Sauvegarde », affiché juste sous ses boutons.
    val backupMessage = remember { mutableStateOf<String?>(null) }
    Column(
        verticalArrangement = Arrangement.spacedBy(u(12)),
        horizontalAlignment = Alignment.Start
    ) {
        // Creating a backup uses a plain button with no confirmation, while restoring goes through
        // ConfirmPill. Both write into the same backupMessage.
        SetButton("Créer une sauvegarde", onClick = { createBackup(scope, context, backupMessage) }, primary = false)
        ConfirmPill("Restaurer une sauvegarde") { restoreBackup(scope, context, backupMessage) }
    }
    backupMessage.value?.let { UHint(it) }
    Hint("La sauvegarde contient les réglages, favoris, historiques, reprises de lecture et profils. Les playlists et identifiants ne sont pas inclus.")
}

// Ligne de sélection dont la valeur affichée est le choix courant (vide si l'indice est hors de la liste).
@Composable
fun SubChoiceRow(
    label: String,
    choices: List<String>,
    selected: Int,
    onSelected: (Int) -> Unit,
    onChanged: (Int) -> Unit
) {
    // onFocus drops a null index and forwards only real indices to onSelected. onSelect passes the
    // chosen index straight to onChanged.
    SelectRow(
        label = label,
        value = choices.getOrElse(selected) { "" },
        options = choices,
        selected = selected,
        onFocus = { i -> i?.let(onSelected) },
        onSelect = onChanged
    )
}
