package com.gallera.stream

import org.json.JSONObject

// JSON-Bausteine der Handy-Fernbedienung (/api/*).

/** [s] as a quoted JSON string; null gives "". */
fun q(s: String?): String = JSONObject.quote(s ?: "")

/**
 * The player state the phone polls: whether something plays at all, its title, whether it runs,
 * position and duration (as the caller gives them) and whether it is live.
 */
fun state(on: Boolean, title: String, playing: Boolean, pos: Long, dur: Long, live: Boolean): String =
    """{"on":$on,"t":${q(title)},"play":$playing,"pos":$pos,"dur":$dur,"live":$live}"""
