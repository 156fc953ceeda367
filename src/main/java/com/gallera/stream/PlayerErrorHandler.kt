/*
 * Turns a playback failure into either an error card for the user or an error code for a live
 * channel. The choice depends on the HTTP status, connectivity, the decoder and network flags and,
 * for some statuses, account info that is loaded on the IO dispatcher. Results are written into
 * the caller's mutable states instead of being returned, and failures are also logged through Diag
 * and reported to PanelSync. After the suspending lookup, the current request URL is compared with
 * url, so an error for a stream the user has already left changes nothing.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Analyse une erreur de lecture (status HTTP, état réseau) pour afficher
 * la bonne carte. Appelée en coroutine depuis PlayerScreen.
 */
suspend fun handlePlayerError(
    status: Int,
    url: String,
    online: Boolean,
    e: PlaybackException,
    decoder: Boolean,
    network: Boolean,
    live: Boolean,
    fb: String,
    ctx: Context,
    cur: State<PlayReq>,
    errCard: MutableState<PlayError.Card?>,
    channelErrorCode: MutableState<String?>,
    unsupported: MutableState<Pair<String, String>?>,
) {
    // HTTP 429 : lecture limitée par le serveur
    if (status == 429) {
        // The 429 handling applies only if this is still the current request. It clears any card
        // and shows the code instead. The function returns either way, so a 429 never reaches the
        // account lookup or the card selection.
        if (cur.value.url == url) {
            errCard.value = null // Pas de carte d'erreur
            channelErrorCode.value = "HTTP 429"
            Diag.append("ERROR", "Playback rate limited: HTTP 429", "")
        }
        return
    }

    // Infos du compte, seulement pour certains statuts HTTP.
    val acc: PlayError.Account? = if (online && (status == 401 || status == 403 || status == 429 ||
            status == 458 || status == 509 || status == 884)) {
        // netCheckLoadInfo runs on Dispatchers.IO so the lookup stays off the caller's thread.
        // Offline, or with other statuses, acc stays null.
        withContext(Dispatchers.IO) { netCheckLoadInfo() }
    } else null
    // The lookup suspends, so the user may have switched streams in the meantime. In that case the
    // now-stale error is dropped here.
    if (cur.value.url != url) return

    val isFmt = e.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED
    // Seconds since the epoch, so it can be compared with acc.exp below.
    val now = System.currentTimeMillis() / 1000L

    val noun = if (live) "Dieser Sender" else "Dieser Titel"
    // The first matching branch wins, so the order sets priority: offline, then account states,
    // then HTTP statuses, then the format and decoder flags. fb is the last resort.
    val card = when {
        !online -> PlayError.Card(
            PlayError.Kind.OFFLINE,
            "Keine Internetverbindung",
            "Prüfe das WLAN oder das Kabel der Box. Tiviz versucht es gleich erneut.",
            10,
            false,
        )
        // Only an exp of at least 1 counts. For example, exp 100 with now 200 means expired, while
        // exp 0 never counts as expired here.
        acc != null && (acc.status.equals("Expired", ignoreCase = true) ||
            (acc.exp in 1 until now)) ->
            PlayError.Card(
                PlayError.Kind.EXPIRED,
                "Abonnement abgelaufen",
                "Dein Abonnement ist abgelaufen. Wende dich an deinen Anbieter, um es zu verlängern.",
                0,
                false,
            )
        acc != null && (acc.status.equals("Banned", ignoreCase = true) ||
            acc.status.equals("Disabled", ignoreCase = true)) ->
            PlayError.Card(
                PlayError.Kind.BANNED,
                "Abonnement gesperrt",
                "Dein Abonnement ist gesperrt. Wende dich an deinen Anbieter.",
                0,
                false,
            )
        // With no status match, the account can still trigger this card. For example, max 2 and
        // active 2 gives SCREENS, while max 0 skips the check.
        status == 458 || status == 509 || status == 884 ||
            (acc != null && acc.max > 0 && acc.active >= acc.max) ->
            PlayError.Card(
                PlayError.Kind.SCREENS,
                "Alle Bildschirme belegt",
                "Dein Abonnement wird schon auf einem anderen Gerät genutzt. Beende die Wiedergabe dort und versuche es erneut.",
                0,
                false,
            )
        status == 429 -> PlayError.Card(
            PlayError.Kind.TOO_MANY,
            "Zu viele Anfragen",
            "Der Server bremst gerade. Tiviz versucht es in Kürze erneut.",
            30,
            false,
        )
        status == 401 || status == 403 || status == 451 -> PlayError.Card(
            PlayError.Kind.DENIED,
            "Zugang abgelehnt",
            "Der Anbieter verweigert diesen Inhalt. Prüfe dein Abonnement oder wähle eine andere Quelle.",
            0,
            live,
        )
        status == 404 || status == 410 -> PlayError.Card(
            PlayError.Kind.GONE,
            "Nicht mehr verfügbar",
            "$noun n'est plus disponible chez le fournisseur.",
            0,
            live,
        )
        isFmt -> PlayError.Card(
            PlayError.Kind.FORMAT,
            "Format de flux non pris en charge (lecture impossible)",
            "Flux illisible : conteneur ou encodage vidéo non compatible.",
            0,
            live,
        )
        decoder -> PlayError.Card(
            PlayError.Kind.FORMAT,
            "Format nicht abspielbar",
            "Deine Box kann diese Version nicht abspielen. Wähle eine andere Qualität.",
            0,
            live,
        )
        // A status of 0 means no HTTP status was known. Together with the network flag it is still
        // treated as a server-side failure.
        status >= 500 || (status == 0 && network) -> PlayError.Card(
            PlayError.Kind.SERVER,
            "Server antwortet nicht",
            "Der Server des Anbieters reagiert gerade nicht.",
            10,
            live,
        )
        // Any remaining 4xx status lands here with the code in the message. For example, 418 gives
        // OTHER with "(418)".
        status >= 400 -> PlayError.Card(
            PlayError.Kind.OTHER,
            "Wiedergabe nicht möglich",
            "Le fournisseur refuse la lecture ($status).",
            0,
            live,
        )
        else -> PlayError.Card(
            PlayError.Kind.OTHER,
            "Wiedergabe nicht möglich",
            fb,
            0,
            live,
        )
    }
    // Flux 4K sur un appareil sans décodeur 4K (ni HEVC ni AVC).
    if (live && cur.value.archive == null && VideoCaps.UHD_NAME.containsMatchIn(cur.value.title) &&
        !VideoCaps.supports("video/hevc", 3840, 2160) &&
        !VideoCaps.supports("video/avc", 3840, 2160)
    ) {
        // The 4K message takes precedence over the card. channelErrorCode is cleared so only this
        // message shows, and the return skips every PanelSync report.
        unsupported.value = cur.value.url to "Flux 4K : votre appareil n'est pas compatible avec la 4K"
        channelErrorCode.value = null
        Diag.event("LECTEUR", "Chaîne 4K refusée sur un appareil sans 4K · ${e.errorCodeName}", null)
        return
    }
    val fmtMsg = "Format de flux non pris en charge (lecture impossible) — Flux illisible : conteneur ou encodage vidéo non compatible."
    // Si on est sur le player live (pas d'archive) et que le serveur plante ou si le flux est cassé
    if (live && cur.value.archive == null &&
        (card.kind == PlayError.Kind.SERVER || card.kind == PlayError.Kind.GONE || card.kind == PlayError.Kind.DENIED || card.kind == PlayError.Kind.FORMAT || card.kind == PlayError.Kind.OTHER)
    ) {
        // Follows cause links from e until null and matches if any throwable's message contains
        // "(407)".
        val has407 = generateSequence<Throwable>(e) { it.cause }.any { it.message?.contains("(407)") == true }
        // A positive status wins over the 407 match, which wins over the format flag. For example,
        // status 0 with a "(407)" cause gives "HTTP_407".
        channelErrorCode.value = when {
            status > 0 -> "HTTP_$status"
            has407 -> "HTTP_407"
            isFmt -> "Format de flux non pris en charge (lecture impossible) (HTTP 415)"
            else -> e.errorCodeName
        }
        Diag.append("ERROR", "Live channel error: ${channelErrorCode.value}", "")

        // Signal server trouble
        if (card.kind != PlayError.Kind.DEAD) {
            PanelSync.onServerTrouble(ctx, url)
        }

        // Report the failure to the panel
        if (card.kind != PlayError.Kind.DEAD && (card.kind != PlayError.Kind.FORMAT || isFmt)) {
            // A FORMAT card is reported only when it came from the unsupported-container error,
            // not from the decoder flag.
            val stream = (if (isFmt) fmtMsg else J.tr(card.title)) + " · chaîne « ${cur.value.title} »"
            // The detail reuses the code just stored in channelErrorCode, falling back to
            // errorCodeName if it is null.
            val detail = if (isFmt) "FORMAT · HTTP 415 (équivalent) · E3003" else "${card.kind.name} · ${ErrorLabel.display(channelErrorCode.value ?: e.errorCodeName)}"
            PanelSync.reportFail(ctx, url, "flux", stream, detail)
        }
        // Pas de carte d'erreur pour les chaînes live
        return
    }

    // This point is reached by non-live or archive playback, and by live cards of kinds the branch
    // above does not handle, such as OFFLINE or SCREENS.
    if (card.kind != PlayError.Kind.DEAD) {
        PanelSync.onServerTrouble(ctx, url)
    }

    // Relais de l'erreur technique vers le panel (sauf hors connexion).
    if (card.kind != PlayError.Kind.DEAD && (card.kind != PlayError.Kind.FORMAT || isFmt) && card.kind != PlayError.Kind.OFFLINE) {
        // Same report as the live branch, without the channel wording, and skipped when offline.
        // The detail uses HTTP_status only when the status is positive.
        val stream = (if (isFmt) fmtMsg else J.tr(card.title)) + " · « ${cur.value.title} »"
        val detail = if (isFmt) "FORMAT · HTTP 415 (équivalent) · E3003"
            else "${card.kind.name} · ${ErrorLabel.display(if (status > 0) "HTTP_$status" else e.errorCodeName)}"
        PanelSync.reportFail(ctx, url, "flux", stream, detail)
    }
    Diag.append("ERROR", "Fehlerkarte: ${card.kind}", "")
    // The card is published last, after the reports and logging, so the caller sees it only once
    // everything else is done.
    errCard.value = card
}
