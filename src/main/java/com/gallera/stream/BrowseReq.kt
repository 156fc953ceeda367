package com.gallera.stream

/** Request for the browser screen. */
data class BrowseReq(val sort: Int, val title: String, val items: List<Item>)
