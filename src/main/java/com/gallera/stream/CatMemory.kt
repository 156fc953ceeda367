package com.gallera.stream

/**
 * What the Movies/Series category pages remember per page title while the app runs: the selected
 * category (index or name), the grid position to restore when coming back from a detail and the
 * flag that asks for it, the open playlists, the search query and whether search was open.
 */
object CatMemory {
    @JvmField val sel = HashMap<String, Int>()
    @JvmField val item = HashMap<String, Int>()
    @JvmField val restore = HashMap<String, Boolean>()
    @JvmField val selName = HashMap<String, String?>()
    @JvmField val az = HashMap<String, Boolean>()
    @JvmField val sort = HashMap<String, Int>()
    @JvmField val plOpen = HashMap<String, Int>()
    @JvmField val plOpenSet = HashMap<String, Set<Int>>()
    @JvmField val query = HashMap<String, String>()
    @JvmField val searchOpen = HashMap<String, Boolean>()

    /** Forgets everything but the sort choice (a new tab starts the pages afresh). */
    @JvmStatic
    fun reset() {
        sel.clear(); item.clear(); restore.clear(); selName.clear(); az.clear()
        plOpen.clear(); plOpenSet.clear(); query.clear(); searchOpen.clear()
    }
}
