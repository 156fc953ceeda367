package com.gallera.stream

/**
 * Vue typée du [LruCache] à taille fixe (carte ordonnée par accès, l'entrée la plus ancienne
 * part au-delà de [max]) pour les caches de programmes d'Epg et EpgFull.
 */
class EpgLruCache<K, V>(max: Int) {
    private val lru = LruCache(max)

    @Suppress("UNCHECKED_CAST")
    val map: MutableMap<K, V> get() = lru.map as MutableMap<K, V>

    @Synchronized fun get(key: K): V? = map[key]

    @Synchronized fun put(key: K, value: V): V? = map.put(key, value)
}
