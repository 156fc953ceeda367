package com.gallera.stream

/** Sort mode chosen on the Movies and Series pages, by kind, for the running app. */
object VodSortPrefs {
    @JvmField val modes = HashMap<Kind, Int>()
}
