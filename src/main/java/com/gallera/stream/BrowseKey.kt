/*
 * Browse sort and filter choices; equality compares all six fields.
 */
package com.gallera.stream

data class BrowseKey(
    val sort: Int,
    val minRi: Int,
    val year: String,
    val genre: String?,
    val country: String?,
    val ver: Int,
)
