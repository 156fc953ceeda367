/*
 * Groups everything a category request carries: title, item maps, recent, watched and all items,
 * and sections.
 */
package com.gallera.stream

data class CatReq(
    val title: String,
    val gallera: Map<String, List<Item>>, val provider: Map<String, List<Item>>,
    val recent: List<Item>, val recentIds: Set<String>,
    val watch: List<Item>, val all: List<Item>, val allName: String, val sections: List<VodSection>,
)
