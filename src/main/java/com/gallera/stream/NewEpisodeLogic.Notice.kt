/*
 * Holds one new-episode entry, which NewEpisodes stores as five tab-separated fields.
 */
package com.gallera.stream

data class Notice(
    val id: String,
    val title: String,
    val season: Int,
    val num: Int,
    val added: Int,
)
