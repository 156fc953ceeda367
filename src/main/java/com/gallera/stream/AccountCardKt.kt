/*
 * Draws a card for the playlist at a given index in PlaylistStore, showing edit and delete pills,
 * the current update state, account details and buttons to update the playlist and its EPG. It
 * reads shared state from PlaylistStore, PlaylistUpdateQueue and General on each recomposition to
 * choose which status line to show. Account information is fetched asynchronously through
 * AccountApi, and the card shows a loading or offline message until it arrives. Edit, delete and
 * update actions are passed in as callbacks, so the card only displays data and forwards clicks.
 * Playlists without credentials get a shorter layout with no account rows.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.ui.graphics.Color

/** Account card of one playlist: edit/delete pills, update status, account details and update actions. */
@Composable
fun AccountCard(
    index: Int,
    active: Int,
    modifier: Modifier,
    onUpdatePl: () -> Unit,
    onUpdateEpg: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // If the index is out of range, for example after a list was removed, the composable returns
    // without drawing anything.
    val pl = PlaylistStore.lists.getOrNull(index) ?: return
    val url = pl.url
    val ctx = LocalContext.current
    // Update jobs are keyed by kind and URL, so the playlist and EPG jobs for one URL are tracked
    // separately: current is the running job and waiting holds the queued ones.
    val plKey = PlaylistUpdateQueue.key("pl", url)
    val epgKey = PlaylistUpdateQueue.key("epg", url)
    val updating = PlaylistUpdateQueue.current == plKey
    val queued = plKey in PlaylistUpdateQueue.waiting
    val epgUpdating = PlaylistUpdateQueue.current == epgKey
    val epgQueued = epgKey in PlaylistUpdateQueue.waiting
    // Last refresh: the cache file's mtime; without one, the global refresh time for the active list.
    val lastRefresh = General.lastRefresh
    val multiVer = PlaylistStore.multiVer
    // The keys include active, lastRefresh and multiVer, so the timestamp is recomputed after any
    // refresh or list change even when the URL stays the same. A missing file or an exception
    // gives 0, and 0 falls through to the fallback.
    val lastMs = remember(url, active, lastRefresh, multiVer) {
        runCatching { PlaylistStore.cacheFile(ctx, PlaylistLogic.normalizeUrl(url) ?: url).lastModified() }
            .getOrDefault(0L).takeIf { it > 0 }
            ?: if (index == PlaylistStore.active) General.lastRefresh else 0L
    }
    // A null value means the URL carries no account credentials. Otherwise the second and third
    // parts are shown as the user name and password.
    val creds = remember(url) { AccountApi.credsOf(url) }
    val showAuth = remember(url) { mutableStateOf(false) }
    // The fetch runs again when the URL or the active list changes. A null result sets showAuth,
    // which switches the status row from loading to offline.
    val info by produceState<AccountApi.Info?>(null, pl.url, active) {
        value = AccountApi.fetch(pl.url)
        showAuth.value = value == null
    }
    val fmtDate = remember { DateFormat.getDateInstance(DateFormat.SHORT, Locale(Translations.code())) }
    val lastTs = if (lastMs > 0) {
        // The timestamp is cut to whole seconds for the date, and hhmm receives the value in
        // seconds, not milliseconds.
        val date = fmtDate.format(Date(lastMs / 1000 * 1000))
        date + "  ·  " + hhmm(lastMs / 1000)
    } else Translations.tr("noch nie")
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(AppColors.Shape.m)
            .background(AppColors.surfaceLow)
            .padding(ZapyId.zd(12), ZapyId.zd(6)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = ZapyId.zd(2)),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(6)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SmallPill("Modifier",    icon = AIcon.Edit,    onClick = onEdit)
                SmallPill("Supprimer", icon = AIcon.Close, onClick = onDelete)
            }
        }
        // A progress bar appears when this list's queue job is running or when a global refresh is
        // working on this URL.
        if (updating || (PlaylistStore.refreshing && PlaylistStore.refreshUrl == url)) {
            UpdateProgress(pl.name)
        } else if (queued) {
            Text("En file d'attente : la mise à jour démarrera après celle en cours", Modifier.padding(vertical = ZapyId.zd(4)), color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
        } else if (PlaylistStore.refreshing) {
            val done = PlaylistStore.refreshDone[url]
            val (text, color) = when (done) {
                true  -> "✓ Mise à jour terminée" to AppColors.primary
                false -> "✗ Échec de la mise à jour" to AppColors.error
                null  -> "En attente…" to AppColors.onSurfaceVariant
            }
            Text(text, Modifier.padding(vertical = ZapyId.zd(4)), color = color, style = ZapyId.app(AppColors.Type.bodyM))
        }
        if (epgUpdating) {
            Text("Guide TV", color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyS))
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = Color(Look.getAccent1().toULong()), trackColor = AppColors.surfaceHighest, strokeCap = StrokeCap.Butt, gapSize = 0.dp)
            val p = PlaylistUpdateQueue.progress
            if (p.isNotBlank()) { Text(p, color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyS)) }
        } else if (epgQueued) {
            Text("Guide TV en file d'attente : démarrera après la mise à jour en cours", Modifier.padding(vertical = ZapyId.zd(4)), color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
        }
        // The last recorded playlist result is hidden while a new update of the same list is
        // running. Its time is stored in milliseconds and divided down for hhmm.
        PlaylistUpdateQueue.results[plKey]?.takeIf { !updating }?.let { (ok, at) ->
            Text(
                text = (if (ok) "✓ Mise à jour réussie"
                        else  "✗ Échec de la mise à jour") + " · " + hhmm(at / 1000),
                color = if (ok) AppColors.primary else AppColors.error,
                style = ZapyId.app(AppColors.Type.bodyS),
            )
        }
        if (creds == null) {
            AccountRow("Server", PanelSync.serverDisplayName(ctx, url), true)
            AccountRow("Zuletzt aktualisiert", lastTs, true)
            EpgRow(url)
            UpdatePills(
                pl.url,
                if (updating) "Mise à jour…" else if (queued) "En file d'attente" else "Mettre à jour playlist",
                if (epgUpdating) "EPG…" else if (epgQueued) "EPG en attente" else "Mettre à jour EPG",
                onUpdatePl, onUpdateEpg,
            )
            Text("Cette playlist (lien M3U) ne contient pas de données de compte.",
                 color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyS))
        } else {
            AccountRow("Benutzername",  creds.second, true)
            AccountRow("Passwort",  creds.third,  true)
            AccountRow("Server",    PanelSync.serverDisplayName(ctx, url), true)
            if (info == null) {
                // No info yet: still loading, or the server did not answer.
                val offline = showAuth.value
                AccountRow("Status",
                    if (offline) "Le serveur n'a pas répondu. Vérifiez votre connexion." else "Chargement…")
            } else {
                val inf = info!!
                val exp: Long = inf.exp.toLong()
                val status: String = inf.status
                val nowSec = System.currentTimeMillis() / 1000
                // The status is matched without regard to case. Unknown values are shown as they
                // are, and a blank value becomes "Unbekannt".
                val statusEn = when (status.lowercase()) {
                    "active" -> "Aktiv"
                    "expired" -> "Abgelaufen"
                    "banned" -> "Gesperrt"
                    "disabled" -> "Deaktiviert"
                    else -> status.ifBlank { "Unbekannt" }
                }
                // Any status other than "Active", including unknown ones, is shown in the error
                // color.
                AccountRow("Status", statusEn,
                    valueColor = if (!status.equals("Active", ignoreCase = true)) AppColors.error else AppColors.primary)
                // An exp of zero or less means no expiry date. floorDiv rounds toward negative
                // infinity, so with exp = now + 302400 (3.5 days) the result is 3, and with exp =
                // now − 1 it is −1, which marks the account as expired rather than 0 days left.
                val expDays = if (exp <= 0) null else java.lang.Math.floorDiv(exp - nowSec, 86400L)
                val exDate = if (exp <= 0) Translations.tr("Unbegrenzt") else fmtDate.format(Date(exp * 1000))
                val daySuffix = expDays?.let { d ->
                    if (d < 0) "  ·  ".plus(Translations.tr("Abgelaufen"))
                    else "  ·  ".plus(Translations.tr("encore " + d + " jours"))
                } ?: ""

                // Expired accounts use the error color, accounts with 0 to 7 days left use the
                // gold accent, and unlimited accounts or those with more days left use the normal
                // text color.
                val expColor = if (expDays != null && expDays < 0) AppColors.error else if (expDays != null && (expDays.toLong() in 0L..7L)) Color(DS.Gold.toULong()) else AppColors.onSurface
                AccountRow(
                    "Läuft ab am",
                    exDate + daySuffix,
                    true,
                    expColor,
                )

                // Shows active connections over the allowed maximum, with a trial note added when
                // the account is a trial.
                AccountRow(
                    "Verbindungen",
                    inf.active.toString() + " / " + inf.max +
                        if (inf.trial) "  ·  ".plus(Translations.tr("Testzugang")) else "",
                    true,
                )

            }
            // The last-refresh row, EPG row and update pills come after the account block, so they
            // appear whether or not account info has loaded.
            AccountRow("Zuletzt aktualisiert", lastTs, true)
            EpgRow(url)
            UpdatePills(
                pl.url,
                if (updating) "Mise à jour…" else if (queued) "En file d'attente" else "Mettre à jour playlist",
                if (epgUpdating) "EPG…" else if (epgQueued) "EPG en attente" else "Mettre à jour EPG",
                onUpdatePl, onUpdateEpg,
            )
        }
    }
}
