package com.gallera.stream

/**
 * One playlist's part of the Movies or Series category page. A database-backed section carries
 * [dbKey] and [dbCats] (group name, count) and no items; otherwise [all] and the provider groups
 * [provider]. [onDemand] marks a playlist without a VOD API whose categories ([remote]) load from
 * the VOD index under [remoteKey].
 */
class VodSection(
    val pl: Int,
    val name: String,
    val all: List<Item>,
    val favs: List<Item>,
    val provider: Map<String, List<Item>>,
    val onDemand: Boolean,
    val remote: List<VodCat>,
    val remoteKey: Int,
    val dbKey: Int?,
    val dbCats: List<Pair<String, Int>>,
)
