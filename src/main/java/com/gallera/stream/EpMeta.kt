/*
 * Immutable value for one episode's metadata: its number plus optional name, overview, still,
 * rating, imdb, runtime and air fields.
 */
package com.gallera.stream

data class EpMeta(val num: Int, val name: String?, val overview: String?, val still: String?, val rating: Double?, val imdb: String?, val runtime: Int?, val air: String?) {
    override fun toString(): String =
        "EpMeta(num=$num, name=$name, overview=$overview, still=$still, rating=$rating$imdb, runtime=$runtime$air)"
}
