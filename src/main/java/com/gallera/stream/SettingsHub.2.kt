/*
 * Builds a diagnostics screen that gathers app, device, playlist, EPG, image, memory and error
 * state into labelled rows, then lists the event journal and recent network lines from Diag, each
 * passed through maskHosts before display. A refresh counter keyed into remember makes the two
 * journal lists re-read only when Actualiser or the clear action bumps it. The info rows, by
 * contrast, are rebuilt on every recomposition. Showing the full report joins the info rows with
 * the whole journal into one string. That string is split into 12-line pages, and reportPage
 * selects the page shown.
 */
package com.gallera.stream

import android.content.Context
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.DateFormat
import java.util.Date
import java.util.Locale

@Composable
fun DiagPage(ctx: Context, back: () -> Unit) {
    // Bumped to re-read the journals.
    var refresh by remember { mutableIntStateOf(0) }
    // report holds the joined full-report text; null means hidden, and toggling it also resets
    // reportPage to 0.
    var report by remember { mutableStateOf<String?>(null) }
    var reportPage by remember { mutableIntStateOf(0) }
    val configuration = LocalConfiguration.current
    val channels = PlaylistStore.channels
    // The counts are keyed on the channels list instance, so they are recounted only when a
    // different list is returned, not on every recomposition.
    val channelCounts = remember(channels) {
        val live = channels.count { it.kind == Kind.LIVE }
        val movie = channels.count { it.kind == Kind.MOVIE }
        val series = channels.count { it.kind == Kind.SERIES }
        Triple(live, movie, series)
    }
    val version = remember {
        // Any failure from the package manager, or a null versionName, falls back to "?".
        try { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName } catch (_: Throwable) { null } ?: "?"
    }
    val density = ctx.resources.displayMetrics.density
    // Diag.lastErrorAt is formatted as a short time of day only and appended after the message.
    val lastError = Diag.lastError?.let { "$it  (${DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(Diag.lastErrorAt))})" } ?: "aucune erreur enregistrée"
    // lastUpdateTime is shown, so after an app update this reflects the update moment rather than
    // the first install.
    val installedAt = runCatching {
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        DateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.SHORT,
        ).format(Date(info.lastUpdateTime))
    }.getOrDefault("?")
    val memory = Mem.memoryReport(ctx)
    val errorCount = Diag.errorCount
    val awakeSummary = if (ScreenAwake.isOn) "oui · ${ScreenAwake.reasons}" else "non"
    // ResumeLog.init is called before its lines are read; only the first 8 lines are joined with
    // pipes, and a blank result shows aucune.
    ResumeLog.init(ctx)
    val resumeSummary = ResumeLog.lines.take(8).joinToString(" | ").ifBlank { "aucune" }
    // Scans the whole journal for the first line containing [FATAL]; this snapshot is not
    // remembered, so it is re-read on each recomposition.
    val lastFatal = Diag.snapshot(ctx, 0L).firstOrNull { "[FATAL]" in it } ?: "aucun crash capturé"
    val info = listOf(
        "Version" to version,
        "Installation" to installedAt,
        "Appareil" to "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}",
        "Écran" to "${configuration.screenWidthDp} × ${configuration.screenHeightDp} dp · densité ${"%.2f".format(Locale.US, density)}",
        "Playlists" to "${PlaylistStore.lists.joinToString(" · ") { it.name }.ifBlank { "aucune" }} — ${PlaylistStore.lists.size} au total",
        "Bibliothèque" to "${channelCounts.first} chaînes · ${channelCounts.second} films · ${channelCounts.third} séries",
        "Chargement" to (if (PlaylistStore.loading) PlaylistStore.phase else PlaylistStore.error ?: "inactif"),
        "Chargement des playlists" to (if (PlaylistStore.extraLoading) "en cours" else "inactif"),
        "EPG" to "${Xmltv.status} · ${Xmltv.channelCount} chaînes",
        "Images" to "${ImageDiag.ok} réussies · ${ImageDiag.failed} échecs · ${ImageDiag.reason ?: "aucune erreur"}",
        "Mémoire réelle" to memory,
        "Dernière erreur" to lastError,
        "Erreurs journalisées" to errorCount.toString(),
        "Écran maintenu actif" to awakeSummary,
        "Reprise lecture" to resumeSummary,
        "Dernier crash" to lastFatal,
    )
    // maskHosts is applied to every value here, while keys are shown unchanged; the third argument
    // is false for every row.
    info.forEach { (k, v) -> UInfoRow(k, maskHosts(v), false) }

    SectionTitle("Journal des événements")
    Hint(
        "Le journal conserve les événements récents, les erreurs réseau et de chargement, ainsi que la pile du dernier crash intercepté. Les URL et identifiants d'accès sont masqués. Les données restent sur cet appareil."
    )
    // Keyed on refresh, the journal is read once per refresh value and capped at 45 lines, whereas
    // the full report below uses an uncapped snapshot.
    val lines = remember(refresh) { Diag.snapshot(ctx, 0L).take(45) }
    if (lines.isEmpty()) Hint("Aucun événement enregistré pour le moment.")
    // Each row keeps its own focus flag to switch its background, and that flag resets when the
    // line text at that position changes.
    lines.forEach { line ->
        var focused by remember(line) { mutableStateOf(false) }
        // Focusable rows so the remote can scroll through the journal.
        Column(
            Modifier
                .fillMaxWidth()
                .onFocusChanged { focused = it.isFocused }
                .focusable(true)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(if (focused) 0x263F83B8 else 0x12000000))
                .padding(10.dp)
        ) {
            // The colour check runs on the raw line before masking, so the [FATAL] or [ERROR] tags
            // decide the danger colour.
            Text(
                maskHosts(line),
                color = if ("[FATAL]" in line || "[ERROR]" in line) Color(DS.Danger.toULong()) else Color.White,
                fontSize = 13.sp,
            )
        }
    }
    SectionTitle("Requêtes réseau récentes")
    Hint(
        "Historique EPG et erreurs HTTP du lecteur · serveur, action, code HTTP et durée. Les URL complètes et identifiants sont exclus."
    )
    // Uses the same refresh key as the journal and is capped at 35 lines.
    val networkLines = remember(refresh) {
        Diag.networkSnapshot(0L).take(35)
    }
    if (networkLines.isEmpty()) {
        Hint("Aucune requête réseau instrumentée depuis le démarrage de l'application.")
    }
    networkLines.forEach { line ->
        Text(
            maskHosts(line),
            color = if ("HTTP 429" in line || "HTTP 5" in line) {
                Color(DS.Danger.toULong())
            } else {
                Color.White
            },
            fontSize = 13.sp,
        )
    }
    Column(verticalArrangement = Arrangement.spacedBy(u(12))) {
        // Bumping refresh re-reads both remembered lists, and the report is hidden because it is a
        // snapshot that would otherwise go stale.
        SetButton("Actualiser", onClick = {
            refresh += 1
            report = null
        }, icon = AIcon.Refresh)
        SetButton(
            if (report == null) "Afficher le rapport complet" else "Masquer le rapport",
            onClick = {
                report = if (report == null) {
                    (info.map { (k, v) -> "$k : ${maskHosts(v)}" } + Diag.snapshot(ctx, 0L).map { maskHosts(it) })
                        .joinToString("\n")
                } else {
                    null
                }
                reportPage = 0
            },
            wrapWidth = true,
        )
        // Clearing resets report and bumps refresh so that neither the report nor the lists keep
        // showing removed entries.
        ConfirmPill("Effacer le journal", onConfirm = {
            Diag.clear(ctx)
            report = null
            refresh += 1
        })
    }
    // The state is copied into a local val so that the non-null smart cast works on the delegated
    // property.
    val currentReport = report
    if (currentReport != null) {
        val reportLines = remember(currentReport) { currentReport.lines() }
        val linesPerPage = 12
        // Ceiling division with a floor of one page: 25 lines give (25 + 11) / 12 = 3 pages, and
        // an empty report still yields 1.
        val totalPages = maxOf(1, (reportLines.size + linesPerPage - 1) / linesPerPage)
        // Clamped so that a stale reportPage stays in range; with 3 pages, a value of 5 becomes 2.
        val page = reportPage.coerceIn(0, totalPages - 1)
        val pageLines = reportLines.drop(page * linesPerPage).take(linesPerPage)
        SectionTitle("Rapport technique complet")
        Hint("Rapport découpé en pages de 12 lignes. Utilisez Précédent et Suivant avec la télécommande.")
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF101820))
                .border(1.dp, Color(0x334F86A6), RoundedCornerShape(10.dp))
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Blank lines become a space so each keeps its row height, and long lines are clipped
            // to a single line.
            pageLines.forEach { line ->
                Text(
                    line.ifBlank { " " },
                    color = Color(0xFFE7EDF3),
                    fontSize = 11.sp,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(u(12))) {
            // The buttons are hidden at either end, so reportPage only moves within range; Suivant
            // also caps the value with minOf.
            if (page > 0) SetButton("◀ Précédent", onClick = { reportPage = page - 1 }, wrapWidth = true)
            Text("Page ${page + 1} / $totalPages", color = Muted, fontSize = 12.sp)
            if (page < totalPages - 1) SetButton("Suivant ▶", onClick = { reportPage = minOf(page + 1, totalPages - 1) }, wrapWidth = true)
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(u(12))) {
        // This button only invokes back and starts no reload within this function.
        SetButton("Playlist neu laden", onClick = { back() }, icon = AIcon.Refresh)
    }
    Hint(
        "Après un arrêt brutal, rouvrez Tiviz puis affichez le rapport complet ici. Aucune copie ni aucun clavier ne sont nécessaires."
    )
}
