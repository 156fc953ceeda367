/*
 * Builds a CatReq for a category view and passes it to the callback. The heading is the title
 * followed by " · Kategorien". The list, set and string fields are always empty.
 */
package com.gallera.stream

/** Opens the category view, picking genre and category maps by [mode]. */
class HomeScreenLambda61(
    private val data: HomeData,
    private val mode: Int,
    private val genres: Map<String, List<Item>>,
    private val otherGenres: Map<String, List<Item>>,
    private val callback: (CatReq) -> Unit,
    private val title: String,
    private val categories: Map<String, List<Item>>,
    private val otherCategories: Map<String, List<Item>>,
) : Function0<Unit> {
    override fun invoke() {
        val genresOk = data.genresOk
        // The genre map is empty whenever data.genresOk is false. Otherwise mode 1 picks genres
        // and any other mode picks otherGenres.
        val map = if (genresOk) {
            if (mode == 1) genres else otherGenres
        } else {
            emptyMap()
        }
        val heading = title + " · Kategorien"
        // The category map ignores genresOk. For example, mode 2 with genresOk false yields an
        // empty genre map together with otherCategories.
        val map1 = if (mode == 1) categories else otherCategories
        val set = emptySet<String>()
        val list = emptyList<Nothing>()
        val req = CatReq(heading, map, map1, list, set, list, list, "", list)
        callback.invoke(req)
    }
}
