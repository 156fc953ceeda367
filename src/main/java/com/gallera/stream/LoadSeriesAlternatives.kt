package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Charge les autres entrées de la série pour l'épisode en cours (mêmes titres, autres listes),
 * puis ré-applique le format mémorisé pour cette série s'il est encore présent.
 *
 * La qualité maximale recherchée dépend de la hauteur de l'écran : la 4K n'est
 * retenue que si le HEVC 4K est décodable.
 */
internal suspend fun loadSeriesAlternatives(
  seriesItem: Item?,
  epList: List<Episode>,
  ctx: Context,
  cur: MutableState<PlayReq>,
  seriesExtra: MutableState<List<Pair<Item, Variant>>>,
  seriesExtraFor: MutableState<String>,
  player: ExoPlayer,
  vodUnsupported: MutableState<VodAsk?>,
  rootFocus: FocusRequester,
) {
  // This key ties the results to one episode. It is reused below to skip repeat loads and to drop
  // stale results.
  val key = "${cur.value.itemId}|${cur.value.season}|${cur.value.episode}"
  // Season 0 with episode 0 means no episode was picked.
  val isEpisodePick = !cur.value.live && !(cur.value.season == 0 && cur.value.episode == 0)
  if (seriesItem == null || !isEpisodePick || seriesItem.kind != Kind.SERIES) {
    seriesExtra.value = emptyList(); seriesExtraFor.value = ""; return
  }
  if (seriesExtraFor.value == key) return
  val s = cur.value.season; val epn = cur.value.episode
  // URL(s) de CET épisode : l'entrée principale + ses autres pistes.
  val epUrls = epList.firstOrNull { it.season == s && it.num == epn }?.let { hit ->
    hit.variants.map { it.url }.ifEmpty { listOf(hit.url) }
  }.orEmpty().toSet()
  // Qualité max selon la hauteur de l'écran (hauteur inconnue → 3)
  val displayHeight = TextComponents.displayHeight
  val hevc4k = TextComponents.hevc4k
  // For example, 1080 gives 3, 720 gives 2 and 2160 gives 4, which the next line caps to 3 without
  // HEVC 4K.
  val quality = when {
    displayHeight <= 0 -> 3
    displayHeight >= 2000 -> 4
    displayHeight >= 1000 -> 3
    displayHeight >= 700 -> 2
    else -> 1
  }
  val maxQ = if (quality >= 4 && !hevc4k) 3 else quality
  val found = withContext(Dispatchers.IO) {
    // Any lookup failure yields an empty list, which still marks this key as loaded.
    runCatching {
      findAll(seriesItem, PlaylistStore.titlePool(seriesItem, Kind.SERIES, seriesItem.tmdb),
        s, epn, epUrls, maxQ)
    }.getOrDefault(emptyList())
  }
  // Garde anti-course : si on a ZAPPÉ d'épisode entre-temps, ces entrées
  // ne sont plus celles de la lecture en cours — on ne les applique pas
  if ("${cur.value.itemId}|${cur.value.season}|${cur.value.episode}" != key) return
  seriesExtra.value = found; seriesExtraFor.value = key
  Diag.event("LECTEUR", "Autres entrées de la série « ${seriesItem.title} » pour S${s}E$epn : ${found.size}", null)
  // Repli : ré-applique le format mémorisé (si l'épisode est lu depuis son entrée d'origine ET le format encore présent)
  val itemId = cur.value.itemId
  val remIdx = ctx.applicationContext.getSharedPreferences("zapy_series_fmt", Context.MODE_PRIVATE)
  // Only values prefixed "series:" count, and the prefix is stripped to get the entry id.
  val rm = remIdx.getString(itemId, null)?.takeIf { it.startsWith("series:") }?.removePrefix("series:")
  // This is skipped when the current URL is not one of this episode's own URLs, for example when
  // an alternative is already playing.
  if (rm != null && cur.value.url in epUrls) {
    found.firstOrNull { it.first.id == rm }?.let { (it2, v) ->
      playAlt(ctx, player, cur, vodUnsupported, rootFocus, AltChoice(v, "${MovieMatch.cleanTitle(it2.title)} • ${v.label}", null))
    }
  }
}
