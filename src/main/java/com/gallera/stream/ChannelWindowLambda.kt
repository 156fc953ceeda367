package com.gallera.stream

/**
 * Programmes d'une chaîne dans les fenêtres lues par Xmltv.windowFor (clé : tvg-id en minuscules).
 * [tag] ne dit que l'appelant (1 : sport, 2 : onglet Sender).
 */
class ChannelWindowLambda(private val windows: Map<String, List<EpgEntry>>, private val tag: Int) : (Item) -> List<EpgEntry> {
    override fun invoke(item: Item): List<EpgEntry> =
        item.tvgId?.trim()?.lowercase()?.let { windows[it] } ?: emptyList()
}
