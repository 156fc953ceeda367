package com.gallera.stream

/**
 * One row of the Movies/Series category list: [kind] 0 a fixed list (history, favourites), 1 a
 * playlist header (open or closed), 2 a category. [name] is the unique key, [label] what is shown
 * ([raw] labels are provider names, never translated). [pl] is the playlist index; [db] names the
 * catalogue query of a database-backed category, whose [items] then load separately.
 */
class VCat(
    val kind: Int,
    val name: String,
    val items: List<Item>,
    val raw: Boolean,
    val open: Boolean = false,
    val label: String = name,
    val pl: Int = -1,
    val db: DbRef? = null,
)
