/*
 * Picks its behaviour from the byte given at construction and keeps no state between calls. Each
 * call casts its argument to the type that branch expects, so the wrong type for the chosen number
 * throws ClassCastException. Branches return concatenated String keys, Int ranks where 0 marks the
 * preferred case, negated numbers, a Boolean filter result, decoded text, or an effect result.
 */
package com.gallera.stream

import androidx.compose.runtime.DisposableEffectScope
import java.util.Locale

// Fonctions partagées (clés de regroupement, critères de tri, décodage), choisies par numéro.
class VodIndexFunction(private val which: Byte) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (which.toInt()) {
        0 -> {
            val item = value as Item
            "${item.mk}|${item.lang}"
        }
        1 -> (value as SportData.League).path
        2 -> {
            val fav = value as SportHubFavs.PlayerFav
            "${fav.id}${fav.path}"
        }
        3 -> (value as SportData.Sport).key
        4 -> (value as SportHubFavs.TeamFav).key
        5 -> {
            val article = value as SportNews.Article
            "${article.league}${article.headline}"
        }
        6 -> (value as SportData.League).path
        // Garde les créneaux dont le titre n'est pas un événement.
        7 -> !SportLogic.EVENT.containsMatchIn((value as SportLogic.Slot).prog.title)
        8 -> (value as SportLogic.Slot).ch.title.lowercase(Locale.ROOT)
        9 -> (value as SportData.Game).key
        // Aperçu des alertes actif tant que l'effet est en place.
        10 -> {
            val scope = value as DisposableEffectScope
            SportAlerts.preview = true
            scope.onDispose { SportAlerts.preview = false }
        }
        11 -> "${value as Int}dx"
        12 -> (value as Item).title
        13 -> (value as SportData.Sport).key
        // Trace courte « Classe.méthode:ligne ».
        14 -> {
            val element = value as StackTraceElement
            "${element.className.substringAfterLast('.')}.${element.methodName}:${element.lineNumber}"
        }
        // Décodage d'une entité HTML (&#x..; / &#..; / nommée), sinon le texte d'origine.
        15 -> {
            val match = value as MatchResult
            val entity = match.groupValues[1]
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                // For "&#x41;", group 1 is "#x41" and the hex digits give 65. Digits that fail to
                // parse leave the matched text unchanged.
                entity.substring(2).toIntOrNull(16)?.let { TitleText.cp(it) } ?: match.value
            } else if (entity.startsWith("#")) {
                // The decimal form works the same way: "&#65;" gives group "#65", which parses in
                // base 10 to 65.
                entity.substring(1).toIntOrNull(10)?.let { TitleText.cp(it) } ?: match.value
            } else {
                // An unknown name returns the whole matched text unchanged.
                TitleText.NAMED[entity] ?: match.value
            }
        }
        // A video of type "Trailer" gets 0 and any other type gets 1.
        16 -> if ((value as TrailerPick.Video).type == "Trailer") 0 else 1
        17 -> if ((value as TrailerPick.Video).official) 0 else 1
        18 -> {
            val word = value as String
            // Words not found in ROMAN are returned as they are.
            TrailerSearch.ROMAN[word] ?: word
        }
        19 -> {
            val vid = value as TrailerSearch.Vid
            // A tier below 3 stays as it is unless lang is 2 or more, which raises it to 3. A tier
            // of 3 or more becomes lang + 4. For example, tier 1 with lang 2 gives 3, tier 5 with
            // lang 0 gives 4, and tier 3 with lang 1 gives 5.
            var tier = TrailerSearch.tier(vid)
            val lang = TrailerSearch.lang(vid)
            if (tier < 3) {
                if (lang >= 2) tier = 3
            } else {
                tier = lang + 4
            }
            tier
        }
        20 -> TrailerSearch.lang(value as TrailerSearch.Vid)
        // Negating the views makes an ascending comparison put the most viewed videos first.
        21 -> -(value as TrailerSearch.Vid).views
        // Throws NumberFormatException when the matched text is not a valid Int, for example when
        // it is beyond the Int range.
        22 -> (value as MatchResult).value.toInt()
        23 -> {
            val item = value as Item
            "${item.mk}|${item.lang}|${item.pl}"
        }
        24 -> {
            val item = value as Item
            // When channelKey returns an empty string, the item id is used instead, so those items
            // do not all share one key.
            val channel = LiveFallbackLogic.channelKey(item.title)
            "${if (channel.isEmpty()) item.id else channel}|${item.lang}"
        }
        25 -> {
            // This matches branch 23, except that the playlist part comes from
            // PlaylistStore.plIndex and not from item.pl.
            val item = value as Item
            "${item.mk}|${item.lang}|${PlaylistStore.plIndex(item)}"
        }
        // Unary minus applies before the division, and the division truncates toward zero: 25 and
        // 29 both give -2, and 30 gives -3.
        26 -> -(value as Int) / 10
        27 -> -(value as Int) / 10
        else -> {
            // Any other number only checks that the value is a Long and returns Unit.
            value as Long
            Unit
        }
    }
}
