package com.gallera.stream

/** Named segment of a video between two positions in ms (intro, recap, credits). */
data class Seg(val start: Long, val end: Long, val label: String)
