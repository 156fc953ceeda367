package com.gallera.stream

/**
 * Cache LRU typé des programmes d'Epg et EpgFull (celui de [LruCache] : carte ordonnée par accès,
 * l'entrée la plus ancienne part au-delà de [max]).
 */
class EpgLruCache<K, V>(private val max: Int) {
    val map: MutableMap<K, V> = object : LinkedHashMap<K, V>(64, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > max
    }

    @Synchronized fun get(key: K): V? = map[key]

    @Synchronized fun put(key: K, value: V): V? = map.put(key, value)
}
