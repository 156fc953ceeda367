package com.gallera.stream

/** Request for the browser screen. */
data class BrowseReq(val title: String, val items: List<CatalogRow>, val sort: Int)
