/*
 * Covers two player fallbacks: opening a TV archive programme, and finding other sources when a
 * film or episode cannot play. The source search runs on the IO dispatcher and then clears the
 * searching flag. It drops its result if the current request's url has changed. Otherwise it plays
 * a remembered alternative at once, or stores a VodAsk so the UI can offer the choices.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Charge les détails du fournisseur puis ouvre le programme TV.
internal suspend fun playArchive(
    ch: Item, e: EpgEntry, keepControls: Boolean,
    ctx: android.content.Context, archTried: HashSet<String>,
    flash: MutableState<Flash?>, cur: MutableState<PlayReq>, lastChId: MutableState<String?>,
    scrubTarget: MutableLongState, showGuide: MutableState<Boolean>, showChannels: MutableState<Boolean>,
    archPending: MutableState<Boolean>, showCats: MutableState<Boolean>, panel: MutableState<Panel>,
    panelParent: MutableState<Panel>, controls: MutableState<Boolean>
) {
    // ProviderInfo.fetch is called before startArchive, so the archive starts only after the fetch
    // returns.
    ProviderInfo.fetch(ctx, ch)
    startArchive(archTried, flash, cur, lastChId, scrubTarget, showGuide, showChannels,
        archPending, showCats, panel, panelParent, controls, ch, e)
}

// Recherche hors EDT une autre source correspondante.
internal suspend fun vodNotPlayableSearch(
    url: String, memo: String?, msg: String?, episode: Boolean, owner: Item?, own: List<AltChoice>,
    se: Int, ep: Int,
    vodSearching: MutableState<Boolean>, cur: MutableState<PlayReq>, ctx: android.content.Context,
    player: ExoPlayer, vodUnsupported: MutableState<VodAsk?>,
    rootFocus: androidx.compose.ui.focus.FocusRequester
) {
    // A null owner, or any exception in either branch, yields an empty list, so the caller falls
    // back to own.
    val others = withContext(Dispatchers.IO) {
        if (!episode) {
            if (owner == null) emptyList()
            else runCatching<List<AltChoice>> {
                val pool = PlaylistStore.titlePool(owner, Kind.MOVIE, 0)
                val byTitle = Sources.looseAlternatives(owner, pool, setOf(url))
                Diag.event("LECTEUR",
                    "Film « ${owner.title} » (dossier ${owner.group}, langue ${owner.lang}, " +
                    "TMDB ${owner.tmdb}) · clé « ${MovieMatch.key(owner.title)} » · " +
                    "versions : ${byTitle.size} · titres proches : " +
                    Sources.nearTitles(owner, pool)
                        .joinToString(" ; ").ifEmpty { "aucun" }, null)
                // Film alternatives carry a null memo, so they can never match the auto-play case
                // below; each label is the cleaned title, a bullet, then the group.
                byTitle.map { (ch, variant) ->
                    AltChoice(variant, MovieMatch.cleanTitle(ch.title) + " • " + ch.group, null)
                }
            }.getOrDefault(emptyList())
        } else {
            if (owner == null) emptyList()
            else runCatching<List<AltChoice>> {
                // A memo of the form series:ID names a channel by id, and only that channel is
                // searched for season se, episode ep.
                val memoAlt = memo?.takeIf { it.startsWith("series:") }?.let { m ->
                    val sid = m.removePrefix("series:")
                    PlaylistStore.channels.firstOrNull { it.id == sid }
                        ?.let { episodeIn(it, se, ep, setOf(url)) }
                }.orEmpty()
                // The wider title-pool search runs only when the memo produced nothing.
                val others = memoAlt.ifEmpty {
                    findAll(
                        owner, PlaylistStore.titlePool(owner, Kind.SERIES, owner.tmdb), se, ep, setOf(url), 3)
                }
                Diag.event("LECTEUR",
                    "Autres dossiers de la série « ${owner.title} » : " +
                    "${others.size} version(s)" + if (memoAlt.isNotEmpty()) " (dossier mémorisé)" else "", null)
                // Series alternatives get memo series:<channel id>; own choices are appended
                // unless their url is already among the alternatives, so no url is listed twice.
                others.map { (ch, variant) ->
                    AltChoice(variant, MovieMatch.cleanTitle(ch.title) + " • " + ch.group, "series:" + ch.id)
                } + own.filter { c -> others.none { it.second.url == c.v.url } }
            }.getOrDefault(emptyList())
        }
    }
    // The flag is cleared before the stale check, so the searching indicator stops even when the
    // result is discarded.
    vodSearching.value = false
    // Ne rien faire si l'utilisateur a déjà basculé vers une autre vidéo.
    if (cur.value.url != url) return
    // Example: with memo series:42, if the first alternative came from channel 42 it plays without
    // asking; otherwise the alternatives, or own alone, go to VodAsk.
    when {
        // Une autre version : lecture auto instantanée, sans aucun clic.
        memo != null && others.firstOrNull()?.memo == memo ->
            playAlt(ctx, player, cur, vodUnsupported, rootFocus, others.first())
        others.isNotEmpty() -> vodUnsupported.value = VodAsk(url, msg, others)   // question seulement si choix réel
        else -> vodUnsupported.value = VodAsk(url, msg, own)                      // rien d'autre : direct
    }
}
