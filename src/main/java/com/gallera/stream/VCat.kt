package com.gallera.stream

/**
 * A VCat row with Kotlin's default arguments (VCat.java takes them all, with a mask of the defaults
 * used): [kind] 0 a fixed list (history, favourites), 1 a playlist header (open or closed), 2 a
 * category; [label] defaults to [name], [pl] to -1, [db] to none.
 */
fun VCat(
    kind: Int,
    name: String,
    items: List<Item>,
    raw: Boolean,
    open: Boolean = false,
    label: String = name,
    pl: Int = -1,
    db: DbRef? = null,
): VCat = VCat(kind, name, items, raw, open, label, pl, db, 0)
