package com.gallera.stream

/** Cache des catégories chargées, par onglet.
 *  Valide tant que la liste brute, l'ordre de tri et l'historique/favoris/versions n'ont PAS changé. */
object VodCatsCache {
    var all: List<VodCategory>? = null
    var order: Map<String, Int>? = null
    var hist: String? = null
    val byTab = HashMap<Int, CatReq>()

    fun get(allIn: List<VodCategory>, orderIn: Map<String, Int>, tab: Int): CatReq? {
        if (allIn !== all || orderIn !== order || hist != histKey()) return null
        return byTab[tab]
    }
    fun histKey(): String = "${History.ids.size}:${History.ids.firstOrNull()}:${Library.favs.size}:" +
        "${CatalogDb.version}:${VodHidden.version}"
}
