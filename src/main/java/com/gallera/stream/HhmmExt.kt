package com.gallera.stream

/** [hhmm] of these epoch seconds, as the rows write it: `start.hhmm()`. */
fun Long.hhmm(): String = hhmm(this)
