package com.gallera.stream

/**
 * As a data class, equality compares every field, including the full item lists.
 */
data class CatReq(
    val title: String,
    val gallera: Map<String, Any?>, val provider: Map<String, Any>,
    val sort: Int = 0,
    val recent: List<Item>, val recentIds: Set<String>,
    val watch: List<Item>, val all: List<Item>, val allName: String, val sections: List<Collection>,
)
