package com.gallera.stream

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * State producer for PosterCard. Variant 0 replaces a lazily loaded series
 * with its loaded form; any other variant lists the other versions of a
 * series, each with a label that is unique within the list.
 */
class ComponentsKtPosterCardCounted1(
    private val item: Item,
    private val variant: Byte,
) : suspend (ProduceStateScope<Any?>) -> Unit {

    override suspend fun invoke(scope: ProduceStateScope<Any?>) {
        when (variant.toInt()) {
            0 -> {
                // Non-lazy items keep the initial state, and a null load result leaves it
                // unchanged too.
                if (!XtreamApiLogic.isLazySeries(item)) return
                val loaded = XtreamSeries.loadQueued(item)
                if (loaded != null) {
                    scope.value = loaded
                }
            }
            else -> {
                // Only series are listed; other kinds keep the initial state.
                if (item.kind != Kind.SERIES) return
                @Suppress("UNCHECKED_CAST")
                val versions = withContext(
                    Dispatchers.IO,
                    `XtreamSeries$loadQueued$3$r$1`(item, null, 1) as suspend CoroutineScope.() -> List<Item>,
                )
                // Identical labels get a running number appended.
                val counts = HashMap<String, Int>()
                scope.value = versions.map { version ->
                    val lang = if (version.lang == "?") null else version.lang
                    // A "?" language is dropped, the group name is cut to 18 characters, and the
                    // remaining parts are joined with " · ".
                    var source = listOfNotNull(version.quality, lang, version.group.take(18)).joinToString(" \u00b7 ")
                    if (source.isBlank()) {
                        source = "Quelle"
                    }
                    val label = "Autre version \u00b7 $source"
                    // Counted per full label: the first "Autre version · HD" stays plain, the
                    // second becomes "Autre version · HD (2)".
                    val count = (counts[label] ?: 0) + 1
                    counts[label] = count
                    Pair(version, if (count != 1) "$label ($count)" else label)
                }
            }
        }
    }
}
