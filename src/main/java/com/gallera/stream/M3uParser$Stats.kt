package com.gallera.stream

import java.io.Serializable
import java.util.HashMap
import java.util.HashSet

/**
 * Filled by classify. The fields are typed Serializable and cast to maps and a set where they are
 * used.
 */
class `M3uParser$Stats` {
    /** lines counted per language */
    val titles: Serializable
    /** playlist bytes per language */
    val bytes: Serializable
    /** language + series keys already counted */
    val series: Serializable

    constructor() {
        titles = HashMap<String, Int>()
        bytes = HashMap<String, Long>()
        series = HashSet<String>()
    }

    constructor(titles: String, bytes: String, series: String) {
        this.titles = titles
        this.bytes = bytes
        this.series = series
    }
}
