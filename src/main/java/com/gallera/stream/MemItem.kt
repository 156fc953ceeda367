package com.gallera.stream

// Part of Mem that needs Item; kept apart so Mem builds without it.

@Volatile private var lastItem: Item? = null

/** The item startFull opened last; the player route falls back to it when the catalogue lacks it. */
var Mem.item: Item?
    get() = lastItem
    set(v) { lastItem = v }
