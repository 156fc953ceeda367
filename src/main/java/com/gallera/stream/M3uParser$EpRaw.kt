/*
 * Holds one episode before grouping: season, number, URL, label, quality, language.
 */
package com.gallera.stream

data class `M3uParser$EpRaw`(val season: Int, val num: Int, val url: String,
                             val label: String, val q: String?, val lang: String?)
