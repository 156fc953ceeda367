/*
 * A LinkedHashMap whose behaviour depends on classId: for most ids, lookups, membership tests and
 * removals first check the type of the key (and of the value) and treat a mismatched one as
 * absent. removeEldestEntry caps the size with a limit chosen per id. put is not overridden, so
 * entries of any type can be inserted, and the checks only filter reads and removals. When the map
 * is built with accessOrder true, each successful get moves its entry to the tail, so the cap
 * evicts the least recently used entry. obtainMatcher stores Matchers under their Pattern and
 * reuses them.
 */
package com.gallera.stream

import java.util.LinkedHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.Pair

/**
 * Carte LRU partagée par plusieurs caches : [classId] fixe le type des clés
 * et valeurs acceptées ainsi que la taille maximale.
 */
class BackdropFlagMap(
    initialCapacity: Int,
    loadFactor: Float,
    accessOrder: Boolean,
    private val classId: Byte
) : LinkedHashMap<Any?, Any?>(initialCapacity, loadFactor, accessOrder) {
    /**
     * Ids 0 and 3 to 10 require a String key, except id 4, which requires an Int. A key of another
     * type answers false without touching the map. Every other id checks the key as it is.
     */
    override fun containsKey(key: Any?): Boolean = when (classId.toInt()) {
        0 -> (key as? String)?.let { super.containsKey(it) } ?: false
        3 -> (key as? String)?.let { super.containsKey(it) } ?: false
        4 -> (key as? Int)?.let { super.containsKey(it) } ?: false
        5 -> (key as? String)?.let { super.containsKey(it) } ?: false
        6 -> (key as? String)?.let { super.containsKey(it) } ?: false
        7 -> (key as? String)?.let { super.containsKey(it) } ?: false
        8 -> (key as? String)?.let { super.containsKey(it) } ?: false
        9 -> (key as? String)?.let { super.containsKey(it) } ?: false
        10 -> (key as? String)?.let { super.containsKey(it) } ?: false
        else -> super.containsKey(key)
    }

    /**
     * Each id accepts one value type. For example, under id 3 only a Boolean can match, so
     * containsValue("true") is false even if that String was stored.
     */
    override fun containsValue(value: Any?): Boolean = when (classId.toInt()) {
        0 -> (value as? Xmltv.Win)?.let { super.containsValue(it) } ?: false
        3 -> (value as? Boolean)?.let { super.containsValue(it) } ?: false
        4 -> (value as? Map<*, *>)?.let { super.containsValue(it) } ?: false
        5 -> (value as? DbItemList)?.let { super.containsValue(it) } ?: false
        6 -> (value as? Meta)?.let { super.containsValue(it) } ?: false
        7 -> (value as? List<*>)?.let { super.containsValue(it) } ?: false
        8 -> (value as? List<*>)?.let { super.containsValue(it) } ?: false
        9 -> (value as? Pair<*, *>)?.let { super.containsValue(it) } ?: false
        10 -> (value as? Pair<*, *>)?.let { super.containsValue(it) } ?: false
        else -> super.containsValue(value)
    }

    /**
     * A key of the wrong type yields null, the same result as a missing key, so callers cannot
     * tell the two cases apart.
     */
    override operator fun get(key: Any?): Any? = when (classId.toInt()) {
        0 -> (key as? String)?.let { super.get(it) }
        3 -> (key as? String)?.let { super.get(it) }
        4 -> (key as? Int)?.let { super.get(it) }
        5 -> (key as? String)?.let { super.get(it) }
        6 -> (key as? String)?.let { super.get(it) }
        7 -> (key as? String)?.let { super.get(it) }
        8 -> (key as? String)?.let { super.get(it) }
        9 -> (key as? String)?.let { super.get(it) }
        10 -> (key as? String)?.let { super.get(it) }
        else -> super.get(key)
    }

    /**
     * Returns defaultValue for a wrongly typed key, as get returns null. A key that is present but
     * mapped to null still returns null through super.getOrDefault.
     */
    override fun getOrDefault(key: Any?, defaultValue: Any?): Any? = when (classId.toInt()) {
        0 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        3 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        4 -> if (key is Int) super.getOrDefault(key, defaultValue) else defaultValue
        5 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        6 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        7 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        8 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        9 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        10 -> if (key is String) super.getOrDefault(key, defaultValue) else defaultValue
        else -> super.getOrDefault(key, defaultValue)
    }

    /** Réutilise le Matcher mis en cache pour [pattern], ou en crée un pour [s]. */
    fun obtainMatcher(pattern: Pattern, s: String): Matcher {
        // A null result, whether the Pattern is absent or was filtered by the classId key check,
        // leads to creating a new Matcher.
        val cached = get(pattern) as Matcher?
        if (cached == null) {
            val fresh = pattern.matcher(s)
            // put is not overridden, so this insert can trigger an eviction through
            // removeEldestEntry.
            put(pattern, fresh)
            return fresh
        }
        // reset(s) rebinds the cached Matcher to the new input and clears its previous match
        // state, so one Matcher serves every call for this pattern.
        cached.reset(s)
        return cached
    }

    /**
     * Removes the entry only when both key and value pass the id's type check and the stored value
     * equals value. Otherwise it returns false and the map is unchanged.
     */
    override fun remove(key: Any?, value: Any?): Boolean = when (classId.toInt()) {
        0 -> key is String && value is Xmltv.Win && super.remove(key, value)
        3 -> key is String && value is Boolean && super.remove(key, value)
        4 -> key is Int && value is Map<*, *> && super.remove(key, value)
        5 -> key is String && value is DbItemList && super.remove(key, value)
        6 -> key is String && value is Meta && super.remove(key, value)
        7 -> key is String && value is List<*> && super.remove(key, value)
        8 -> key is String && value is List<*> && super.remove(key, value)
        9 -> key is String && value is Pair<*, *> && super.remove(key, value)
        10 -> key is String && value is Pair<*, *> && super.remove(key, value)
        else -> super.remove(key, value)
    }

    /**
     * Called after each insertion, and returning true drops entry, the eldest one. Example: under
     * id 8 the limit is 3, so the fourth put makes the size 4; since 4 > 3, the eldest entry is
     * removed and three remain.
     */
    override fun removeEldestEntry(entry: MutableMap.MutableEntry<Any?, Any?>): Boolean = when (classId.toInt()) {
        0 -> super.size > 800
        1 -> size > 4
        2 -> size > 32
        3 -> super.size > 500
        4 -> super.size > 8
        5 -> super.size > 4
        6 -> super.size > 400
        7 -> super.size > 20
        8 -> super.size > 3
        9 -> super.size > 6
        else -> {
            // Id 10, ids above it and negative ids share a cap of 100, so the 101st entry triggers
            // an eviction.
            if (super.size <= 100) {
                false
            } else {
                // L'entrée évincée emporte aussi ses infos et fonds de série.
                XtreamSeries.infos.remove(entry.key)
                XtreamSeries.backdrops.remove(entry.key)
                true
            }
        }
    }

    /**
     * A wrongly typed key returns null and removes nothing.
     */
    override fun remove(key: Any?): Any? = when (classId.toInt()) {
        0 -> (key as? String)?.let { super.remove(it) }
        3 -> (key as? String)?.let { super.remove(it) }
        4 -> (key as? Int)?.let { super.remove(it) }
        5 -> (key as? String)?.let { super.remove(it) }
        6 -> (key as? String)?.let { super.remove(it) }
        7 -> (key as? String)?.let { super.remove(it) }
        8 -> (key as? String)?.let { super.remove(it) }
        9 -> (key as? String)?.let { super.remove(it) }
        10 -> (key as? String)?.let { super.remove(it) }
        else -> super.remove(key)
    }
}
