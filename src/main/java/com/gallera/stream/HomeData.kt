package com.gallera.stream

/**
 * Content of the home pages for one catalogue: the live, movie and series lists, their provider
 * groups (…P), the genre groups of movies and series (…G), the best rated movies and series, the
 * entries by key and the trending entries. [genresOk] tells the genre groups come from metadata.
 */
class HomeData(
    val live: List<Item>,
    val movies: List<Item>,
    val series: List<Item>,
    val liveP: Map<String, List<Item>>,
    val movieP: Map<String, List<Item>>,
    val seriesP: Map<String, List<Item>>,
    val movieG: Map<String, List<Item>>,
    val seriesG: Map<String, List<Item>>,
    val topM: List<Item>,
    val topS: List<Item>,
    val byId: Map<String, Item>,
    val trendItems: List<Item>,
    val genresOk: Boolean,
) {
    companion object {
        val EMPTY = HomeData(
            emptyList(), emptyList(), emptyList(), emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap(),
            emptyList(), emptyList(), emptyMap(), emptyList(), false,
        )
    }
}
